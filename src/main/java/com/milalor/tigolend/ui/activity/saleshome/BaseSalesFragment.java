/*
 * Base for the sales home fragments: it finds loan products by id, shows a purchase confirmation
 * dialog, draws the credit level progress, and shows failure, loading and levels explanation
 * dialogs. products, the level views and explanationLayout are not assigned here, so they must be
 * set before the methods that read them run. The purchase and explanation dialogs both live in
 * alertDialog, which lets showLoadingDialog and showUpgradeRequiredDialog close whichever is open
 * before showing their own. An id stored by setPendingProductId becomes a purchase dialog when
 * openPendingProduct finds it in products.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.analytics.AnalyticManager;
import com.milalor.juvomobilecore.model.LoanProduct;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.util.JLog;
import com.milalor.juvomobilecore.util.JuvoCurrencyUtil;
import com.milalor.tigolend.service.TigoLendingData;
import com.milalor.tigolend.ui.activity.splash.SplashActivity;
import com.milalor.tigolend.util.PrefsUtil;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@Instrumented
public abstract class BaseSalesFragment extends Fragment implements TraceFieldInterface {
    /**
     * Tag passed to JLog for every error logged by this class.
     */
    protected static final String TAG = "SalesHomeFragment";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms; this fits in an int, so the constant product does not
     * overflow.
     */
    private final long oneDayMillis = 1000 * 60 * 60 * 24;
    protected LoanProduct selectedProduct;

    protected RelativeLayout explanationLayout;

    protected boolean dialogDismissed;
    protected Dialog loadingDialog;

    /**
     * Searched by findProductById; the methods here only read it and never assign it.
     */
    protected ArrayList<LoanProduct> products;
    protected ArrayList<LoanProduct> availableProducts;

    protected View contentView;

    /**
     * Package-private so the generated view injector can assign it and set it back to null.
     */
    ProgressBar progressBar;

    protected TextView titleView;
    protected TextView descriptionView;

    protected ImageView currentLevelIcon;
    protected ImageView nextLevelIcon;
    protected ProgressBar levelProgress;
    protected ProgressBar secondaryProgress;
    protected TextView levelText;
    protected LinearLayout levelContainer;
    protected TextView pointsText;

    protected RelativeLayout headerLayout;

    /**
     * Product id waiting to be opened; it is cleared only after openPendingProduct finds a
     * matching product.
     */
    protected String pendingProductId;

    /**
     * Holds the most recent purchase or explanation dialog, so other dialogs can close it first.
     */
    protected AlertDialog alertDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // make sure the SDK is initialized
        if (!CommonStore.getInstance().getInitialized()) {
            // The fragment is not finished here, so the rest of the view setup still runs after
            // the splash screen is started.
            Intent i = new Intent(getActivity(), SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dialogDismissed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the injector's reset, which sets progressBar back to null.
        ButterKnife.reset(this);
    }

    public void setPendingProductId(String pendingProductId) {
        this.pendingProductId = pendingProductId;
    }

    /**
     * If no product matches yet, the id and the stored deep link info are left in place, so a
     * later call can try again.
     */
    public void openPendingProduct() {
        if (pendingProductId != null) {
            LoanProduct product = findProductById(pendingProductId);
            if (product != null) {
                showPurchaseDialog(product);
                pendingProductId = null;
                PrefsUtil.clearDeepLinkInfo();
            }
        }
    }

    /**
     * Matches ids ignoring case and returns the first match; a null or empty list, or no match,
     * gives null.
     */
    public LoanProduct findProductById(String productId) {
        if (products != null && products.size() > 0) {
            for (LoanProduct product : products) {
                if (product.getProductId().equalsIgnoreCase(productId)) {
                    return product;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Builds the confirm dialog from the confirm_dialog_sales_purchase layout inside an empty
     * FrameLayout, fills it from the product, and stores it in alertDialog before showing it.
     */
    protected void showPurchaseDialog(LoanProduct product) {
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        FrameLayout frameLayout = new FrameLayout(getActivity());
        alertDialog.setView(frameLayout);
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialog = inflater.inflate(R.layout.confirm_dialog_sales_purchase, frameLayout);


        // Cancelling and dismissing both set dialogDismissed, so it is set however the dialog
        // closes.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogDismissed = true;
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissed = true;
            }
        });

        TextView price = (TextView) dialog.findViewById(R.id.dialog_loan_price);
        TextView expiration = (TextView) dialog.findViewById(R.id.dialog_loan_expiration);
        TextView fee = (TextView) dialog.findViewById(R.id.dialog_loan_fee);
        TextView package_name = (TextView) dialog.findViewById(R.id.dialog_loan_name);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_loan_icon);
        TextView productDescription = (TextView) dialog.findViewById(R.id.dialog_product_description);
        package_name.setText(product.getLabel());
        // The shown price is price plus fee, added before formatting as currency.
        String formattedCurrency = JuvoCurrencyUtil.formatCurrency(getActivity(), product.getPrice().add(product.getFee()));
        price.setText(formattedCurrency);

        if (product.getDescription() != null) {
            productDescription.setText(product.getDescription());
        }

        final String analyticScreenName;
        // Categories are compared to resource strings ignoring case; any category that matches
        // none of the four falls to the balance screen name and money icon.
        if (product.getCategory().equalsIgnoreCase(getString(com.milalor.tigotepresta.co.R.string.voice_category))) {
            analyticScreenName = "LoanPreviewVoiceProduct";
            imageView.setImageResource(R.drawable.ic_grey_voice);
        } else if (product.getCategory().equalsIgnoreCase(getString(com.milalor.tigotepresta.co.R.string.data_category))) {
            analyticScreenName = "LoanPreviewDataProduct";
            imageView.setImageResource(R.drawable.ic_grey_internet);
        } else if (product.getCategory().equalsIgnoreCase(getString(com.milalor.tigotepresta.co.R.string.messages_category))) {
            analyticScreenName = "LoanPreviewMessageProduct";
            imageView.setImageResource(R.drawable.ic_grey_messages);
        } else if (product.getCategory().equalsIgnoreCase(getString(com.milalor.tigotepresta.co.R.string.combo_category))) {
            analyticScreenName = "LoanPreviewComboProduct";
            imageView.setImageResource(R.drawable.ic_grey_combo);
        } else {
            analyticScreenName = "LoanPreviewBalanceProduct";
            imageView.setImageResource(R.drawable.ic_grey_money);
        }

        // A label that equals the emergency_calls string wins first; otherwise, a label containing
        // "emergency", "salvavidas" or "emergencia" in any case gives the SMS name, as "Paquete
        // Emergencia" would. Any other label keeps the category name, and this value is what gets
        // tracked.
        final String emergencyScreenName;
        if (product.getLabel().equalsIgnoreCase(getString(com.milalor.tigotepresta.co.R.string.emergency_calls))) {
            emergencyScreenName = "LoanPreviewEmergencyCallProduct";
        } else if (product.getLabel().toLowerCase().contains("emergency") ||
                   product.getLabel().toLowerCase().contains("salvavidas") ||
                   product.getLabel().toLowerCase().contains("emergencia")) {
            emergencyScreenName = "LoanPreviewEmergencySMSProduct";
        } else {
            emergencyScreenName = analyticScreenName;
        }

        String feeText = getFeeText(product);
        fee.setText(feeText);

        // Due date is now plus the term in days; a 30-day term adds 30 * 86,400,000 =
        // 2,592,000,000 ms.
        Locale es_gt = new Locale("es", "GT");
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", es_gt);
        // This system-formatted date is only the fallback: the Spanish (Guatemala) day,
        // abbreviated month and year format below replaces it unless formatting throws.
        String date = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis() +
                                                    (product.getTerm() * oneDayMillis), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR);

        try {
            date = sdf.format(System.currentTimeMillis() + (product.getTerm() * oneDayMillis));
        } catch (Exception e) {
            JLog.error(TAG, "Error parsing date", e);
        }
        String pay_by = getString(com.milalor.tigotepresta.co.R.string.pay_by);

        // The pay_by text and the date, joined by a single space.
        expiration.setText(String.format("%s %s", pay_by, date));

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_purchase_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismissed = true;
                alertDialog.cancel();
            }
        });

        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_purchase_Button);
        // What the confirm button does is left to the subclass.
        confirmButton.setOnClickListener(createPurchaseListener(product));

        AnalyticManager.trackScreen(getActivity(), emergencyScreenName);
        alertDialog.show();
    }

    /**
     * Subclasses supply the fee line shown in the purchase dialog.
     */
    public abstract String getFeeText(LoanProduct product);

    /**
     * Subclasses supply the action for the purchase dialog's confirm button.
     */
    public abstract View.OnClickListener createPurchaseListener(LoanProduct product);

    /**
     * Styles the level bar, text and icons for the subscriber's credit level, which is matched
     * ignoring case. Any level other than SILVER, GOLD or DIAMOND takes the bronze branch, which
     * keeps the current progress drawable.
     */
    protected int updateLevelView(int points) {
        nextLevelIcon.setVisibility(View.VISIBLE);
        if (TigoLendingData.getInstance().getSubscriberScore().getCreditLevel().equalsIgnoreCase("SILVER")) {
            levelProgress.setProgressDrawable(getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.progress_bar_silver));
            levelText.setText(getString(com.milalor.tigotepresta.co.R.string.silver));
            levelText.setTextColor(getResources().getColor(com.milalor.tigotepresta.co.R.color.silver));
            currentLevelIcon.setImageDrawable(getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.ic_action_small_silver));
            nextLevelIcon.setImageDrawable((getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.ic_action_small_gold)));
        } else if (TigoLendingData.getInstance().getSubscriberScore().getCreditLevel().equalsIgnoreCase("GOLD")) {
            levelProgress.setProgressDrawable(getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.progress_bar_gold));
            levelText.setText(getString(com.milalor.tigotepresta.co.R.string.gold));
            levelText.setTextColor(getResources().getColor(com.milalor.tigotepresta.co.R.color.gold));
            currentLevelIcon.setImageDrawable(getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.ic_action_small_gold));
            nextLevelIcon.setImageDrawable((getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.ic_action_small_diamond)));
        } else if (TigoLendingData.getInstance().getSubscriberScore().getCreditLevel().equalsIgnoreCase("DIAMOND")) {
            levelProgress.setProgressDrawable(getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.progress_bar_diamond));
            levelText.setText(getString(com.milalor.tigotepresta.co.R.string.diamond));
            levelText.setTextColor(getResources().getColor(com.milalor.tigotepresta.co.R.color.diamond));
            currentLevelIcon.setImageDrawable(getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.ic_action_small_diamond));
            nextLevelIcon.setVisibility(View.GONE);
            // DIAMOND has no next level, so the bar is filled and 100 is returned whatever was
            // passed in.
            points = 100;
        } else {
            levelText.setText(getString(com.milalor.tigotepresta.co.R.string.bronze));
            levelText.setTextColor(getResources().getColor(com.milalor.tigotepresta.co.R.color.bronze));
            currentLevelIcon.setImageDrawable(getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.ic_action_small_bronze));
            nextLevelIcon.setImageDrawable((getResources().getDrawable(com.milalor.tigotepresta.co.R.drawable.ic_action_small_silver)));
        }

        levelProgress.setMax(100);
        levelProgress.setProgress(points);
        // Values of 5 or less are drawn as 5 so that some bar stays visible, but the original
        // value is still returned: passing 3 shows 5 and returns 3.
        if (points <= 5) {
            levelProgress.setProgress(5);
        }

        return points;
    }

    /**
     * Shows a one-button failure dialog using the upgrade_required_dialog layout with its title
     * hidden. A null or empty message shows the purchase_failed_error string instead.
     */
    protected void showUpgradeRequiredDialog(String failMessage) {
        // The shared progress dialog and any open purchase or explanation dialog are cancelled
        // first, so the failure message is not left beneath them.
        if (CommonStore.getInstance().progressDialog != null) {
            if (CommonStore.getInstance().progressDialog.isShowing()) {
                CommonStore.getInstance().progressDialog.cancel();
            }
        }

        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        }

        // Kept in a local rather than in alertDialog, so later calls to this method or to
        // showLoadingDialog do not close it.
        final AlertDialog updateDialog = new AlertDialog.Builder(getActivity()).create();
        FrameLayout frameLayout = new FrameLayout(getActivity());
        updateDialog.setView(frameLayout);
        LayoutInflater inflater = updateDialog.getLayoutInflater();
        final View dialog = inflater.inflate(com.milalor.tigotepresta.co.R.layout.upgrade_required_dialog, frameLayout);

        TextView dialogTitle = (TextView) dialog.findViewById(com.milalor.tigotepresta.co.R.id.dialog_upgrade_title);
        dialogTitle.setVisibility(View.GONE);

        TextView versionDescriptionTextView = (TextView) dialog.findViewById(com.milalor.tigotepresta.co.R.id.version_description);
        if (failMessage != null && !failMessage.isEmpty()) {
            versionDescriptionTextView.setText(failMessage);
        } else {
            versionDescriptionTextView.setText(getString(com.milalor.tigotepresta.co.R.string.purchase_failed_error));
        }

        Button upgradeButton = (Button) dialog.findViewById(com.milalor.tigotepresta.co.R.id.upgrade_button);
        upgradeButton.setText(getString(com.milalor.tigotepresta.co.R.string.yes_literal));

        // The button, relabelled with the yes string, only closes the dialog.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.cancel();
            }
        });

        // The dialog is built either way but shown only when auto sync is on; an exception from
        // show is logged and not rethrown.
        if (CommonStore.getInstance().getAutoSync()) {
            try {
                updateDialog.show();
            } catch (Exception e) {
                JLog.error(TAG, "Error inflating failed dialog", e);
            }
        }
    }

    /**
     * Replaces any open purchase or explanation dialog, and any earlier loading dialog, with a
     * fresh loading dialog.
     */
    protected void showLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = new Dialog(getActivity(), R.style.DialogTransparent);
        // Darkens the screen behind the dialog to half strength through the window's dim amount.
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        loadingDialog.getWindow().setAttributes(layoutParams);
        // Back and outside taps cannot close it; it stays until dismissLoadingDialog runs or a
        // later showLoadingDialog replaces it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(R.layout.loading_dialog);

        // As with the failure dialog, it is shown only when auto sync is on, and an exception from
        // show is logged.
        if (CommonStore.getInstance().getAutoSync()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                JLog.error(TAG, "Error inflating loading dialog", e);
            }
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                // An IllegalArgumentException from dismiss is logged instead of propagating to the
                // caller.
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    JLog.error(TAG, "Error dismissing loading dialog", e);
                }
            }
        }
    }

    /**
     * Inner class, so each instance uses the enclosing fragment's explanationLayout and
     * alertDialog. It shows the levels explanation dialog and stores it in alertDialog.
     */
    public class ExplanationDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Disabled while the dialog is open so repeated taps cannot stack dialogs. Closing the
            // dialog in any way (close button, back, an outside tap, another dialog) enables it again.
            explanationLayout.setEnabled(false);

            AnalyticManager.trackScreen(getActivity(), "LevelsDescription");

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            FrameLayout frameLayout = new FrameLayout(getActivity());
            alertDialog.setView(frameLayout);
            LayoutInflater inflater = alertDialog.getLayoutInflater();
            View dialog = inflater.inflate(com.milalor.tigotepresta.co.R.layout.achievement_levels_dialog, frameLayout);

            ImageButton closeButton = (ImageButton) dialog.findViewById(com.milalor.tigotepresta.co.R.id.dialog_close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    explanationLayout.setEnabled(true);
                    alertDialog.dismiss();
                }
            });

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    explanationLayout.setEnabled(true);
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Reports the fragment start to New Relic's application state monitor, paired with
     * activityStopped in onStop.
     */
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Required by TraceFieldInterface; the body does nothing.
     */
    @Override
    public void _nr_setTrace(Trace trace) {
    }
}
