/*
 * Runs the loan sales home screen. It fetches the subscriber's score, fills the credit and level
 * header from it, then loads the loan product list and lets the user request a loan for a product.
 * Each remote call is a nested task, and its success handler updates shared fragment state and
 * views. When scoring returns data while the fragment is attached, it starts a product load unless
 * one is already running. A loan request that returns a transaction id is saved to preferences as
 * a pending purchase, and a panel plus a touch-blocking overlay then cover the list until a status
 * check ends it.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.milalor.juvomobilecore.model.TransactionStatus;
import com.milalor.juvomobilecore.remote.model.GetSubscriberScoringParams;
import com.milalor.juvomobilecore.remote.model.GetTransactionStatusParams;
import com.milalor.juvomobilecore.remote.model.RequestLoanProductParams;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.util.AnimUtil;
import com.milalor.juvomobilecore.util.JLog;
import com.milalor.juvomobilecore.util.JuvoCurrencyUtil;
import com.milalor.tigolend.JuvoApplication;
import com.milalor.tigolend.adapter.LoanProductsAdapter;
import com.milalor.tigolend.event.ScoringRetrievedEvent;
import com.milalor.tigolend.model.PendingTransaction;
import com.milalor.tigolend.remote.model.GetLoanProductsParams;
import com.milalor.tigolend.service.TigoLendingData;
import com.milalor.tigolend.service.rest.TigoLendingClient;
import com.milalor.tigolend.service.task.JuvoRestAsyncTask;
import com.milalor.tigolend.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.tigolend.util.PrefsUtil;
import com.milalor.tigolend.util.StorageUtil;
import com.milalor.tigotepresta.co.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class CoSalesHomeFragment extends BaseSalesFragment {

    /**
     * Its first row is the header added in onViewCreated, so list positions are one higher than
     * indexes in products.
     */
    ListView loanProductsListView;

    /**
     * Panel for an unfinished purchase. updatePendingPackageView shows it together with
     * clickInterceptor while pendingTransaction is set.
     */
    LinearLayout pendingPackageLayout;

    Button pendingCheckButton;

    ImageView pendingPackageIcon;

    TextView pendingPackageName;

    /**
     * Overlay whose touch listener consumes every event. When visible, it stops taps from reaching
     * the product list underneath.
     */
    View clickInterceptor;

    /**
     * An AsyncTask instance can run only once, so every reload assigns a fresh task to these
     * fields. Callers compare getStatus with RUNNING to avoid overlapping requests of the same
     * kind.
     */
    private GetLoanProductsAsyncTask loanProductsTask;
    GetSubscriberScoringAsyncTask scoringTask;
    GetTransactionStatusTask transactionStatusTask;
    /**
     * Purchase awaiting confirmation. It is rebuilt from preferences in onViewCreated, set when a
     * loan request returns a transaction id, and set to null when a status check reports SUCCESS
     * or ERROR.
     */
    PendingTransaction pendingTransaction;

    /**
     * Stays null until buildProductList first runs; onResume checks for that.
     */
    private LoanProductsAdapter loanProductsAdapter;

    public static CoSalesHomeFragment newInstance() {

        return new CoSalesHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_home, container, false);

        // Fills the view fields through the generated injector. This must happen before
        // onViewCreated, which uses loanProductsListView and clickInterceptor.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three tasks are created up front so the non-null checks elsewhere pass, but only
        // scoring runs now. Products load later from the scoring success handler, because their
        // request needs the scoring letter.
        scoringTask = new GetSubscriberScoringAsyncTask(getActivity());
        transactionStatusTask = new GetTransactionStatusTask(getActivity());
        loanProductsTask = new GetLoanProductsAsyncTask(getActivity());

        scoringTask.executeTask(new GetSubscriberScoringParams(
                CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));

        contentView = getLayoutInflater(savedInstanceState).inflate(R.layout.products_list_header,
                null, false);
        // The header is added here, while setAdapter only runs later in updatePendingPackageView;
        // older platform versions require a header to be added before the adapter.
        loanProductsListView.addHeaderView(contentView);
        loanProductsListView.setOnItemClickListener(new ListItemClickListener());

        // These inherited header fields are filled with text and progress by the scoring task's
        // success handler and by updateCreditViews.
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
        // Swallows all touches so the views below it cannot be used
        clickInterceptor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // An empty stored string means there is no pending purchase. Otherwise the saved
        // transaction is rebuilt and its status is checked right away.
        if (!PrefsUtil.getVoiceTransaction().equalsIgnoreCase("")) {
            pendingTransaction = PendingTransaction.create(PrefsUtil.getVoiceTransaction());

            // The task built a few lines above has not been executed yet, so its status is PENDING
            // and this check passes when the view is first created.
            if (transactionStatusTask != null
                    && transactionStatusTask.getStatus() != AsyncTask.Status.RUNNING) {
                transactionStatusTask = new GetTransactionStatusTask(getActivity());
                transactionStatusTask.executeTask(new GetTransactionStatusParams(CommonStore.getInstance().getMsisdn(),
                        CommonStore.getInstance().getAccessToken(), pendingTransaction.getTransactionId()));
            }
        }

        // Enables list taps: ListItemClickListener opens a purchase dialog only while this flag is
        // true.
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return, since stored credit may have changed while the fragment was
        // paused.
        if (loanProductsAdapter != null) {
            loanProductsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads products only when the page becomes visible while resumed and the cached list
        // exists but is empty. A null list is left for the scoring chain to fill. The request
        // reads getSubscriberScore, so a score must already be stored.
        if (isResumed() && isVisibleToUser) {

            if (TigoLendingData.getInstance().getLoanProducts() != null
                    && TigoLendingData.getInstance().getLoanProducts().size() == 0
                    && loanProductsTask != null
                    && loanProductsTask.getStatus() != AsyncTask.Status.RUNNING) {
                loanProductsTask = new GetLoanProductsAsyncTask(getActivity());
                loanProductsTask
                        .executeTask(new GetLoanProductsParams(CommonStore.getInstance()
                                .getMsisdn(), CommonStore.getInstance().getAccessToken(),
                                TigoLendingData.getInstance().getSubscriberScore().getScoring()));
            }

        }
    }

    public void refreshData() {
        // Products are requested with the scoring letter stored now. The scoring success handler
        // starts a second product load once the new score arrives, unless this first load is still
        // running.
        if (loanProductsTask != null
                && loanProductsTask.getStatus() != AsyncTask.Status.RUNNING) {
            loanProductsTask = new GetLoanProductsAsyncTask(getActivity());
            loanProductsTask
                    .executeTask(new GetLoanProductsParams(CommonStore.getInstance()
                            .getMsisdn(), CommonStore.getInstance().getAccessToken(),
                            TigoLendingData.getInstance().getSubscriberScore().getScoring()));
        }

        // Shown between the two requests so the user waits while both reload.
        showLoadingDialog();

        if (scoringTask != null && scoringTask.getStatus() != AsyncTask.Status.RUNNING) {
            scoringTask = new GetSubscriberScoringAsyncTask(getActivity());
            scoringTask.executeTask(new GetSubscriberScoringParams(
                    CommonStore.getInstance().getMsisdn(), CommonStore.getInstance()
                            .getAccessToken()));
        }
    }

    /**
     * Sets the level bar from the score letter and the balance bar from available credit over
     * limit. If the score is missing or the scoring is "0", the header is hidden and
     * updateLevelView receives weight 0.
     */
    private void updateCreditViews() {
        int weight = 0;
        int percent = 0;
        if (TigoLendingData.getInstance().getSubscriberScore() != null
                && TigoLendingData.getInstance().getSubscriberScore().getScoring() != null
                && !TigoLendingData.getInstance().getSubscriberScore().getScoring()
                .equals("0")) {
            weight = getScoreWeight();
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        // updateLevelView's result only serves as a fallback percent. It is kept when credit
        // available or the credit limit is missing or zero.
        percent = updateLevelView(weight);

        if (TigoLendingData.getInstance().getSubscriberScore() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable()
                .signum() != 0
                && TigoLendingData.getInstance().getSubscriberScore().getCreditLimit() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditLimit().signum() != 0) {
            // For example, 30000 available of a 120000 limit gives round(0.25 * 100f) = 25.
            percent = Math.round(TigoLendingData.getInstance().getSubscriberScore()
                    .getCreditAvailable().floatValue()
                    / TigoLendingData.getInstance().getSubscriberScore().getCreditLimit()
                    .floatValue() * 100f);
        }
        // Negative available credit replaces the ratio: the balance text turns red and the bar is
        // drawn full at 100. This also overrides the negative percent the block above computes in
        // that case.
        if (TigoLendingData.getInstance().getSubscriberScore() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable() != null
                && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable()
                .compareTo(new BigDecimal("0")) < 0) {
            titleView.setTextColor(getResources().getColor(R.color.warning_red));
            secondaryProgress
                    .setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_red));
            percent = 100;
        }

        // Max is fixed at 100 so the percent maps straight onto the bar.
        secondaryProgress.setMax(100);
        secondaryProgress.setProgress(percent);

        // If the fade throws ConcurrentModificationException, both layouts are made visible
        // without animation, so the header does not stay hidden.
        try {
            AnimUtil.fadeIn(headerLayout);
            AnimUtil.fadeIn(explanationLayout);
        } catch (ConcurrentModificationException e) {
            headerLayout.setVisibility(View.VISIBLE);
            explanationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges the stored loan products with the inherited availableProducts. The available products
     * go in right after the leading run of emergency products. The merged list is written back to
     * the shared data holder and the adapter is rebuilt around it.
     */
    public void buildProductList() {
        int positionChange = 0;
        products = new ArrayList<>();
        products.addAll(TigoLendingData.getInstance().getLoanProducts());

        if (availableProducts != null
                && availableProducts.size() > 0) {

            // Available products go in after the leading emergency products
            for (positionChange = 0; positionChange < products.size(); positionChange++) {
                // The loop stops at the first label that matches none of the emergency markers. If
                // every product matches, positionChange ends at the list size and the inserts go
                // at the end; on an empty list it stays 0.
                LoanProduct product = products.get(positionChange);

                if (!product.getLabel().equalsIgnoreCase(getString(R.string.emergency_calls))
                        && !product.getLabel().toLowerCase().contains("emergency")
                        && !product.getLabel().toLowerCase().contains("salvavidas")
                        && !product.getLabel().toLowerCase().contains("emergencia")) {
                    break;
                }
            }

            if (TigoLendingData.getInstance().getSubscriberScore() != null
                    && TigoLendingData.getInstance().getSubscriberScore().getCreditAvailable() != null) {

                // With a known balance, the first available product is always inserted, and later
                // ones only when fee plus price is at most credit available. For example, with
                // credit 1000 and costs 1500, 800 and 1200, only the first two are inserted.
                for (int i = 0; i < availableProducts.size(); i++) {
                    BigDecimal totalCost = availableProducts.get(i).getFee()
                            .add(availableProducts.get(i).getPrice());
                    if (i == 0
                            && totalCost.compareTo(TigoLendingData.getInstance()
                            .getSubscriberScore().getCreditAvailable()) > 0
                            || totalCost.compareTo(TigoLendingData.getInstance()
                            .getSubscriberScore().getCreditAvailable()) <= 0) {
                        products.add(positionChange, availableProducts.get(i));
                        // Advancing the insert point keeps the inserted products in their original
                        // order.
                        positionChange++;
                    }
                }
            } else {
                // Without a known balance, every available product is inserted unfiltered at the
                // insert point.
                products.addAll(positionChange, availableProducts);
            }
        }

        // The merged list replaces the stored one. The item click guard and setUserVisibleHint
        // read the stored list to decide whether it is empty.
        TigoLendingData.getInstance().setLoanProducts(products);

        // Recreated on every rebuild; updatePendingPackageView attaches it to the list.
        loanProductsAdapter = new LoanProductsAdapter(getActivity(), products);
        openPendingProduct();
        updatePendingPackageView();
    }

    /**
     * Attaches the current adapter, then shows or hides the pending panel and overlay depending on
     * pendingTransaction. Nothing happens before the fragment is attached or before its views are
     * injected.
     */
    public void updatePendingPackageView() {
        if (getActivity() != null && loanProductsListView != null) {
            loanProductsListView.setAdapter(loanProductsAdapter);

            if (loanProductsListView.getVisibility() == View.VISIBLE) {
                loanProductsAdapter.notifyDataSetChanged();

                // Size the pending package panel to the list height minus its first visible row
                pendingPackageLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so it runs after layout, when the list and row heights are
                        // measured. If getChildAt finds no row and returns null, the exception is
                        // only logged and the panel keeps its old height.
                        try {
                            ViewGroup.LayoutParams params = pendingPackageLayout.getLayoutParams();
                            int pos = loanProductsListView.getFirstVisiblePosition();
                            View view = loanProductsListView.getChildAt(pos);
                            params.height = loanProductsListView.getHeight()
                                    - view.getHeight();
                            pendingPackageLayout.setLayoutParams(params);
                        } catch (Exception e) {
                            JLog.error("SalesHomeFragment",
                                    "Error resizing pending package layout", e);
                        }
                    }
                });
            }

            // The icon follows the category, and the product name "minuto salvavidas" also gets
            // the voice icon. An unmatched category leaves the previous icon in place.
            if (pendingTransaction != null) {
                pendingPackageName.setText(pendingTransaction.getProductName());
                if (pendingTransaction.getCategory().equalsIgnoreCase(
                        getString(R.string.voice_category))
                        || pendingTransaction.getProductName().equalsIgnoreCase(
                        "minuto salvavidas")) {
                    pendingPackageIcon.setImageDrawable(getResources().getDrawable(
                            com.milalor.juvomobilecore.R.drawable.btn_voice));
                } else if (pendingTransaction.getCategory().equalsIgnoreCase(
                        getString(R.string.messages_category))) {
                    pendingPackageIcon.setImageDrawable(getResources().getDrawable(
                            com.milalor.juvomobilecore.R.drawable.btn_messages));
                } else if (pendingTransaction.getCategory().equalsIgnoreCase(
                        getString(R.string.data_category))) {
                    pendingPackageIcon.setImageDrawable(getResources().getDrawable(
                            com.milalor.juvomobilecore.R.drawable.btn_internet));
                } else if (pendingTransaction.getCategory().equalsIgnoreCase(
                        getString(R.string.balance_category))) {
                    pendingPackageIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_action_borrow_money));
                } else if (pendingTransaction.getCategory().equalsIgnoreCase(
                        getString(R.string.combo_category))) {
                    pendingPackageIcon.setImageDrawable(getResources().getDrawable(
                            com.milalor.juvomobilecore.R.drawable.btn_combo));
                }

                pendingCheckButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-queries the same transaction id unless a status check is already
                        // running, and shows the loading dialog while it waits.
                        if (transactionStatusTask.getStatus() != AsyncTask.Status.RUNNING) {
                            transactionStatusTask = new GetTransactionStatusTask(getActivity());
                            transactionStatusTask.executeTask(new GetTransactionStatusParams(CommonStore.getInstance().getMsisdn(),
                                    CommonStore.getInstance().getAccessToken(), pendingTransaction.getTransactionId()));

                            showLoadingDialog();
                        }
                    }
                });

                // The overlay and the panel are shown and hidden together, so the list is blocked
                // exactly while the panel is up.
                clickInterceptor.setVisibility(View.VISIBLE);
                pendingPackageLayout.setVisibility(View.VISIBLE);
            } else {
                clickInterceptor.setVisibility(View.GONE);
                pendingPackageLayout.setVisibility(View.GONE);
            }
        }
    }

    // Level bar weight for the subscriber's scoring letter
    private int getScoreWeight() {
        // updateCreditViews calls this only after checking that the scoring is non-null and not
        // "0", since a switch on a null string throws. For example, "B", "E" and "G" give 60, and
        // any unlisted letter gives 5.
        int weight;
        switch (TigoLendingData.getInstance().getSubscriberScore().getScoring()) {
            case "A":
                weight = 100;
                break;

            case "H":
                weight = 30;
                break;

            case "B":
            case "E":
            case "G":
                weight = 60;
                break;

            case "C":
                weight = 10;
                break;

            case "I":
                weight = 10;
                break;

            case "D":
                weight = 10;
                break;

            case "F":
                weight = 10;
                break;

            default:
                weight = 5;
                break;
        }
        return weight;
    }

    @Override
    public View.OnClickListener createPurchaseListener(final LoanProduct product) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // compareTo below 1 means cost is at most credit available; for example, price 900
                // plus fee 100 against credit 1000 compares equal and is allowed. Products
                // labelled as emergency calls skip the funds check. EMERGENCY-category products
                // skip it only while emergency calls available is above zero.
                if (product.getPrice().add(product.getFee())
                        .compareTo(TigoLendingData.getInstance().getSubscriberScore()
                                .getCreditAvailable()) < 1
                        || product.getLabel().equalsIgnoreCase(getString(
                        R.string.emergency_calls)) || (product.getCategory().equalsIgnoreCase("EMERGENCY")
                        && TigoLendingData.getInstance().getSubscriberScore()
                        .getEmergencyCallsAvailable() > 0)) {
                    // The purchase dialog is closed and a shared progress dialog is stored in
                    // CommonStore. RequestLoanProductAsyncTask dismisses it when the request
                    // succeeds.
                    alertDialog.cancel();
                    CommonStore.getInstance().progressDialog = ProgressDialog.show(getActivity(),
                            "", getResources().getString(
                                    com.milalor.juvomobilecore.R.string.processing_dialog_text));

                    // Kept for the success handler, which builds the pending transaction and the
                    // analytics event name from it.
                    selectedProduct = product;
                    RequestLoanProductAsyncTask loanProductAsyncTask = new RequestLoanProductAsyncTask(
                            getActivity());
                    loanProductAsyncTask.executeTask(new RequestLoanProductParams(
                            CommonStore.getInstance().getMsisdn(), product.getProductId(),
                            product.getName(), product.getFee().toString(), product.getPrice()
                            .toString(), CommonStore.getInstance().getAccessToken(), "",
                            TigoLendingData.getInstance().getSubscriberScore().getScoring()));
                } else {
                    // Insufficient funds: a one-button dialog reuses the upgrade dialog layout
                    // with its title hidden. Its button sets dialogDismissed so list taps work
                    // again.
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

                    FrameLayout frameLayout = new FrameLayout(getActivity());
                    dialog.setView(frameLayout);
                    View view1 = dialog.getLayoutInflater().inflate(R.layout.upgrade_required_dialog, frameLayout);

                    TextView titleTextView = (TextView) view1.findViewById(R.id.dialog_upgrade_title);
                    titleTextView.setVisibility(View.GONE);

                    TextView messageTextView = (TextView) view1.findViewById(R.id.version_description);
                    messageTextView.setText(getString(com.milalor.juvomobilecore.R.string.not_enough_funds));

                    Button okButton = (Button) view1.findViewById(R.id.upgrade_button);
                    okButton.setText(getString(R.string.yes_literal));
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            dialogDismissed = true;
                        }
                    });
                    alertDialog.cancel();
                    dialog.show();
                }
            }
        };
    }

    @Override
    public String getFeeText(LoanProduct product) {
        String feeText;
        if (!product.getCategory().equalsIgnoreCase(getString(R.string.balance_category))) {
            if (product.getPrice() != null
                    && product.getPrice().compareTo(new BigDecimal("0.00")) <= 0) {
                feeText = JuvoCurrencyUtil.formatCurrency(getActivity(), product.getFee()) + " "
                        + getString(R.string.loan);
            } else if (product.getProductId().equalsIgnoreCase(
                    getString(R.string.emergency_call_id))) {
                feeText = JuvoCurrencyUtil.formatCurrency(getActivity(), product.getPrice()) + " "
                        + getString(R.string.loan);
            } else {
                feeText = JuvoCurrencyUtil.formatCurrency(getActivity(), product.getPrice()) + " "
                        + getString(R.string.loan) + " + "
                        + JuvoCurrencyUtil.formatCurrency(getActivity(), product.getFee()) + " "
                        + getString(R.string.fee);
            }
        } else {
            feeText = JuvoCurrencyUtil.formatCurrency(getActivity(), product.getFee()) + " "
                    + getString(R.string.fee);
        }
        return feeText;
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are ignored while a dialog flow is open or while either the stored list or the
            // merged list is missing or empty.
            if (dialogDismissed
                    && TigoLendingData.getInstance().getLoanProducts() != null
                    && TigoLendingData.getInstance().getLoanProducts().size() > 0
                    && products != null
                    && products.size() > 0) {
                // Position 0 is the list header
                if (position > 0) {
                    LoanProduct product = products.get(position - 1);
                    showPurchaseDialog(product);
                    // Cleared so further taps are ignored until a dialog path sets the flag back
                    // to true.
                    dialogDismissed = false;
                }
            }
        }
    }


    /**
     * Fetches the loan products for the msisdn, access token and scoring letter; only the first
     * params element is used.
     */
    public class GetLoanProductsAsyncTask extends JuvoRestAsyncTask<LoanProductsArray,
            GetLoanProductsParams> {

        public GetLoanProductsAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Result<Response<LoanProductsArray>> doInBackground(GetLoanProductsParams
                        ... params) {
            GetLoanProductsParams loanProductsParams = params[0];
            return TigoLendingClient.getInstance().fetchLoanProducts(loanProductsParams);
        }

        @Override
        protected void onSuccess(Response<LoanProductsArray> result) {
            super.onSuccess(result);
            handleResponse(result);

            StorageUtil storageUtil = new StorageUtil(result);

            // Empty data keeps whatever products were stored before. Non-empty data is persisted
            // with its date, and the list is rebuilt only while the inherited progressBar exists.
            if (!result.getResultData().isEmpty()) {
                PrefsUtil.recordProductDate();
                storageUtil.storeLoanProducts();

                if (progressBar != null) {
                    buildProductList();
                }
            }
        }

        @Override
        protected boolean validateResponse(Response<LoanProductsArray> result) {
            // The loading dialog is dismissed whatever the outcome. A non-success code in the
            // first result flag shows the retry dialog, hides the progress bar and rejects the
            // response.
            dismissLoadingDialog();

            boolean isValid;
            if (result.getResultFlags().get(0).getResultCode() != ResultCode.SUCCESS
                    .getValue()) {
                showRetryDialog();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                isValid = false;
            } else {
                isValid = super.validateResponse(result);
            }

            return isValid;
        }

        @Override
        protected void onError(String exception) {
            // Nothing is shown when progressBar is null.
            if (progressBar != null) {
                showRetryDialog();
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Closes any shared progress dialog and purchase dialog, then offers a non-cancellable
         * retry. Retry starts a new product load with the stored scoring. That task is not stored
         * in loanProductsTask, so RUNNING checks elsewhere do not see it. The dialog appears only
         * while CommonStore auto-sync is on, and failures to show it are logged.
         */
        private void showRetryDialog() {
            if (getActivity() != null) {
                if (CommonStore.getInstance().progressDialog != null
                        && CommonStore.getInstance().progressDialog.isShowing()) {
                    CommonStore.getInstance().progressDialog.cancel();
                }

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }

                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                FrameLayout frameLayout = new FrameLayout(getActivity());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setView(frameLayout);
                View view = dialog.getLayoutInflater().inflate(R.layout.upgrade_required_dialog,
                        frameLayout);

                TextView titleTextView = (TextView) view.findViewById(R.id.dialog_upgrade_title);
                titleTextView.setVisibility(View.GONE);

                TextView messageTextView = (TextView) view.findViewById(R.id.version_description);
                messageTextView.setText(getString(R.string.retrieve_scoring_error));

                Button retryButton = (Button) view.findViewById(R.id.upgrade_button);
                retryButton.setText(getString(R.string.try_again));
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GetLoanProductsAsyncTask asyncTask = new GetLoanProductsAsyncTask(
                                getActivity());
                        asyncTask.executeTask(new GetLoanProductsParams(CommonStore
                                .getInstance().getMsisdn(), CommonStore.getInstance()
                                .getAccessToken(), TigoLendingData.getInstance()
                                .getSubscriberScore().getScoring()));

                        dialog.cancel();
                    }
                });

                if (CommonStore.getInstance().getAutoSync()) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        JLog.error("SalesHomeFragment", "Error inflating failed dialog", e);
                    }
                }
            }

        }
    }

    /**
     * Sends the loan request for the product chosen in createPurchaseListener, together with the
     * current scoring letter.
     */
    public class RequestLoanProductAsyncTask extends
            JuvoRestAsyncTask<RequestLoanMessage, RequestLoanProductParams> {

        public RequestLoanProductAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Result<Response<RequestLoanMessage>> doInBackground(RequestLoanProductParams
                        ... params) {
            RequestLoanProductParams loanProductParams = params[0];
            return TigoLendingClient.getInstance().requestLoan(loanProductParams);
        }

        @Override
        protected boolean validateResponse(Response<RequestLoanMessage> result) {
            boolean isValid;
            // Only the first result flag is read. On failure, its first error message, if present,
            // goes to showUpgradeRequiredDialog; otherwise that dialog gets null.
            ResultFlags flags = result.getResultFlags().get(0);

            if (flags.getResultCode() != ResultCode.SUCCESS.getValue()) {

                if (flags.getErrorData() != null
                        && flags.getErrorData().size() > 0
                        && flags.getErrorData().get(0).getMessage() != null) {
                    showUpgradeRequiredDialog(flags.getErrorData().get(0).getMessage());
                } else {
                    showUpgradeRequiredDialog(null);
                }

                isValid = false;
            } else {
                isValid = super.validateResponse(result);
            }

            return isValid;
        }

        @Override
        protected void onError(String exception) {
            showUpgradeRequiredDialog(null);
            // Reset so the list accepts taps again after the failure dialog.
            dialogDismissed = true;
        }

        @Override
        protected void onSuccess(Response<RequestLoanMessage> result) {
            super.onSuccess(result);
            handleResponse(result);

            PrefsUtil.recordPurchase();

            if (CommonStore.getInstance().progressDialog != null
                    && CommonStore.getInstance().progressDialog.isShowing()) {
                CommonStore.getInstance().progressDialog.dismiss();
            }

            // A returned transaction id makes the purchase pending. It is kept in
            // pendingTransaction and serialized to preferences, where onViewCreated finds it the
            // next time the view is created.
            if (result.getResultData().get(0).getTransactionId() != null) {
                pendingTransaction = new PendingTransaction(selectedProduct.getCategory(),
                        selectedProduct.getName(), result.getResultData().get(0).getTransactionId());
                PrefsUtil.setVoiceTransaction(pendingTransaction.serialize());
            }

            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

            FrameLayout frameLayout = new FrameLayout(getActivity());
            dialog.setView(frameLayout);
            View view = dialog.getLayoutInflater().inflate(R.layout.purchase_success_dialog,
                    frameLayout);

            TextView title = (TextView) view.findViewById(R.id.loan_amount);
            title.setText(getString(R.string.your_loan_was_sent));

            TextView message = (TextView) view.findViewById(R.id.credit_message);
            if (result.getResultData() != null
                    && result.getResultData().get(0).getMessage() != null) {
                message.setText(result.getResultData().get(0).getMessage());
            }

            Button okButton = (Button) view.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // If the scoring reload started below is still running when OK is tapped, the
                    // loading dialog covers the wait.
                    if (scoringTask.getStatus() == AsyncTask.Status.RUNNING) {
                        showLoadingDialog();
                    }
                    dialog.cancel();
                }
            });

            if (CommonStore.getInstance().getAutoSync()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    JLog.error("SalesHomeFragment", "Error inflating success dialog", e);
                }
            }

            dialogDismissed = true;

            // Reloads the score so the balance shows the new loan; its success handler then
            // reloads the products.
            scoringTask = new GetSubscriberScoringAsyncTask(getActivity());
            scoringTask.executeTask(new GetSubscriberScoringParams(CommonStore
                    .getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));

            // The label checks come after the category checks, so an emergency label overrides any
            // category name. For example, a voice product labelled "Voz emergencia" ends as
            // LoanSuccessEmergencySMSProduct, unless the label equals the emergency_calls string.
            String eventName = "LoanSuccess";
            if (selectedProduct.getCategory().equalsIgnoreCase(getString(R.string.voice_category))) {
                eventName = "LoanSuccessVoiceProduct";
            } else if (selectedProduct.getCategory().equalsIgnoreCase(
                    getString(R.string.data_category))) {
                eventName = "LoanSuccessDataProduct";
            } else if (selectedProduct.getCategory().equalsIgnoreCase(
                    getString(R.string.messages_category))) {
                eventName = "LoanSuccessMessageProduct";
            } else if (selectedProduct.getCategory().equalsIgnoreCase(
                    getString(R.string.combo_category))) {
                eventName = "LoanSuccessComboProduct";
            }

            if (selectedProduct.getLabel().equalsIgnoreCase(getString(R.string.emergency_calls))) {
                eventName = "LoanSuccessEmergencyCallProduct";
            } else if (selectedProduct.getLabel().toLowerCase().contains("emergency")
                    || selectedProduct.getLabel().toLowerCase().contains("salvavidas")
                    || selectedProduct.getLabel().toLowerCase().contains("emergencia")
                    ) {
                eventName = "LoanSuccessEmergencySMSProduct";

            }

            AnalyticManager.trackScreen(getActivity(), eventName);
        }
    }

    /**
     * Fetches the subscriber's score for the msisdn and access token. Its success handler is the
     * point where the header is filled and the product load starts.
     */
    public class GetSubscriberScoringAsyncTask extends JuvoRestAsyncTask<SubscriberScore,
            GetSubscriberScoringParams> {

        public GetSubscriberScoringAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Result<Response<SubscriberScore>> doInBackground(
                GetSubscriberScoringParams... params) {
            GetSubscriberScoringParams subscriberScoringParams = params[0];
            return TigoLendingClient.getInstance().fetchSubscriberScore(subscriberScoringParams);
        }

        @Override
        protected void onSuccess(Response<SubscriberScore> result) {
            super.onSuccess(result);

            handleResponse(result);

            StorageUtil storageUtil = new StorageUtil(result);
            // Empty data leaves the stored score unchanged and starts nothing.
            if (!result.getResultData().isEmpty()) {
                storageUtil.storeSubscriberScore();

                // Posts the outstanding debt from the first result on the default EventBus for its
                // subscribers.
                EventBus.getDefault().post(new ScoringRetrievedEvent(result
                        .getResultData().get(0).getDebtOutstanding()));


                // Views are touched only while attached; the header texts read the score that was
                // just stored.
                if (getActivity() != null) {
                    titleView.setText(JuvoCurrencyUtil.formatCurrency(getActivity(),
                            TigoLendingData.getInstance().getSubscriberScore()
                                    .getCreditAvailable()));

                    descriptionView.setText(JuvoCurrencyUtil.formatCurrency(getActivity(),
                            TigoLendingData.getInstance().getSubscriberScore().getCreditLimit()));

                    pointsText.setText(TigoLendingData.getInstance().getSubscriberScore()
                            .getTip());

                    updateCreditViews();
                    progressBar.setVisibility(View.GONE);
                    AnimUtil.fadeIn(loanProductsListView);

                    AnimUtil.fadeIn(levelContainer);

                    // Products are loaded after each successful score, because their request needs
                    // the scoring letter. A null task or a finished one both allow a new load.
                    if (loanProductsTask == null
                            || loanProductsTask.getStatus() != AsyncTask.Status.RUNNING) {
                        loanProductsTask = new GetLoanProductsAsyncTask(getActivity());
                        loanProductsTask.executeTask(new GetLoanProductsParams(
                                CommonStore.getInstance().getMsisdn(), CommonStore.getInstance()
                                .getAccessToken(), TigoLendingData.getInstance()
                                .getSubscriberScore().getScoring()));
                    }
                }
            }
        }

        @Override
        protected boolean validateResponse(Response<SubscriberScore> result) {
            // The retry dialog appears on a non-success code, but the base validation still
            // decides the return value.
            if (result.getResultFlags().get(0).getResultCode() != ResultCode.SUCCESS
                    .getValue()) {
                dismissLoadingDialog();
                showRetryDialog();
            }
            return super.validateResponse(result);
        }

        @Override
        protected void onError(String exception) {
            dismissLoadingDialog();
            showRetryDialog();
        }

        /**
         * Same retry dialog as the product task, but retry shows the loading dialog and re-runs
         * scoring through scoringTask, so later status checks see it.
         */
        private void showRetryDialog() {
            if (CoSalesHomeFragment.this != null && getActivity() != null) {
                if (CommonStore.getInstance().progressDialog != null
                        && CommonStore.getInstance().progressDialog.isShowing()) {
                    CommonStore.getInstance().progressDialog.cancel();
                }

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }

                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                FrameLayout frameLayout = new FrameLayout(getActivity());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setView(frameLayout);
                View view = dialog.getLayoutInflater().inflate(R.layout.upgrade_required_dialog,
                        frameLayout);

                TextView titleTextView = (TextView) view.findViewById(R.id.dialog_upgrade_title);
                titleTextView.setVisibility(View.GONE);

                TextView messageTextView = (TextView) view.findViewById(R.id.version_description);
                messageTextView.setText(getString(R.string.retrieve_scoring_error));

                Button retryButton = (Button) view.findViewById(R.id.upgrade_button);
                retryButton.setText(getString(R.string.try_again));
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoadingDialog();

                        scoringTask = new GetSubscriberScoringAsyncTask(getActivity());
                        scoringTask.executeTask(new GetSubscriberScoringParams(
                                CommonStore.getInstance().getMsisdn(), CommonStore.getInstance()
                                .getAccessToken()));

                        dialog.cancel();
                    }
                });

                if (CommonStore.getInstance().getAutoSync()) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        JLog.error("SalesHomeFragment", "Error inflating failed dialog", e);
                    }
                }
            }

        }
    }

    /**
     * Checks the status of a pending purchase by its transaction id, then either closes the
     * pending state or keeps it pending.
     */
    public class GetTransactionStatusTask extends JuvoRestAsyncTask<TransactionStatus,
            GetTransactionStatusParams> {

        public GetTransactionStatusTask(Context context) {
            super(context);
        }

        @Override
        protected Result<Response<TransactionStatus>> doInBackground(
                GetTransactionStatusParams... params) {
            GetTransactionStatusParams transactionStatusParams = params[0];
            return TigoLendingClient.getInstance().fetchTransactionStatus(
                    transactionStatusParams);
        }

        @Override
        protected boolean validateResponse(Response<TransactionStatus> result) {
            // The loading dialog is dismissed only when scoring is not running, so it stays up
            // while a score load is in flight. A dismiss that throws IllegalArgumentException is
            // only logged.
            if (loadingDialog != null && loadingDialog.isShowing()
                    && scoringTask != null
                    && scoringTask.getStatus() != AsyncTask.Status.RUNNING) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    JLog.error("SalesHomeFragment", "Error dismissing loading dialog", e);
                }

            }

            boolean isValid;
            // A service-off system flag sends the user to the maintenance screen in a new task.
            // This happens only while auto-sync is on and no forced update is pending.
            if (result.getSystemFlags() != null
                    && result.getSystemFlags().size() > 0
                    && !result.getSystemFlags().get(0).getServiceOnFlag()
                    && CommonStore.getInstance().getAutoSync()
                    && CommonStore.getInstance().getForceUpdate() == false) {
                Intent intent = new Intent(JuvoApplication.getAppContext(),
                        SystemMaintenanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("network_failure", false);
                JuvoApplication.getAppContext().startActivity(intent);
                isValid = false;
            } else {
                if (result.getResultFlags() != null && result.getResultFlags().size() > 0) {
                    ResultFlags flags = result.getResultFlags().get(0);
                    // A callback timeout or a data access failure ends the wait: the purchase is
                    // recorded, the stored transaction is cleared, scoring is reloaded and the
                    // error is shown. Any other non-success code keeps the purchase pending.
                    if (flags.getErrorCode() == ResultCode.ERROR_CALLBACK_TIMEOUT.getValue()
                            || flags.getErrorCode() == ResultCode.ERROR_DATA_ACCESS_FAILURE
                            .getValue()) {
                        PrefsUtil.recordPurchase();
                        PrefsUtil.setVoiceTransaction("");
                        scoringTask = new GetSubscriberScoringAsyncTask(getActivity());
                        scoringTask.executeTask(new GetSubscriberScoringParams(
                                CommonStore.getInstance().getMsisdn(), CommonStore.getInstance()
                                .getAccessToken()));

                        if (flags.getErrorData() != null
                                && flags.getErrorData().size() > 0
                                && flags.getErrorData().get(0).getMessage() != null) {
                            showUpgradeRequiredDialog(flags.getErrorData().get(0)
                                    .getMessage());
                        } else {
                            showUpgradeRequiredDialog(null);
                        }
                        isValid = false;
                    } else if (flags.getResultCode() != ResultCode.SUCCESS.getValue()) {
                        showPendingDialog();
                        isValid = false;
                    } else {
                        isValid = super.validateResponse(result);
                    }
                } else {
                    isValid = super.validateResponse(result);
                }
            }

            return isValid;
        }

        @Override
        protected void onError(String exception) {
            showPendingDialog();
        }

        @Override
        protected void onSuccess(Response<TransactionStatus> result) {
            super.onSuccess(result);
            handleResponse(result);

            // The shared progress dialog from the purchase or check flow is cancelled whether or
            // not it is showing.
            if (CommonStore.getInstance().progressDialog != null) {
                CommonStore.getInstance().progressDialog.cancel();
            }

            if (result.getResultData() != null
                    && result.getResultData().size() > 0
                    && result.getResultData().get(0).getStatus() != null) {
                String status = result.getResultData().get(0).getStatus();
                if (status.equalsIgnoreCase("SUCCESS")) {
                    PrefsUtil.recordPurchase();
                    // Created now but executed only when the timer finishes, so until then its
                    // status is PENDING, which the OK handler treats like RUNNING.
                    scoringTask = new GetSubscriberScoringAsyncTask(getActivity());

                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    FrameLayout frameLayout = new FrameLayout(getActivity());
                    dialog.setView(frameLayout);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    View view = dialog.getLayoutInflater().inflate(R.layout.purchase_success_dialog, frameLayout);

                    Button okButton = (Button) view.findViewById(R.id.ok_button);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (scoringTask.getStatus() == AsyncTask.Status.RUNNING
                                    || scoringTask.getStatus() == AsyncTask.Status.PENDING) {
                                showLoadingDialog();
                            }
                            dialog.cancel();
                        }
                    });

                    if (CommonStore.getInstance().getAutoSync()) {
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            JLog.error("SalesHomeFragment", "Error inflating success dialog", e);
                        }
                    }

                    // Clearing the stored string and the field ends the pending state, so a later
                    // onViewCreated finds no pending purchase.
                    PrefsUtil.setVoiceTransaction("");
                    pendingTransaction = null;
                    if (pendingPackageLayout != null) {
                        clickInterceptor.setVisibility(View.GONE);
                        pendingPackageLayout.setVisibility(View.GONE);
                    }
                    dialogDismissed = true;
                    // Reload the scoring two seconds after the purchase went through
                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                        // Fires once per second and does nothing; only onFinish, after 2000 ms,
                        // does any work.
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            scoringTask.executeTask(new GetSubscriberScoringParams(
                                    CommonStore.getInstance().getMsisdn(), CommonStore
                                    .getInstance().getAccessToken()));
                        }
                    };

                    timer.start();

                } else if (status.equalsIgnoreCase("ERROR")) {
                    // ERROR clears the stored transaction and shows the server's first non-empty
                    // error message, or a generic purchase failure text if there is none.
                    PrefsUtil.setVoiceTransaction("");
                    if (result.getResultFlags().get(0).getErrorData() != null
                            && result.getResultFlags().get(0).getErrorData().size() > 0
                            && result.getResultFlags().get(0).getErrorData().get(0).getMessage() != null
                            && !result.getResultFlags().get(0).getErrorData().get(0)
                            .getMessage().isEmpty()) {
                        showUpgradeRequiredDialog(result.getResultFlags()
                                .get(0).getErrorData().get(0).getMessage());
                    } else {
                        showUpgradeRequiredDialog(getString(R.string.purchase_failed_error));
                    }
                    pendingTransaction = null;
                    if (pendingPackageLayout != null) {
                        clickInterceptor.setVisibility(View.GONE);
                        pendingPackageLayout.setVisibility(View.GONE);
                    }
                    dialogDismissed = true;
                } else {
                    // Any other status, or a status with no data, keeps the purchase pending and
                    // tells the user so.
                    showPendingDialog();
                }
            }
        }

        /**
         * Replaces the shared progress dialog with a purchase-pending notice, shown only while
         * auto-sync is on. Its OK button shows the pending panel but not the overlay. It also sets
         * dialogDismissed to false, so list taps stay ignored until a later check resolves the
         * purchase.
         */
        private void showPendingDialog() {
            if (CommonStore.getInstance().progressDialog != null
                    && CommonStore.getInstance().progressDialog.isShowing()) {
                try {
                    CommonStore.getInstance().progressDialog.cancel();
                } catch (IllegalArgumentException e) {
                    JLog.error("SalesHomeFragment", "Error dismissing common progress dialog", e);
                }

            }

            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            FrameLayout frameLayout = new FrameLayout(getActivity());
            dialog.setView(frameLayout);

            View view = dialog.getLayoutInflater().inflate(R.layout.success_dialog_purchase_pending,
                    frameLayout);

            Button okButton = (Button) view.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pendingTransaction != null) {
                        pendingPackageName.setText(pendingTransaction.getProductName());
                    }
                    pendingPackageLayout.setVisibility(View.VISIBLE);
                    dialogDismissed = false;
                    dialog.cancel();
                }
            });

            if (CommonStore.getInstance().getAutoSync()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    JLog.error("SalesHomeFragment", "Error when showing success dialog", e);
                }
            }
        }
    }

}
