/*
 * Binds loan products to list rows. Each row gets an icon chosen by category and a request amount
 * of fee plus price, and rows the subscriber cannot take are dimmed. Each getView call first
 * resets the row's background, alpha, availability text and icon size, because a recycled row
 * still carries the last product's settings. Emergency products get a grey background, a larger
 * icon and a count of remaining calls. That count comes from the shared TigoLendingData subscriber
 * score, which is read without a null check. getView reuses isEnabled, which the list also calls
 * to decide whether a row can be selected.
 */
package com.milalor.tigolend.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalor.juvomobilecore.model.LoanProduct;
import com.milalor.juvomobilecore.util.JuvoCurrencyUtil;
import com.milalor.tigolend.service.TigoLendingData;
import com.milalor.tigotepresta.co.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.math.BigDecimal;
import java.util.ArrayList;

public class LoanProductsAdapter extends ArrayAdapter<LoanProduct> {
    /**
     * The caller's list, indexed directly by position in getView and isEnabled, so it must hold an
     * entry at every position the list asks for.
     */
    Context context;
    ArrayList<LoanProduct> products;

    public LoanProductsAdapter(Context context, ArrayList<LoanProduct> products) {
        // The same layout id is inflated in getView when no row can be recycled.
        super(context, R.layout.sales_product_item, products);

        this.context = context;
        this.products = products;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list passes none to recycle; attachToRoot false
        // leaves adding the view to the parent itself.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.sales_product_item, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(com.milalor.juvomobilecore.R.id.icon);
        TextView description = (TextView) convertView.findViewById(R.id.sales_product_description);
        TextView availableText = (TextView) convertView.findViewById(R.id.product_available);
        TextView requestText = (TextView) convertView.findViewById(R.id.request);
        LinearLayout itemBackground = (LinearLayout) convertView.findViewById(R.id.item_background);
        LinearLayout alphaLayout = (LinearLayout) convertView.findViewById(R.id.alphaLayout);

        LoanProduct product = products.get(position);

        // Every per-product effect is undone before binding: white background, full opacity
        // through a zero-duration animator, and hidden availability text.
        itemBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
        ValueAnimator anim = ObjectAnimator.ofFloat(alphaLayout, "alpha", 1.f);
        anim.setDuration(0);
        anim.start();
        availableText.setVisibility(View.GONE);

        // The base icon size is 60 by 50 dp, set here on every call; emergency rows add 12 dp
        // below with +=, so without this reset a recycled row's icon would grow each time it is
        // bound.
        icon.getLayoutParams().height = toPixels(50);
        icon.getLayoutParams().width = toPixels(60);

        if (product != null) {
            // Categories are matched case-insensitively against localized strings. Any other
            // category clears the icon, so a recycled row keeps none of its last product's.
            if (product.getCategory().equalsIgnoreCase(context.getString(R.string.voice_category))) {
                icon.setImageDrawable(context
                        .getResources().getDrawable(com.milalor.juvomobilecore.R.drawable.btn_voice));
            } else if (product.getCategory().equalsIgnoreCase(context.getString(R.string.messages_category))) {
                icon.setImageDrawable(context
                        .getResources().getDrawable(com.milalor.juvomobilecore.R.drawable.btn_messages));
            } else if (product.getCategory().equalsIgnoreCase(context.getString(R.string.data_category))) {
                icon.setImageDrawable(context
                        .getResources().getDrawable(com.milalor.juvomobilecore.R.drawable.btn_internet));
            } else if (product.getCategory().equalsIgnoreCase(context.getString(R.string.balance_category))) {
                icon.setImageDrawable(context
                        .getResources().getDrawable(R.drawable.ic_action_borrow_money));
            } else if (product.getCategory().equalsIgnoreCase(context.getString(R.string.combo_category))) {
                icon.setImageDrawable(context
                        .getResources().getDrawable(com.milalor.juvomobilecore.R.drawable.btn_combo));
            } else {
                // Any other category clears the icon, so a recycled row keeps none of its last
                // product's.
                icon.setImageDrawable(null);
            }

            description.setText(product.getLabel());
            // For example, fee 500 plus price 10000 shows 10500 in the local currency format; the
            // emergency-call branch below overwrites this amount.
            BigDecimal requestPrice = product.getFee().add(product.getPrice());
            requestText.setText(JuvoCurrencyUtil.formatCurrency(context, requestPrice));

            // Exact match on the localized label; the row is dimmed to 0.6 alpha when no calls
            // remain.
            if (product.getLabel().equalsIgnoreCase(context.getString(R.string.emergency_calls))) {
                availableText
                        .setText(String.format("%s %s",
                                TigoLendingData.getInstance().getSubscriberScore().getEmergencyCallsAvailable(),
                                context.getString(R.string.available).toLowerCase()));
                itemBackground.setBackgroundColor(context.getResources().getColor(R.color.lightgrey));
                availableText.setVisibility(View.VISIBLE);

                if(TigoLendingData.getInstance().getSubscriberScore().getEmergencyCallsAvailable() <= 0) {
                    ValueAnimator anim3 = ObjectAnimator.ofFloat(alphaLayout, "alpha", 0.6f);
                    anim3.setDuration(0);
                    anim3.start();
                }
            }

            // This is a keyword test on the lowercased label in English and Spanish, so it can
            // also match labels the exact test above misses. For example, a 60 by 50 dp icon
            // becomes 72 by 62 dp.
            if (product.getLabel().toLowerCase().contains("emergency") || product.getLabel().toLowerCase().contains("salvavidas") ||
                    product.getLabel().toLowerCase().contains("emergencia") ) {
                itemBackground.setBackgroundColor(context.getResources().getColor(R.color.lightgrey));
                icon.getLayoutParams().height += toPixels(12);
                icon.getLayoutParams().width += toPixels(12);
            }

            // Emergency-call product: shows the remaining calls and the price without the fee
            if (product.getProductId().equalsIgnoreCase(context.getString(R.string.emergency_call_id))) {
                if (TigoLendingData.getInstance().getSubscriberScore().getEmergencyCallsAvailable() <= 0) {
                    ValueAnimator anim3 = ObjectAnimator.ofFloat(alphaLayout, "alpha", 0.6f);
                    anim3.setDuration(0);
                    anim3.start();
                }
                availableText
                        .setText(TigoLendingData.getInstance().getSubscriberScore().getEmergencyCallsAvailable() + " " + context.getString(R.string.available).toLowerCase());
                availableText.setVisibility(View.VISIBLE);
                // Forces the voice icon whatever the category test chose earlier.
                icon.setImageDrawable(context
                        .getResources().getDrawable(com.milalor.juvomobilecore.R.drawable.btn_voice));
                requestText.setText(JuvoCurrencyUtil.formatCurrency(context, product.getPrice()));
            }

            // Alpha is set absolutely, so this may simply repeat the 0.6 already applied to an
            // emergency row with no calls left.
            if (!isEnabled(position)) {
                ValueAnimator anim3 = ObjectAnimator.ofFloat(alphaLayout, "alpha", 0.6f);
                anim3.setDuration(0);
                anim3.start();
            }
        }

        return convertView;
    }

