/*
 * Shows the sales home screen: a header with the subscriber's credit and level, followed by a list
 * of loan products that can be bought. The scoring task and the loan-products task both start in
 * onViewCreated; when scoring returns data, it starts the balance-products task, which needs the
 * credit and commission that scoring has just stored. Each loader sets a flag on success and calls
 * tryShowList, which builds the merged list only after scoring has FINISHED and both product flags
 * are set. Tapping a row opens the purchase dialog; its buy action shows a funds warning or starts
 * one of two loan request tasks, and a successful request reloads scoring and products. State is
 * shared through the TigoLendingData and CommonStore singletons and through dialogDismissed, which
 * blocks a second purchase dialog until the current one is settled.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.analytics.AnalyticManager;
import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.LoanProduct;
import com.milalor.juvomobilecore.model.LoanProductsArray;
import com.milalor.juvomobilecore.model.RequestLoanMessage;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.model.SubscriberScore;
import com.milalor.juvomobilecore.model.WrongPackageInfo;
import com.milalor.juvomobilecore.remote.model.GetSubscriberScoringParams;
import com.milalor.juvomobilecore.remote.model.RequestLoanParams;
import com.milalor.juvomobilecore.remote.model.RequestLoanProductParams;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.util.AnimUtil;
import com.milalor.juvomobilecore.util.JLog;
import com.milalor.juvomobilecore.util.JuvoCurrencyUtil;
import com.milalor.tigolend.JuvoApplication;
import com.milalor.tigolend.adapter.LoanProductsAdapter;
import com.milalor.tigolend.event.ScoringRetrievedEvent;
import com.milalor.tigolend.remote.model.GetLoanBalanceProductsParams;
import com.milalor.tigolend.remote.model.GetLoanProductsParams;
import com.milalor.tigolend.service.TigoLendingData;
import com.milalor.tigolend.service.rest.TigoLendingClient;
import com.milalor.tigolend.service.task.GetLoanBalanceProductsTask;
import com.milalor.tigolend.service.task.JuvoRestAsyncTask;
import com.milalor.tigolend.util.PrefsUtil;
import com.milalor.tigolend.util.StorageUtil;
import com.milalor.tigotepresta.co.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class SalesHomeFragment extends BaseSalesFragment {

    /**
     * Left package-private because isDataReady and both product loaders read its status. It is
     * replaced by a new instance on each reload or retry.
     */
    GetSubscriberScoringAsyncTask subscriberScoringTask;
    private GetLoanProductsAsyncTask loanProductsTask;
    /**
     * Stays null until a scoring response carries data. The loan-products loader only dismisses
     * the loading dialog once this task exists and is no longer running.
     */
    private GetLoanBalanceProductsTask balanceProductsTask;
    ListView loanProductsListView;
    /**
     * Balance products after the commission has been applied, kept between rebuilds. It is only
     * replaced when a response carries at least one balance product.
     */
    private ArrayList<LoanProduct> balanceProducts;
    private LoanProductsAdapter adapter;
    /**
     * The product most recently submitted for a loan. RequestLoanProductAsyncTask reads it after
     * success to pick the analytics event name.
     */
    LoanProduct selectedProduct2;
    /**
     * Set only by the loan-products loader on a non-empty response, and reset in its onPreExecute
     * so that isDataReady turns false during a reload.
     */
    private boolean loanProductsLoaded = false;
    /**
     * Set by the balance loader once a response contains a non-null balance array, even an empty
     * one, and reset when that loader starts.
     */
    private boolean balanceProductsLoaded = false;

    public static SalesHomeFragment newInstance() {
        return new SalesHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_home, container, false);
        // Binds loanProductsListView through the generated injector. The binding fails if the
        // layout has no android.R.id.list.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both tasks are created before any request is made, so reloadTasks and isDataReady find
        // non-null instances.
        subscriberScoringTask = new GetSubscriberScoringAsyncTask(getActivity());
        loanProductsTask = new GetLoanProductsAsyncTask(getActivity());

        loanProductsListView.setOnItemClickListener(new ListItemClickListener());

        //add the page header onto the listview
        contentView = getLayoutInflater(savedInstanceState).inflate(R.layout.products_list_header, null, false);
        // The header takes list position 0, so ListItemClickListener subtracts one to index into
        // products. It is added here, before updateProductList sets the adapter.
        loanProductsListView.addHeaderView(contentView);

        // These header views are fields of the base class; updateCreditViews and the scoring task
        // paint into them later.
        titleView = (TextView) contentView.findViewById(R.id.available_balance);
        descriptionView = (TextView) contentView.findViewById(R.id.credit_total_value);
        secondaryProgress = (ProgressBar) contentView.findViewById(R.id.credit_balance_ProgressBar);
        levelText = (TextView) contentView.findViewById(R.id.level_text);
        levelProgress = (ProgressBar) contentView.findViewById(R.id.credit_level_progressBar);
        pointsText = (TextView) contentView.findViewById(R.id.tip_textView);
        headerLayout = (RelativeLayout) contentView.findViewById(R.id.available_credit_layout);
        levelContainer = (LinearLayout) contentView.findViewById(R.id.tip_layout);
        explanationLayout = (RelativeLayout) contentView.findViewById(R.id.credit_level_layout);
        nextLevelIcon = (ImageView) contentView.findViewById(R.id.progressBar_shield);
        currentLevelIcon = (ImageView) contentView.findViewById(R.id.level_text_shield);

        explanationLayout.setOnClickListener(new ExplanationDialogClickListener());

        //make the api calls
        loanProductsTask.executeTask(new GetLoanProductsParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken(), ""));
        // Both requests run in parallel. The balance request is not made here because it needs the
        // credit that scoring returns.
        subscriberScoringTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));

        // Allows the first row tap to open a purchase dialog.
        dialogDismissed = true;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Runs only when the fragment is resumed and being shown. It fetches again only when the
        // stored product list exists but is empty; a null list triggers nothing.
        if (isResumed() && visible) {
            if (TigoLendingData.getInstance().getLoanProducts() != null
                    && TigoLendingData.getInstance().getLoanProducts().size() == 0) {
                loanProductsTask = new GetLoanProductsAsyncTask(getActivity());
                loanProductsTask.executeTask(new GetLoanProductsParams(CommonStore.getInstance().getMsisdn(),
                        CommonStore.getInstance().getAccessToken(), ""));
            }
        }
    }

    /**
     * Starts new loads, then shows the loading dialog; the loaders' validateResponse methods
     * dismiss it later.
     */
    public void refresh() {
        //refresh all tasks to get the latest information
        reloadTasks();
        showLoadingDialog();
    }

    // Reload tasks
    public void reloadTasks() {
        // An AsyncTask instance can run only once, so each reload builds a new instance. A task
        // that is still running is left alone, and a null task (before onViewCreated) is never
        // started here.
        if (loanProductsTask != null
                && loanProductsTask.getStatus() != AsyncTask.Status.RUNNING) {
            loanProductsTask = new GetLoanProductsAsyncTask(getActivity());
            loanProductsTask.executeTask(new GetLoanProductsParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken(), ""));
        }

        if (subscriberScoringTask != null
                && subscriberScoringTask.getStatus() != AsyncTask.Status.RUNNING) {
            subscriberScoringTask = new GetSubscriberScoringAsyncTask(getActivity());
            subscriberScoringTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows from the adapter's current list when the user returns to the screen.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds the cost line for a product in one of three forms. A price at or below 0.00 shows
     * only the fee with the loan word. The emergency-call id shows only the price. Anything else
     * shows "<price> <loan> + <fee> <fee word>", for example a price of 5 and a fee of 0.50.
     */
    @Override
    public String getFeeText(LoanProduct loanProduct) {
        String feeText;

        // The null check guards only this comparison; the later branches call getPrice again
        // without one.
        if ((loanProduct.getPrice() != null
                && loanProduct.getPrice().compareTo(new BigDecimal("0.00")) <= 0)) {
            feeText = JuvoCurrencyUtil.formatCurrency(getActivity(), loanProduct.getFee())
                    + " " + getString(R.string.loan);
        } else if (loanProduct.getProductId().equalsIgnoreCase(getString(R.string.emergency_call_id))) {
            feeText = JuvoCurrencyUtil.formatCurrency(getActivity(), loanProduct.getPrice())
                    + " " + getString(R.string.loan);
        } else {
            feeText = JuvoCurrencyUtil.formatCurrency(getActivity(), loanProduct.getPrice())
                    + " " + getString(R.string.loan)
                    + " + " + JuvoCurrencyUtil.formatCurrency(getActivity(), loanProduct.getFee())
                    + " " + getString(R.string.fee);
        }

        return feeText;
    }

    /**
     * Returns the buy action for the purchase dialog. The cost is compared with the stored
     * available credit, and the action either warns or submits a request.
     */
    @Override
    public View.OnClickListener createPurchaseListener(final LoanProduct loanProduct){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareTo returns 1 only when price plus fee exceeds the available credit. For
                // example, 8.00 + 1.00 against 10.00 gives -1 and the purchase goes ahead, while
                // 10.00 + 1.00 gives 1.
                if (((loanProduct.getPrice().add(loanProduct.getFee()))
                        .compareTo(TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable())) >= 1) {
                    // Only products not labeled as emergency calls get the funds warning. An
                    // emergency-call product that exceeds the credit is still submitted in the
                    // else branch.
                    if (!loanProduct.getLabel().equalsIgnoreCase(getString(R.string.emergency_calls))) {
                        // This local dialog shadows the fragment's alertDialog field inside this
                        // block; the field is reached below through SalesHomeFragment.this.
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        FrameLayout frameLayout = new FrameLayout(getActivity());
                        alertDialog.setView(frameLayout);
                        LayoutInflater factory = alertDialog.getLayoutInflater();
                        final View view = factory.inflate(R.layout.upgrade_required_dialog, frameLayout);
                        TextView titleView = (TextView) view.findViewById(R.id.dialog_upgrade_title);
                        titleView.setVisibility(View.GONE);
                        TextView dialogTextView = (TextView) view.findViewById(R.id.version_description);
                        dialogTextView.setText(getString(com.milalor.juvomobilecore.R.string.not_enough_funds));
                        Button okButton = (Button) view.findViewById(R.id.upgrade_button);
                        okButton.setText(getString(R.string.yes_literal));
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                dialogDismissed = true;
                            }
                        });
                        //close the purchase dialog before showing the funds warning
                        SalesHomeFragment.this.alertDialog.cancel();
                        // dialogDismissed stays false until the OK button is tapped, so row taps
                        // are ignored while the warning is open.
                        alertDialog.show();
                    } else {
                        // Outside the block above, alertDialog is the fragment's purchase dialog,
                        // which is closed before the progress dialog opens.
                        alertDialog.cancel();
                        //show a loading dialog to process the dialog
                        CommonStore.getInstance().progressDialog = ProgressDialog.show(getActivity(), "",
                                getResources().getString(com.milalor.juvomobilecore.R.string.processing_dialog_text));

                        //this can be: emergency call, balance, combo data or combo message.
                        selectedProduct2 = loanProduct;

                        //if this product needs to use the data for balance product again, use
                        //the RequestLoanAsyncTask. Otherwise, use the RequestLoanProductAsyncTask
                        if (loanProduct.getProductId().equalsIgnoreCase("-2")) {
                            // The id "-2" is the one given to every product built by the balance
                            // loader. These requests send the commission and account type from the
                            // stored score instead of a product id.
                            RequestLoanAsyncTask requestLoanAsyncTask =
                                    new RequestLoanAsyncTask(getActivity());
                            requestLoanAsyncTask.executeTask(
                                    new RequestLoanParams(
                                            CommonStore.getInstance().getMsisdn(),
                                            loanProduct.getPrice().toString(),
                                            loanProduct.getName(),
                                            TigoLendingData.getInstance().getSubscriberScore().getBalanceLoanCommission().toString(),
                                            loanProduct.getCurrency(),
                                            TigoLendingData.getInstance().getSubscriberScore().getAccountType(),
                                            CommonStore.getInstance().getAccessToken(),
                                            TigoLendingData.getInstance().getSubscriberScore().getScoring()));
                        } else {
                            // Every other product is requested by its id with its fee and price.
                            // The empty string is passed in the position after the access token.
                            RequestLoanProductAsyncTask requestLoanProductAsyncTask =
                                    new RequestLoanProductAsyncTask(getActivity());
                            requestLoanProductAsyncTask.executeTask(
                                    new RequestLoanProductParams(
                                            CommonStore.getInstance().getMsisdn(),
                                            loanProduct.getProductId(),
                                            loanProduct.getName(),
                                            loanProduct.getFee().toString(),
                                            loanProduct.getPrice().toString(),
                                            CommonStore.getInstance().getAccessToken(),
                                            "",
                                            TigoLendingData.getInstance().getSubscriberScore().getScoring()));
                        }
                    }
                } else {
                    // Same submission path as the emergency-call case above, used when the cost
                    // fits within the available credit.
                    alertDialog.cancel();
                    //show a loading dialog to process the dialog
                    CommonStore.getInstance().progressDialog = ProgressDialog.show(getActivity(), "",
                            getResources().getString(com.milalor.juvomobilecore.R.string.processing_dialog_text));

                    //this can be: emergency call, balance, combo data or combo message.
                    selectedProduct2 = loanProduct;

                    //if this product needs to use the data for balance product again, use
                    //the RequestLoanAsyncTask. Otherwise, use the RequestLoanProductAsyncTask
                    if (loanProduct.getProductId().equalsIgnoreCase("-2")) {
                        RequestLoanAsyncTask requestLoanAsyncTask =
                                new RequestLoanAsyncTask(getActivity());
                        requestLoanAsyncTask.executeTask(
                                new RequestLoanParams(
                                        CommonStore.getInstance().getMsisdn(),
                                        loanProduct.getPrice().toString(),
                                        loanProduct.getName(),
                                        TigoLendingData.getInstance().getSubscriberScore().getBalanceLoanCommission().toString(),
                                        loanProduct.getCurrency(),
                                        TigoLendingData.getInstance().getSubscriberScore().getAccountType(),
                                        CommonStore.getInstance().getAccessToken(),
                                        TigoLendingData.getInstance().getSubscriberScore().getScoring()));
                    } else {
                        RequestLoanProductAsyncTask requestLoanProductAsyncTask =
                                new RequestLoanProductAsyncTask(getActivity());
                        requestLoanProductAsyncTask.executeTask(
                                new RequestLoanProductParams(
                                        CommonStore.getInstance().getMsisdn(),
                                        loanProduct.getProductId(),
                                        loanProduct.getName(),
                                        loanProduct.getFee().toString(),
                                        loanProduct.getPrice().toString(),
                                        CommonStore.getInstance().getAccessToken(),
                                        "",
                                        TigoLendingData.getInstance().getSubscriberScore().getScoring()));
                    }
                }
            }
        };
    }

    /**
     * Paints the credit header. It derives a level percentage from the score, then sets the
     * balance bar to the share of the limit that is still available, or to a full red bar when the
     * credit is negative.
     */
    private void updateCreditViews() {

        int scoringLevel;
        // With no score, or a scoring string of "0", the header is hidden and the level is 0.
        if (TigoLendingData.getInstance().getSubscriberScore() != null
                && TigoLendingData.getInstance().getSubscriberScore().getScoring() != null
                && !TigoLendingData.getInstance().getSubscriberScore().getScoring().equals("0")) {

            // Parses the scoring string; a value that is not numeric throws here.
            BigDecimal score = new BigDecimal(TigoLendingData.getInstance().getSubscriberScore().getScoring());

            // Each band maps the score to 0–100 within its own range. A score of 0.5 gives 0.5 /
            // 0.75 * 100 = 66.7, rounded to 67.
            if (score.compareTo(new BigDecimal(".75")) < 0) {
                scoringLevel = (int) Math.round(score.floatValue() / 0.75 * 100);
            } else if (score.compareTo(new BigDecimal("2.5")) < 0) {
                // Band 0.75 to below 2.5. For example, 1.6 gives 0.85 / 1.75 * 100 = 48.6, rounded
                // to 49.
                scoringLevel = (int) Math.round((score.floatValue() - 0.75) / 1.75 * 100);
            } else if (score.compareTo(new BigDecimal("5.00")) < 0) {
                // Band 2.5 to below 5. For example, 3.0 gives 0.5 / 2.5 * 100 = 20.
                scoringLevel = (int) Math.round((score.floatValue() - 2.5) / 2.5 * 100);
            } else if (score.compareTo(new BigDecimal("10.00")) < 1) {
                // compareTo < 1 includes 10 itself. For example, 7.5 gives 2.5 / 5 * 100 = 50, and
                // 10 gives 100.
                scoringLevel = (int) Math.round((score.floatValue() - 5.0) / 5.0 * 100);
            } else {
                // Scores above 10 fall into no band and show level 0.
                scoringLevel = 0;
            }

        } else {
            headerLayout.setVisibility(View.GONE);
            scoringLevel = 0;
        }

        //update the credit level text view
        int progressBalance = updateLevelView(scoringLevel);

        //calculate the available credit balance
        if (TigoLendingData.getInstance().getSubscriberScore() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable().signum() != 0
                && TigoLendingData.getInstance().getSubscriberScore().getCreditLimit() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditLimit().signum() != 0) {
            // Overrides the value from updateLevelView only when both credit and limit are
            // non-zero. For example, 30 available out of 120 gives 25. With a negative credit this
            // is negative, and the red branch below then replaces it.
            progressBalance = Math.round(TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable().floatValue()
                    / TigoLendingData.getInstance().getSubscriberScore().getCreditLimit().floatValue() * 100);
        }

        //if the balance is in default, change the color theme to red
        if (TigoLendingData.getInstance().getSubscriberScore() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable() != null
                && (TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable()
                .compareTo(new BigDecimal("0"))
                < 0)) {
            titleView.setTextColor(getResources().getColor(R.color.warning_red));
            secondaryProgress.setProgressDrawable(getResources()
                    .getDrawable(R.drawable.progress_bar_red));
            // A negative balance shows a full red bar, not a percentage.
            progressBalance = 100;
        }
        // Fixing the maximum at 100 keeps progressBalance on a percentage scale.
        secondaryProgress.setMax(100);
        secondaryProgress.setProgress(progressBalance);

        try {
            // The fade-in can throw ConcurrentModificationException; the catch makes both layouts
            // visible without animating.
            AnimUtil.fadeIn(headerLayout);
            AnimUtil.fadeIn(explanationLayout);
        } catch (ConcurrentModificationException e) {
            //fall back to visibility 0
            headerLayout.setVisibility(View.VISIBLE);
            explanationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges the stored products, a synthetic emergency-call entry and the filtered balance
     * products into products. It then stores that list back, binds a new adapter and may open a
     * product left pending. It needs both the score and the product list, and returns early,
     * logging an error, if either is null.
     */
    public void updateProductList() {
        SubscriberScore subscriber = TigoLendingData.getInstance().getSubscriberScore();

        List<LoanProduct> loanProductsList = TigoLendingData.getInstance().getLoanProducts();

        if (subscriber == null || loanProductsList == null) {
            JLog.error("SalesHomeFragment", "SubscriberScore and LoanProductsList are null. Cannot create the list adapter.");
            return;
        }

        // products is a base-class field, rebuilt from scratch on each call; ListItemClickListener
        // and the purchase flow read it.
        products = new ArrayList<>();
        //if the array is empty, than that means there were no products.
        // In that case, at least make sure to create the emergency call option
        if (loanProductsList.isEmpty() || !loanProductsList.get(0).getLabel().equals(getString(R.string.emergency_calls))) {

            //build the emergency minutes purchase option
            LoanProduct emergencyCall =
                    new LoanProduct("VOICE",
                            subscriber.getEmergencyCallPrice(),
                            getString(R.string.emergency_calls),
                            getString(R.string.emergency_calls),
                            getString(R.string.emergency_calls),
                            new BigDecimal("0.00"),
                            "0",
                            "USD",
                            15);

            // The synthetic entry goes first. Because the merged list is stored back below, a
            // later call on that stored list finds it at index 0 and does not add a second one.
            products.add(0, emergencyCall);
        }

        //add the retrieved list of products
        products.addAll(loanProductsList);

        // Balance products are placed right after the leading emergency entries, so the list runs
        // emergency, balance, then other products.
        if (balanceProducts != null && balanceProducts.size() > 0) {
            int insertPosition = findFirstNonEmergencyIndex(products);

            if (subscriber != null && subscriber.getCreditAvailable() != null) {

                // The first balance product is always inserted, whether or not it fits the credit.
                // Later ones are inserted only if fee plus price is within the credit. For
                // example, with credit 10 and costs 12, 5 and 15, the 12 and 5 are inserted in
                // that order and the 15 is skipped.
                for (int i = 0; i < balanceProducts.size(); i++) {
                    BigDecimal minAmount = balanceProducts.get(i).getFee().add(balanceProducts.get(i).getPrice());
                    if ((i == 0 && minAmount.compareTo(subscriber.getCreditAvailable()) > 0)
                            || (minAmount.compareTo(subscriber.getCreditAvailable()) <= 0)) {
                        products.add(insertPosition, balanceProducts.get(i));
                        // Advancing the position keeps the inserted balance products in their
                        // original order.
                        insertPosition += 1;
                    }
                }

            } else {
                //add all the balance options.
                products.addAll(insertPosition, balanceProducts);
            }

        }

        //store the updated information.
        TigoLendingData.getInstance().setLoanProducts(products);

        //create a products adapter
        adapter = new LoanProductsAdapter(getActivity(), products);

        //set the products into the listview.
        if (loanProductsListView != null) {
            // The null check covers calls made after the view is gone; the data is still stored
            // above.
            loanProductsListView.setAdapter(adapter);
        }

        // openPendingProduct runs only when a loading dialog exists and is not showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            openPendingProduct();
        }
    }

    //find the first product in the list that is not an emergency product
    private int findFirstNonEmergencyIndex(ArrayList<LoanProduct> loanProductsList) {
        // Returns the index of the first product whose label neither equals the emergency-calls
        // string nor contains "emergency", "salvavidas" or "emergencia", ignoring case. For
        // example, [Emergency calls, SMS salvavidas, Data 1GB] gives 2.
        for (int i = 0; i < loanProductsList.size(); i++) {
            LoanProduct product = loanProductsList.get(i);
            if (!(product.getLabel().equalsIgnoreCase(getString(R.string.emergency_calls)))
                    && !(product.getLabel().toLowerCase().contains("emergency")
                    || product.getLabel().toLowerCase().contains("salvavidas")
                    || product.getLabel().toLowerCase().contains("emergencia"))) {
                return i;
            }

        }
        JLog.error("SalesHomeFragment", "Error attempting to locate the first group of emergency products");
        // When every product is an emergency product, or the list is empty, the error is logged
        // and 0 is returned, so balance products go to the front.
        return 0;
    }

    //display the list of products and the user information only when everything is retrieved.
    private void tryShowList() {
        // Each loader calls this when it finishes; only the call that finds all data ready builds
        // the list.
        if (isDataReady()) {
            // The list and the level container fade in only when the spinner field exists.
            // updateProductList runs either way.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                AnimUtil.fadeIn(loanProductsListView);
                AnimUtil.fadeIn(levelContainer);
            }
            updateProductList();
        }
    }

    /**
     * True only when the scoring task has reached FINISHED and both product flags are set. The
     * success dialogs also read it to decide whether to show the loading dialog.
     */
    final boolean isDataReady() {
        return subscriberScoringTask != null
                && subscriberScoringTask.getStatus() == AsyncTask.Status.FINISHED
                && loanProductsLoaded
                && balanceProductsLoaded;
    }

    //click listener so that when the user touches on one of the list items
    //the details for purchasing it are displayed.
    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // dialogDismissed is false while a purchase dialog is open, so a second tap does
            // nothing until that dialog is settled.
            if (dialogDismissed) {
                if (TigoLendingData.getInstance().getLoanProducts() != null
                        && TigoLendingData.getInstance().getLoanProducts().size() > 0
                        && products != null && products.size() > 0) {

                    // Position 0 is the header view added in onViewCreated; row n maps to
                    // products.get(n - 1).
                    if (position > 0) {
                        LoanProduct selectedProduct = products.get(position - 1);
                        showPurchaseDialog(selectedProduct);
                        dialogDismissed = false;
                    }
                }
            }
        }

    }

    //this asynctask retrieves the subscriber scoring and displays the credit information.
    public class GetSubscriberScoringAsyncTask extends JuvoRestAsyncTask<SubscriberScore, GetSubscriberScoringParams> {

        /**
         * Fetches the subscriber score. On success it stores the score, paints the header and
         * starts the balance-products task that depends on it.
         */
        public GetSubscriberScoringAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Result<Response<SubscriberScore>> doInBackground(GetSubscriberScoringParams... params) {
            // Runs off the main thread; the UI work happens in onSuccess.
            return fetchScoring(params);
        }

        protected Result<Response<SubscriberScore>> fetchScoring(GetSubscriberScoringParams... params) {
            GetSubscriberScoringParams scoringParams = params[0];
            return TigoLendingClient.getInstance().fetchSubscriberScore(scoringParams);
        }

        @Override
        protected void onSuccess(Response<SubscriberScore> response) {
            super.onSuccess(response);
            completeResponse(response);
            StorageUtil storageUtil = new StorageUtil(response);

            // An empty result stores nothing and starts no balance task, so balanceProductsLoaded
            // stays false and the list is not shown.
            if (!(response.getResultData().isEmpty())) {
                // Stores the score first, because the views and the balance request below read it
                // back from TigoLendingData.
                storageUtil.storeSubscriberScore();
                //post message to other listeners to load amounts due
                EventBus.getDefault().post(new ScoringRetrievedEvent(((SubscriberScore) response.getResultData().get(0)).getDebtOutstanding()));

                //paint the value on the credit and credit level view
                titleView.setText(JuvoCurrencyUtil.formatCurrency(SalesHomeFragment.this.getActivity(), TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable()));
                // Shows the credit limit; the line above shows the available credit.
                descriptionView.setText(JuvoCurrencyUtil.formatCurrency(SalesHomeFragment.this.getActivity(), TigoLendingData.getInstance().getSubscriberScore().getCreditLimit()));
                pointsText.setText(TigoLendingData.getInstance().getSubscriberScore().getTip());
                //update the credit views
                updateCreditViews();

                //after we have the available balance amount, take the information for the
                //balance products.
                balanceProductsTask = new GetLoanBalanceProducts(SalesHomeFragment.this.getActivity());
                // Sends the available credit, commission and scoring just stored. The balance
                // loader applies that same stored commission to each product it receives.
                balanceProductsTask.executeTask(new GetLoanBalanceProductsParams(
                        CommonStore.getInstance().getMsisdn(),
                        CommonStore.getInstance().getAccessToken(),
                        TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable().toString(),
                        TigoLendingData.getInstance().getSubscriberScore().getBalanceLoanCommission().toString(),
                        TigoLendingData.getInstance().getSubscriberScore().getScoring().toString()));
            }
        }

        @Override
        protected boolean validateResponse(Response response) {
            // Only the first result flag is read. A non-success code closes the loading dialog and
            // shows the retry dialog. The result still comes from super.validateResponse.
            if (((ResultFlags) (response.getResultFlags().get(0))).getResultCode().intValue()
                    != ResultCode.SUCCESS.getValue()) {
                // The retry dialog is shown here, before super.validateResponse decides the
                // result.
                dismissLoadingDialog();
                showUpgradeDialog();
            }

            return super.validateResponse(response);
        }

        @Override
        protected void onError(String errorMessage) {
            // On a failed request, the loading dialog is dismissed and the retry dialog is shown.
            dismissLoadingDialog();
            showUpgradeDialog();
        }

        /**
         * Builds a retry dialog that cannot be dismissed with back or an outside tap. Its button
         * reruns only the scoring request.
         */
        private void showUpgradeDialog() {

            // Nothing is shown when getActivity() returns null.
            if (SalesHomeFragment.this == null
                    || SalesHomeFragment.this.getActivity() == null) return;

            //if a loading dialog is showing, close it.
            if (CommonStore.getInstance().progressDialog != null
                    && CommonStore.getInstance().progressDialog.isShowing()) {
                // The progress dialog lives in CommonStore, so this closes whichever screen opened
                // it.
                CommonStore.getInstance().progressDialog.cancel();
            }
            //if a purchase dialog is showing, close it.
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.cancel();

            //inflate a Upgrade required dialog. When OK is clicked, close the popup.
            final AlertDialog alertDialog = new AlertDialog.Builder(SalesHomeFragment.this.getActivity()).create();
            FrameLayout frameLayout = new FrameLayout(SalesHomeFragment.this.getActivity());
            alertDialog.setCanceledOnTouchOutside(false);
            // Not cancelable: the user can only leave through the retry button.
            alertDialog.setCancelable(false);

            alertDialog.setView(frameLayout);
            LayoutInflater factory = alertDialog.getLayoutInflater();
            final View view = factory.inflate(R.layout.upgrade_required_dialog, frameLayout);
            TextView titleView = (TextView) view.findViewById(R.id.dialog_upgrade_title);
            titleView.setVisibility(View.GONE);

            TextView dialogTextView = (TextView) view.findViewById(R.id.version_description);
            // Uses the layout built for the upgrade dialog, with its title hidden and a scoring
            // error message.
            dialogTextView.setText(getString(R.string.retrieve_scoring_error));

            Button okButton = (Button) view.findViewById(R.id.upgrade_button);
            okButton.setText(getString(R.string.try_again));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //show the loading dialog again
                    showLoadingDialog();

                    //recreate the AsyncTask passing the progress dialog when loading the data
                    subscriberScoringTask = new GetSubscriberScoringAsyncTask(SalesHomeFragment.this.getActivity());
                    // A new task instance is needed because the failed one cannot be executed
                    // again.
                    subscriberScoringTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));
                    alertDialog.cancel();
                }
            });

            //show the dialog only when auto sync is enabled
            if (CommonStore.getInstance().getAutoSync()) {
                // With auto sync off, the dialog is built but never shown.
                try {
                    // Exceptions from show() are logged rather than thrown.
                    alertDialog.show();
                } catch (Exception e) {
                    JLog.error("SalesHomeFragment", "Error inflating failed dialog", e);
                }
            }
        }
    }

    //this asyncTask is to retrieve the loan products available
    public class GetLoanProductsAsyncTask extends JuvoRestAsyncTask<LoanProductsArray, GetLoanProductsParams> {
        /**
         * Fetches the loan product list, stores it and marks loanProductsLoaded so that
         * tryShowList can build the list.
         */
        public GetLoanProductsAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the flag first makes isDataReady false while a reload is in flight.
            loanProductsLoaded = false;
        }

        @Override
        protected Result<Response<LoanProductsArray>> doInBackground(GetLoanProductsParams... params) {
            return fetchLoanProducts(params);
        }

        protected Result<Response<LoanProductsArray>> fetchLoanProducts(GetLoanProductsParams... params) {
            GetLoanProductsParams categoriesParams = params[0];
            return TigoLendingClient.getInstance().fetchLoanProducts(categoriesParams);
        }

        @Override
        protected void onSuccess(Response<LoanProductsArray> response) {
            super.onSuccess(response);
            completeResponse(response);
            StorageUtil storageUtil = new StorageUtil(response);

            // An empty result leaves the flag false, so the list is not built from this response.
            if (!(response.getResultData().isEmpty())) {
                //record the time this list was fetched
                PrefsUtil.recordProductDate();
                // Stored before the flag is set and tryShowList runs, because updateProductList
                // reads the list from TigoLendingData.
                storageUtil.storeLoanProducts();
                loanProductsLoaded = true;
                tryShowList();
            }
        }

        @Override
        protected boolean validateResponse(Response result) {
            // Closes the loading dialog only when scoring and balance tasks both exist and neither
            // is running. Before scoring has returned data, balanceProductsTask is null and the
            // dialog stays open.
            if (subscriberScoringTask != null
                    && subscriberScoringTask.getStatus() != AsyncTask.Status.RUNNING
                    && balanceProductsTask != null
                    && balanceProductsTask.getStatus() != AsyncTask.Status.RUNNING)
                dismissLoadingDialog();

            // Only the first result flag is checked.
            if (((ResultFlags) (result.getResultFlags().get(0))).getResultCode().intValue()
                    != ResultCode.SUCCESS.getValue()) {
                showUpgradeDialog();

                //hide the spinner
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                // Returns false without calling super.validateResponse.
                return false;
            }
            return super.validateResponse(result);
        }

        @Override
        protected void onError(String errorMessage) {
            // Nothing is shown when progressBar is null.
            if (progressBar != null) {
                showUpgradeDialog();
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Same retry dialog as the scoring task's, but its button calls refresh, which reloads
         * both products and scoring.
         */
        private void showUpgradeDialog() {
            // Nothing is shown when getActivity() returns null.
            if (SalesHomeFragment.this == null
                    || SalesHomeFragment.this.getActivity() == null) return;

            //if a loading dialog is showing, close it.
            if (CommonStore.getInstance().progressDialog != null
                    && CommonStore.getInstance().progressDialog.isShowing()) {
                // Closes the progress dialog shared through CommonStore, then any open purchase
                // dialog.
                CommonStore.getInstance().progressDialog.cancel();
            }
            //if a purchase dialog is showing, close it.
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.cancel();

            //inflate a Upgrade required dialog. When OK is clicked, close the popup.
            final AlertDialog alertDialog = new AlertDialog.Builder(SalesHomeFragment.this.getActivity()).create();
            FrameLayout frameLayout = new FrameLayout(SalesHomeFragment.this.getActivity());
            alertDialog.setCanceledOnTouchOutside(false);
            // Not cancelable: the retry button is the only way out.
            alertDialog.setCancelable(false);
            alertDialog.setView(frameLayout);
            LayoutInflater factory = alertDialog.getLayoutInflater();
            final View view = factory.inflate(R.layout.upgrade_required_dialog, frameLayout);
            TextView titleView = (TextView) view.findViewById(R.id.dialog_upgrade_title);
            titleView.setVisibility(View.GONE);

            TextView dialogTextView = (TextView) view.findViewById(R.id.version_description);
            // The scoring error text is also used for a product-list failure.
            dialogTextView.setText(getString(R.string.retrieve_scoring_error));

            Button okButton = (Button) view.findViewById(R.id.upgrade_button);
            okButton.setText(getString(R.string.try_again));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //reload the data
                    refresh();
                    // refresh runs first, so the loading dialog it opens stays up after this
                    // dialog closes.
                    alertDialog.cancel();
                }
            });

            //show the dialog only when auto sync is enabled
            if (CommonStore.getInstance().getAutoSync()) {
                // Shown only when auto sync is on; exceptions from show() are logged rather than
                // thrown.
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    JLog.error("SalesHomeFragment", "Error inflating failed dialog", e);
                }
            }
        }
    }

    //this asyncTask is to retrieve the balance products available
    public class GetLoanBalanceProducts extends GetLoanBalanceProductsTask {

        /**
         * Loads balance products, converts each one using the stored commission, and marks
         * balanceProductsLoaded.
         */
        public GetLoanBalanceProducts(Context context){
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the flag makes isDataReady false until this load completes.
            balanceProductsLoaded = false;
        }

        @Override
        protected boolean validateResponse(Response result) {
            // The loading dialog closes here once the loan-products task is not running, before
            // super.validateResponse runs.
            if (loanProductsTask != null
                    && loanProductsTask.getStatus() != AsyncTask.Status.RUNNING)
                dismissLoadingDialog();

            return super.validateResponse(result);
        }

        @Override
        protected void handleProducts(Response<LoanProductsArray> response) {
            // handleProducts receives a response whose result data holds a LoanProductsArray.
            completeResponse(response);

            // A response with no data or a null balance array leaves the flag false, so
            // tryShowList does not build the list.
            if (!(response.getResultData().isEmpty())
                    && response.getResultData().get(0) != null
                    && ((LoanProductsArray) response.getResultData().get(0)).getBalanceProductArray()
                        != null) {

                //extract the balance products' array to a local variable
                ArrayList<LoanProduct> balanceProductsArray
                        = ((LoanProductsArray) response.getResultData().get(0)).getBalanceProductArray();

                // An empty array keeps the previous balanceProducts but still sets the flag below.
                if (balanceProductsArray != null && balanceProductsArray.size() > 0) {
                    ArrayList<LoanProduct> balanceProducts = new ArrayList<>();
                    for (LoanProduct balanceProduct : balanceProductsArray) {
                        // The original balance amount, kept in the new product next to the
                        // commissioned price.
                        BigDecimal loanValue = balanceProduct.getPrice();

                        // Formatted through the application context, not the fragment's activity.
                        String priceTxt
                                = JuvoCurrencyUtil.formatCurrency(JuvoApplication.getAppContext(), balanceProduct.getPrice());
                        // The label reads as the balance word followed by the formatted amount.
                        String labelTxt
                                = String.format("%s %s", getString(R.string.balance_word), priceTxt);

                        //get the new price of the loan using the loan commission
                        BigDecimal loanPrice
                                = TigoLendingData.getInstance().getSubscriberScore().getBalanceLoanCommission()
                                .multiply(loanValue).setScale(2, BigDecimal.ROUND_DOWN);

                        //add product into an ArrayList
                        LoanProduct mLoanProduct
                                = new LoanProduct(
                                "BALANCE",
                                loanPrice,
                                labelTxt,
                                balanceProduct.getDescription(),
                                balanceProduct.getLabel(),
                                loanValue,
                                "-2",
                                balanceProduct.getCurrency(),
                                balanceProduct.getTerm());

                        // The new product carries category "BALANCE" and id "-2"; that id routes
                        // its purchase through RequestLoanAsyncTask. The price is the commission
                        // times the amount, rounded down to two decimals: a commission of 1.15 and
                        // 3.33 give 3.8295, then 3.82.
                        balanceProducts.add(mLoanProduct);
                    }
                    // Replaces the list only once the whole array has been converted.
                    SalesHomeFragment.this.balanceProducts = balanceProducts;
                }
                balanceProductsLoaded = true;
                // Runs after the flag is set, so this can be the call that completes the data.
                tryShowList();
            }
        }
    }

    //this task requests a balance loan.
    public class RequestLoanAsyncTask extends JuvoRestAsyncTask<RequestLoanMessage, RequestLoanParams> {
        /**
         * Requests a loan for a balance product, meaning one with id "-2".
         */
        public RequestLoanAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Result<Response<RequestLoanMessage>> doInBackground(RequestLoanParams... params) {
            return fetchRequestLoan(params);
        }

        protected Result<Response<RequestLoanMessage>> fetchRequestLoan(RequestLoanParams... params) {
            RequestLoanParams doLoanParams = params[0];
            return TigoLendingClient.getInstance().requestLoan(doLoanParams);
        }

        @Override
        protected boolean validateResponse(Response async) {
            // Only the first result flag is checked.
            ResultFlags flags = (ResultFlags) async.getResultFlags().get(0);
            if (flags.getResultCode().intValue()
                    != ResultCode.SUCCESS.getValue()) {
                // Shows the first error entry's message when it has one; otherwise it passes null.
                if (flags.getErrorData() != null
                        && flags.getErrorData().size() > 0
                        && ((WrongPackageInfo) flags.getErrorData().get(0))
                        .getMessage() != null) {
                    showUpgradeRequiredDialog(
                            ((WrongPackageInfo) flags.getErrorData().get(0))
                                    .getMessage());
                } else {
                    // Returning false below skips super.validateResponse.
                    showUpgradeRequiredDialog(null);
                }
                // Returns false without calling super.validateResponse.
                return false;
            }
            return super.validateResponse(async);
        }

        @Override
        protected void onError(String errorMessage) {
            showUpgradeRequiredDialog(null);
            // Lets the next row tap open a purchase dialog again.
            dialogDismissed = true;
        }

        @Override
        protected void onSuccess(Response<RequestLoanMessage> response){
            super.onSuccess(response);
            // Records the purchase, then closes the processing dialog opened by the buy action.
            completeResponse(response);

            //log a successful payment on the app.
            PrefsUtil.recordPurchase();

            //close the loading dialog
            if (CommonStore.getInstance().progressDialog != null
                    && CommonStore.getInstance().progressDialog.isShowing()) {
                // Closes the progress dialog that the purchase listener stored in CommonStore.
                CommonStore.getInstance().progressDialog.dismiss();
            }

            final AlertDialog alertDialog = new AlertDialog.Builder(SalesHomeFragment.this.getActivity()).create();
            FrameLayout frameLayout = new FrameLayout(SalesHomeFragment.this.getActivity());
            alertDialog.setView(frameLayout);
            LayoutInflater factory = alertDialog.getLayoutInflater();
            View view = factory.inflate(R.layout.purchase_success_dialog, frameLayout);

            TextView loanMessage = (TextView) view.findViewById(R.id.credit_message);
            // Only the first result's message is used; without one, the layout's own text stays.
            if (response.getResultData() != null && ((RequestLoanMessage) response.getResultData().get(0)).getMessage() != null)
                loanMessage.setText(((RequestLoanMessage) response.getResultData().get(0)).getMessage());
            Button okButton = (Button) view.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If reloadTasks below has left data still loading, closing the dialog shows
                    // the loading spinner in its place.
                    if (!isDataReady())
                        showLoadingDialog();
                    alertDialog.cancel();
                }
            });

            //show the dialog only when auto sync is enabled
            if (CommonStore.getInstance().getAutoSync()) {
                // Shown only when auto sync is on.
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    JLog.error("SalesHomeFragment", "Error inflating success dialog", e);
                }
            }

            //allow the user to tap on something else (load other dialogs)
            dialogDismissed = true;

            //reload the products and the scoring
            reloadTasks();
            // The reload has already started, so scoring and products are refreshed after the
            // balance loan.
            AnalyticManager.trackScreen(SalesHomeFragment.this.getActivity(), "LoanSuccessBalanceProduct");
        }

    }

    //this task requests a loan for a product.
    public class RequestLoanProductAsyncTask extends JuvoRestAsyncTask<RequestLoanMessage, RequestLoanProductParams> {
        /**
         * Requests a loan for any product other than a balance product, by its product id.
         */
        public RequestLoanProductAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Result<Response<RequestLoanMessage>> doInBackground(RequestLoanProductParams... params) {
            return fetchRequestLoanProduct(params);
        }

        protected Result<Response<RequestLoanMessage>> fetchRequestLoanProduct(RequestLoanProductParams... params) {
            RequestLoanProductParams doLoanParams = params[0];
            return TigoLendingClient.getInstance().requestLoanProduct(doLoanParams);
        }

        @Override
        protected boolean validateResponse(Response async) {
            // Only the first result flag is checked.
            ResultFlags flags = (ResultFlags) async.getResultFlags().get(0);
            if (flags.getResultCode().intValue()
                    != ResultCode.SUCCESS.getValue()) {
                // Shows the first error entry's message when it has one; otherwise it passes null.
                if (flags.getErrorData() != null
                        && flags.getErrorData().size() > 0
                        && ((WrongPackageInfo) flags.getErrorData().get(0))
                        .getMessage() != null) {
                    showUpgradeRequiredDialog(
                            ((WrongPackageInfo) flags.getErrorData().get(0))
                                    .getMessage());
                } else {
                    // Returning false below skips super.validateResponse.
                    showUpgradeRequiredDialog(null);
                }
                // Returns false without calling super.validateResponse.
                return false;
            }
            return super.validateResponse(async);
        }

        @Override
        protected void onError(String errorMessage) {
            showUpgradeRequiredDialog(null);
            // Lets the next row tap open a purchase dialog again.
            dialogDismissed = true;
        }

        @Override
        protected void onSuccess(Response<RequestLoanMessage> response) {
            super.onSuccess(response);
            completeResponse(response);

            //log a successful payment on the app.
            PrefsUtil.recordPurchase();

            // Default event name, kept when neither the category nor the label matches below.
            String eventName = "LoanSuccess";

            //close the loading dialog
            if (CommonStore.getInstance().progressDialog != null
                    && CommonStore.getInstance().progressDialog.isShowing()) {
                // Closes the progress dialog that the purchase listener stored in CommonStore.
                CommonStore.getInstance().progressDialog.dismiss();
            }

            final AlertDialog alertDialog = new AlertDialog.Builder(SalesHomeFragment.this.getActivity()).create();
            FrameLayout frameLayout = new FrameLayout(SalesHomeFragment.this.getActivity());
            alertDialog.setView(frameLayout);
            LayoutInflater factory = alertDialog.getLayoutInflater();
            View view = factory.inflate(R.layout.purchase_success_dialog, frameLayout);

            TextView loanMessage = (TextView) view.findViewById(R.id.credit_message);
            // Only the first result's message is used; without one, the layout's own text stays.
            if (response.getResultData() != null && ((RequestLoanMessage) response.getResultData().get(0)).getMessage() != null)
                loanMessage.setText(((RequestLoanMessage) response.getResultData().get(0)).getMessage());
            Button okButton = (Button) view.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If data is still reloading, closing this dialog shows the loading spinner in
                    // its place.
                    if (!isDataReady())
                        showLoadingDialog();
                    alertDialog.cancel();
                }
            });

            //show the dialog only when auto sync is enabled
            if (CommonStore.getInstance().getAutoSync()) {
                // Shown only when auto sync is on.
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    JLog.error("SalesHomeFragment", "Error inflating success dialog", e);
                }
            }

            //allow the user to tap on something else (load other dialogs)
            dialogDismissed = true;

            //reload the products and the scoring
            reloadTasks();

            // selectedProduct2 was set by the purchase listener before this task started. The
            // category chooses the first name.
            if (selectedProduct2.getCategory().equalsIgnoreCase(getString(R.string.voice_category))) {
                eventName = "LoanSuccessVoiceProduct";
            } else if (selectedProduct2.getCategory().equalsIgnoreCase(getString(R.string.data_category))) {
                eventName = "LoanSuccessDataProduct";
            } else if (selectedProduct2.getCategory().equalsIgnoreCase(getString(R.string.messages_category))) {
                eventName = "LoanSuccessMessageProduct";
            } else if (selectedProduct2.getCategory().equalsIgnoreCase(getString(R.string.combo_category))) {
                eventName = "LoanSuccessComboProduct";
            }

            // The label check runs after the category check and overrides it. For example, a
            // voice-category product whose label contains "salvavidas" is tracked as an emergency
            // SMS product.
            if (selectedProduct2.getLabel().equalsIgnoreCase(getString(R.string.emergency_calls))) {
                eventName = "LoanSuccessEmergencyCallProduct";
            } else if (selectedProduct2.getLabel().toLowerCase().contains("emergency")
                    || selectedProduct2.getLabel().toLowerCase().contains("salvavidas")
                    || selectedProduct2.getLabel().toLowerCase().contains("emergencia")) {
                eventName = "LoanSuccessEmergencySMSProduct";
            }
            // Tracked after the reload has started, using the chosen event name.
            AnalyticManager.trackScreen(SalesHomeFragment.this.getActivity(), eventName);
        }

    }
}
