/*
 * Shows the subscriber's loan history as a list tab, with a header row holding the phone number
 * and the outstanding balance. A fetch with the msisdn and access token from CommonStore starts
 * when the view is created. Another starts when the tab becomes visible after a newer purchase,
 * and refreshLoans can start one too. Each GetOutstandingLoansAsyncTask fetches on a background
 * thread, then validateResponse and onLoansReceived store the loans, record the balance update
 * time, show error dialogs and rebuild the list from TigoLendingData. The balance field is also
 * updated by ScoringRetrievedEvent while the fragment is registered, between onStart and onStop.
 */
package com.milalor.tigolend.ui.activity.history;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.Loan;
import com.milalor.juvomobilecore.model.OutstandingLoans;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.remote.model.GetSubscriberScoringParams;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.util.JLog;
import com.milalor.juvomobilecore.util.JuvoCurrencyUtil;
import com.milalor.juvomobilecore.util.dialog.DialogUtil;
import com.milalor.tigolend.event.ScoringRetrievedEvent;
import com.milalor.tigolend.service.TigoLendingData;
import com.milalor.tigolend.service.rest.TigoLendingClient;
import com.milalor.tigolend.service.task.JuvoRestAsyncTask;
import com.milalor.tigolend.util.EsDateUtils;
import com.milalor.tigolend.util.PrefsUtil;
import com.milalor.tigolend.util.StorageUtil;
import com.milalor.tigotepresta.co.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class HistoryFragment extends ListFragment implements TraceFieldInterface {

    /**
     * Takes no arguments because the fragment reads all its input from CommonStore and
     * TigoLendingData.
     */
    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Header-row views are looked up in onViewCreated rather than injected, so ButterKnife.reset
     * leaves them set.
     */
    TextView phoneNumberField;

    TextView outstandingBalanceField;

    LinearLayout listItemTitleLayout;

    /**
     * Backing list shared with the adapter; updateLoansView creates it on first use, then clears
     * and refills it in place.
     */
    ArrayList<Loan> loans;

    OutstandingLoansAdapater loansAdapter;

    /**
     * Most recent loan fetch; it stays null until onViewCreated, and refreshLoans reads its status
     * to avoid overlapping requests.
     */
    private GetOutstandingLoansAsyncTask loansTask;

    boolean listInitialized;

    /**
     * These are filled by HistoryFragment$$ViewInjector.inject and nulled by its reset; they are
     * package-private so that injector can assign them.
     */
    ListView loansListView;
    ProgressBar progressBar;
    LinearLayout noLoansLayout;
    LinearLayout loanHistoryLayout;
    ImageView noLoansCheckmarkImage;
    TextView tryAgainTextView;
    TextView noLoansTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Injection must follow inflation and precede onViewCreated, which already uses
        // loansListView.
        ButterKnife.inject(this, view);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflate the header view.
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.history_list_header, null, false);
        // The header is added before updateLoansView calls setAdapter, as older ListView versions
        // require; it scrolls with the list.
        loansListView.addHeaderView(headerView);
        phoneNumberField = (TextView) headerView.findViewById(R.id.phone_number_field);
        outstandingBalanceField = (TextView) headerView.findViewById(R.id.outstanding_balance_field);
        listItemTitleLayout = (LinearLayout) headerView.findViewById(R.id.list_item_title_layout);

        listInitialized = false;

        // Set the view content.
        phoneNumberField.setText(String.format("%s %s",
                getResources().getString(com.milalor.juvomobilecore.R.string.my_line),
                CommonTasks.getInstance().formatPhoneNumber(CommonStore.getInstance().getMsisdn(),
                        CommonStore.getInstance().getCountryCode())));

        // Retrieve the subscriber's outstanding loans.
        loansTask = new GetOutstandingLoansAsyncTask(getActivity());
        // The first fetch starts as soon as the view exists, whether or not the tab is visible;
        // refreshLoans depends on loansTask being set here.
        loansTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(),
                CommonStore.getInstance().getAccessToken()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The isResumed check keeps this from touching views when a pager calls it on a fragment
        // that has not been created or resumed yet.
        super.setUserVisibleHint(isVisibleToUser);

        // Update the loans if the tab is visible
        if (isResumed() && isVisibleToUser) {
            // Update the current balance.
            if (outstandingBalanceField != null && TigoLendingData.getInstance().getSubscriberScore() != null
                    && TigoLendingData.getInstance().getSubscriberScore().getDebtOutstanding() != null) {
                // Guarded because the score may not have been loaded yet; onEvent fills the field
                // in later.
                outstandingBalanceField.setText(
                        JuvoCurrencyUtil.formatCurrency(getActivity(),
                                TigoLendingData.getInstance().getSubscriberScore().getDebtOutstanding()));
            }

            // Refresh the loans if a purchase was made after the last balance update
            if (PrefsUtil.getLastPurchase() > PrefsUtil.getLastBalanceUpdate()) {
                // Retrieve the subscriber's outstanding loans.
                loansTask = new GetOutstandingLoansAsyncTask(getActivity());
                // For example, a purchase recorded at 200 after a balance update at 150 starts a
                // fetch, and validateResponse then records a newer update, so the next visibility
                // change skips the refresh.
                loansTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(),
                        CommonStore.getInstance().getAccessToken()));

                // Update the screen
                loanHistoryLayout.setVisibility(View.GONE);
                noLoansLayout.setVisibility(View.GONE);
                // Hides both result layouts behind the spinner; updateLoansView reverses this when
                // the response arrives.
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is needed for onEvent to receive scores. It is paired with the unregister
        // in onStop(), which runs before super.
        EventBus.getDefault().register(this);
        // Reports the start to the monitoring agent; it is paired with activityStopped in onStop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!listInitialized) {
            listInitialized = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the reset every injected view is null; updateLoansView and validateResponse check
        // progressBar and skip late responses.
        ButterKnife.reset(this);
    }

    /**
     * EventBus finds this handler by its name and event type. The header field is set here because
     * onViewCreated runs before onStart registers the fragment.
     */
    public void onEvent(ScoringRetrievedEvent scoringRetrievedEvent) {
        outstandingBalanceField.setText(JuvoCurrencyUtil.formatCurrency(getActivity(), scoringRetrievedEvent.getScore()));
    }

    /**
     * Does nothing when no fetch was ever started, since loansTask is null before onViewCreated. A
     * pending or finished task is replaced by a new one, but a running one is left alone.
     */
    public void refreshLoans() {
        // Only start a new request if the previous one is not running
        if (loansTask != null && loansTask.getStatus() != AsyncTask.Status.RUNNING) {
            loansTask = new GetOutstandingLoansAsyncTask(getActivity());
            loansTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(),
                    CommonStore.getInstance().getAccessToken()));
        }
    }


    /**
     * An inner class, so it can reach the fragment's views and loans list, and it keeps the
     * fragment referenced while it runs.
     */
    public class GetOutstandingLoansAsyncTask extends JuvoRestAsyncTask {

        public GetOutstandingLoansAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the first parameter is used, and it must be a GetSubscriberScoringParams or the
            // cast throws.
            return fetchLoans((GetSubscriberScoringParams) params[0]);
        }

        protected Result<Response<OutstandingLoans>> fetchLoans(GetSubscriberScoringParams... params) {
            GetSubscriberScoringParams param = params[0];
            return TigoLendingClient.getInstance().fetchOutstandingLoans(param);
        }

        /**
         * Returns true only when the first result flag reports success and the base check agrees;
         * a null or empty flag list yields false without any dialog.
         */
        @Override
        protected boolean validateResponse(Response response) {

            // Display the loans, regardless of whether there is an error
            updateLoansView();

            // Recorded on failure too, which also stops the visibility refresh in setUserVisibleHint.
            PrefsUtil.recordBalanceUpdate();

            boolean success = false;
            List<ResultFlags> resultFlags;

            if (response.getResultFlags() != null && response.getResultFlags().size() > 0) {
                // Get the first result flag.
                resultFlags = response.getResultFlags();
                ResultFlags resultFlag = resultFlags.get(0);

                // Only the first flag decides the outcome, and any later flags are ignored.
                if (resultFlag.getResultCode() != ResultCode.SUCCESS.getValue()) {
                    if (progressBar == null) {
                        // A late reply after onDestroyView: there is no screen to show the failure on.
                    } else if (resultFlag.getErrorData() != null && resultFlag.getErrorData().size() > 0 && resultFlag.getErrorData().get(0).getMessage() != null) {
                        // An error entry with a message shows that message verbatim. Code 502,
                        // compared without case, also switches the empty-state layout to the
                        // max-requests text with a retry hint.
                        String message = resultFlag.getErrorData().get(0).getMessage();
                        String code = null;
                        if (resultFlag.getErrorData().get(0).getCode() != null) {
                            code = resultFlag.getErrorData().get(0).getCode();
                        }
                        // For codes other than 502, the empty-state layout keeps whatever icon and
                        // text it already had.
                        DialogUtil.showMessageDialog(HistoryFragment.this.getActivity(), message);

                        // If the maximum number of requests has been reached
                        if (code != null && code.equalsIgnoreCase("502")) {
                            // Display the max requests message
                            noLoansCheckmarkImage.setVisibility(View.GONE);
                            tryAgainTextView.setVisibility(View.VISIBLE);
                            noLoansTextView.setText(HistoryFragment.this.getString(R.string.reached_max_requests));
                        }

                    } else {
                        // Default error message
                        noLoansCheckmarkImage.setVisibility(View.VISIBLE);
                        // When there is no usable error message, the empty-state layout is reset
                        // to its default checkmark and text before the generic error dialog
                        // appears.
                        tryAgainTextView.setVisibility(View.GONE);
                        noLoansTextView.setText(HistoryFragment.this.getString(R.string.no_outstanding_loans));
                        DialogUtil.showMessageDialog(HistoryFragment.this.getActivity(),
                                HistoryFragment.this.getString(com.milalor.juvomobilecore.R.string.generic_error));
                    }
                } else {
                    // Let the base task handle the successful response
                    success = super.validateResponse(response);
                }
            }
            return success;
        }

        @Override
        protected void handleResponse(Object outstandingLoansResponse) {
            // The object is the result handed over by the base task and is cast without a check to
            // a Response.
            onLoansReceived((Response) outstandingLoansResponse);
        }

        protected void onLoansReceived(Response<OutstandingLoans> outstandingLoansResponse) {
            // The base handleResponse step runs first; loans are stored only when result data is
            // non-empty, and the view is then rebuilt a second time.
            super.handleResponse(outstandingLoansResponse);

            completeResponse(outstandingLoansResponse);

            // An empty result leaves the stored loans and the view built by validateResponse as
            // they were; result data must be non-null here.
            if (!outstandingLoansResponse.getResultData().isEmpty()) {
                // Save the outstanding loans locally.
                StorageUtil loansStorage = new StorageUtil(outstandingLoansResponse);
                // Storing fills TigoLendingData, which updateLoansView reads straight afterwards.
                loansStorage.storeOutstandingLoans();

                updateLoansView();
            }
        }

        private void updateLoansView() {

            // This guard returns before any view or the loans list is touched.
            if (progressBar == null) {
                return;
            }

            if (loans == null) {
                loans = new ArrayList<Loan>();
            }

            // Add the loan history.
            loans.clear();
            // Refilling the same list object keeps the adapter in step with TigoLendingData, whose
            // getLoan the rows read by position.
            loans.addAll(TigoLendingData.getInstance().getLoans());
            loansAdapter = new OutstandingLoansAdapater(loans);
            loansListView.setAdapter(loansAdapter);

            // Resize no loans layout to match the size of the listview beneath the transactions title
            noLoansLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup.LayoutParams layoutParams = noLoansLayout.getLayoutParams();

                        int firstVisiblePosition = loansListView.getFirstVisiblePosition();
                        View firstVisibleElement = loansListView.getChildAt(firstVisiblePosition);

                        // For example, a 900 px list whose child at that index is 200 px tall
                        // gives a 700 px empty-state layout. With no child yet, getChildAt returns
                        // null, and the catch logs the error and keeps the old height.
                        layoutParams.height = loansListView.getHeight() - firstVisibleElement.getHeight();

                        noLoansLayout.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        JLog.error("HistoryFragment", "Error resizing no loans layout", e);
                    }
                }
            });

            progressBar.setVisibility(View.GONE);
            loanHistoryLayout.setVisibility(View.VISIBLE);

            // With no loans, the empty-state layout is shown, the column titles in the header are
            // hidden and the list is marked not clickable.
            if (loans != null && loans.size() != 0) {
                noLoansLayout.setVisibility(View.GONE);
                listItemTitleLayout.setVisibility(View.VISIBLE);
                loansListView.setClickable(true);
            } else {
                noLoansLayout.setVisibility(View.VISIBLE);
                listItemTitleLayout.setVisibility(View.GONE);
                loansListView.setClickable(false);
            }
        }

    }

    /**
     * The row count comes from the fragment's loans list, while the row content comes from
     * TigoLendingData.getLoan by position, so both must hold the same loans in the same order.
     */
    private class OutstandingLoansAdapater extends ArrayAdapter<Loan> {

        public OutstandingLoansAdapater(ArrayList<Loan> loans) {
            super(getActivity(), R.layout.outstanding_loan_item, HistoryFragment.this.loans);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If we weren't given a view, inflate one
            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in; a recycled row keeps
                // its old texts until they are overwritten below.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outstanding_loan_item, parent, false);
            }

            TextView loanDateTextView = (TextView) convertView.findViewById(R.id.loan_date);
            TextView loanAmountTextView = (TextView) convertView.findViewById(R.id.loan_amount);
            TextView loanFeeTextView = (TextView) convertView.findViewById(R.id.loan_fee);
            TextView loanPendingAmt = (TextView) convertView.findViewById(R.id.amt_oustanding);
            TextView loanDueDate = (TextView) convertView.findViewById(R.id.loan_due_date);

            // Set the content
            Loan loan = TigoLendingData.getInstance().getLoan(position);

            // When getLoan returns null, a recycled row keeps the texts of the loan it showed
            // before.
            if (loan != null) {
                String formattedDate = EsDateUtils.formatShortDate(loan.getIssueDate());
                loanDateTextView.setText(formattedDate);

                // compareTo ignores scale, so 0 and 0.00 both count as not positive and the fee
                // becomes the main figure. A positive amount of 50.00 with a fee of 5.00 shows the
                // amount, with the fee line reading "+" then the formatted fee and the fee label.
                if (loan.getAmount().compareTo(new BigDecimal("0.00")) <= 0) {
                    // If the amount is not positive, display the fee as the loan amount
                    String formattedFee = JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getFee());
                    loanAmountTextView.setText(formattedFee);
                    // The fee line is cleared explicitly because a recycled row may still show an
                    // earlier fee.
                    loanFeeTextView.setText("");
                } else {
                    // Otherwise display the amount plus the fee
                    String formattedFee = String.format("+%s %s", JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getFee()), getString(R.string.fee));
                    String formattedAmount = JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getAmount());
                    loanFeeTextView.setText(formattedFee);
                    loanAmountTextView.setText(formattedAmount);
                }
                String formattedPendingAmt = JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getPendingAmount());
                loanPendingAmt.setText(formattedPendingAmt);
                // The due line joins the due label and the short due date with a single space.
                String formattedDueDate = String.format("%s %s", getString(R.string.due),
                        EsDateUtils.formatShortDate(loan.getDueDate()));
                loanDueDate.setText(formattedDueDate);
            }

            // Return the view
            return convertView;
        }
    }

    @Override
    public void _nr_setTrace(Trace trace) {
    }
}