    /**
     * Emergency products, matched by the localized label or a fixed product id, are enabled while
     * calls remain. Other products are enabled while price plus fee does not exceed the credit
     * available: 10000 plus 500 against credit 10500 is enabled, against 10499 it is not. An empty
     * list or a null entry gives false.
     */
    @Override
    public boolean isEnabled(int position) {
        LoanProduct mySubscriberProduct = null;

        if (products != null && products.size() > 0) {
            mySubscriberProduct = products.get(position);
        }

        if(mySubscriberProduct != null && (mySubscriberProduct.getLabel().equalsIgnoreCase(context.getString(R.string.emergency_calls))
        || mySubscriberProduct.getProductId().equalsIgnoreCase("apzb822|sos"))) {
            return TigoLendingData.getInstance().getSubscriberScore().getEmergencyCallsAvailable() > 0;
        } else if (mySubscriberProduct != null){
            BigDecimal moneyRequired = mySubscriberProduct.getPrice().add(mySubscriberProduct.getFee());

            return !(moneyRequired.compareTo(TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable()) > 0);
        } else {
            return false;
        }
    }

    /**
     * Converts dp to pixels for this display and rounds up, so a fractional result never shrinks
     * the icon. For example, 50 dp at density 1.5 gives 75 px, and at 1.33 gives 66.5, rounded to
     * 67.
     */
    private int toPixels(int dips){
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics()));
    }
}
