/*
 * List fragment that shows the subscriber's loans: a header row with the phone number and
 * outstanding balance, then one row per loan. onViewCreated adds the header and starts
 * GetOutstandingLoansAsyncTask. The task's validateResponse redraws the list from TigoLendingData,
 * records a balance update and shows error dialogs. handleResponse stores fresh loans through
 * StorageUtil and redraws again. setUserVisibleHint reloads when a purchase is newer than the last
 * balance update. A ScoringRetrievedEvent updates the balance while the fragment is registered
 * between onStart and onStop. onDestroyView nulls the injected views, and a null mProgressBar then
 * tells a late reply to skip all view work.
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

@Instrumented
public class CoHistoryFragment extends ListFragment implements TraceFieldInterface {

    /**
     * These seven fields are set by CoHistoryFragment$$ViewInjector and are null before
     * onCreateView and after onDestroyView.
     */
    ListView mLoansListView;

    ProgressBar mProgressBar;

    LinearLayout mNoLoansLayout;

    ImageView mNoOutLoansImageView;

    TextView mTryAgainTextView;

    TextView mNoLoansTextView;

    LinearLayout mLoanHistoryLayout;

    /**
     * These header views are found by hand in onViewCreated. ButterKnife.reset does not clear
     * them, so they outlive onDestroyView.
     */
    TextView phoneNumberField;
    TextView outstandingBalanceField;

    /**
     * This single list is shared with the adapter. refreshLoanList clears and refills it in place,
     * and getView reads rows from it by position.
     */
    ArrayList<Loan> loans;


    OutstandingLoansAdapater loansAdapter;
    /**
     * This stays null until onViewCreated runs. reloadLoans does nothing while it is null.
     */
    private GetOutstandingLoansAsyncTask loadTask;

    LinearLayout listItemTitleLayout;

    /**
     * This is set to false in onViewCreated and to true on the first onResume. Nothing else in
     * this class reads it.
     */
    boolean loaded;


    public static CoHistoryFragment newInstance() {
        return new CoHistoryFragment();
    }

    /**
     * @see android.support.v4.app.ListFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The injected fields can be used only after this call.
        ButterKnife.inject(this, view);

        return view;
    }

    /**
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        // The header is added here, before refreshLoanList sets any adapter, and takes list
        // position 0.
        View headerView= layoutInflater.inflate(R.layout.history_list_header, null, false);
        mLoansListView.addHeaderView(headerView);

        phoneNumberField = (TextView)headerView.findViewById(R.id.phone_number_field);
        outstandingBalanceField = (TextView)headerView.findViewById(R.id.outstanding_balance_field);
        listItemTitleLayout = (LinearLayout)headerView.findViewById(R.id.list_item_title_layout);

        loaded = false;

        // update screen with user account info
        phoneNumberField.setText(String.format("%s %s", getResources().getString(com.milalor.juvomobilecore.R.string.my_line), CommonTasks.getInstance().formatPhoneNumber(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getCountryCode())));

        // fetch loans from web service
        loadTask = new GetOutstandingLoansAsyncTask(getActivity());
        // The first load uses the msisdn and access token held in CommonStore.
        loadTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing unless both isResumed() and the flag are true.
        if ((!isResumed()) || (!isVisibleToUser))
            return;
        // The checks run in order, so a missing score or a missing debt value leaves the balance
        // text as it was.
        if ((this.outstandingBalanceField != null) && (TigoLendingData.getInstance().getSubscriberScore() != null) && (TigoLendingData.getInstance().getSubscriberScore().getDebtOutstanding() != null))
            this.outstandingBalanceField.setText(JuvoCurrencyUtil.formatCurrency(getActivity(), TigoLendingData.getInstance().getSubscriberScore().getDebtOutstanding()));
        // A purchase newer than the last recorded update triggers a fresh load. For example, with
        // getLastPurchase 200 and getLastBalanceUpdate 150 the list reloads, but equal values do
        // not. Every reply calls recordBalanceUpdate.
        if ((PrefsUtil.getLastPurchase() > PrefsUtil.getLastBalanceUpdate()))
        {
            this.loadTask = new GetOutstandingLoansAsyncTask(getActivity());
            this.loadTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));


            // The content is hidden and the spinner shown until refreshLoanList swaps them back.
            this.mLoanHistoryLayout.setVisibility(View.GONE);
            this.mNoLoansLayout.setVisibility(View.GONE);
            this.mProgressBar.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering here and unregistering in onStop limits onEvent delivery to the started
        // state.
        EventBus.getDefault().register(this);
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (this.loaded)
            return;
        this.loaded = true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulls the injected views; refreshLoanList and validateResponse check mProgressBar for
        // null so a late reply skips the view updates.
        ButterKnife.reset(this);
    }






    /**
     * This is called by EventBus only while registered. It formats the event's score as currency
     * in the header balance field.
     */
    public void onEvent(ScoringRetrievedEvent scoringRetrievedEvent) {
        this.outstandingBalanceField.setText(JuvoCurrencyUtil.formatCurrency(getActivity(), scoringRetrievedEvent.getScore()));
    }

    public void reloadLoans()
    {
        // This returns when no task has ever been created or the current one is still running, so
        // this path never starts a second load alongside a running one.
        if ((this.loadTask == null) || (this.loadTask.getStatus() == AsyncTask.Status.RUNNING))
            return;
        this.loadTask = new GetOutstandingLoansAsyncTask(getActivity());
        this.loadTask.executeTask(new GetSubscriberScoringParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()));
    }

    /**
     * Task for retrieving user outstanding loans
     */
    public class GetOutstandingLoansAsyncTask extends JuvoRestAsyncTask {
        public GetOutstandingLoansAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the first parameters object is passed on.
            return fetchOutstandingLoans((GetSubscriberScoringParams) params[0]);
        }

        protected Result<Response<OutstandingLoans>> fetchOutstandingLoans(GetSubscriberScoringParams... params) {
            GetSubscriberScoringParams param = params[0];
            return TigoLendingClient.getInstance().fetchOutstandingLoans(param);
        }

        @Override
        protected boolean validateResponse(Response response) {
            boolean validationSucceeded = false;

            // The list is redrawn from data already held in TigoLendingData before the result code
            // is checked. The balance update is recorded on every reply, including failures.
            refreshLoanList();
            PrefsUtil.recordBalanceUpdate();
            // Missing or empty flags fall through, and the method returns false with no dialog.
            if(response.getResultFlags() != null && response.getResultFlags().size()>0){
                ResultFlags resultFlags = (ResultFlags)response.getResultFlags().get(0);
                if(resultFlags.getResultCode().intValue() != ResultCode.SUCCESS.getValue()) {

                    // A null progress bar means the view was destroyed, so this branch skips all
                    // dialogs and view changes.
                    if(mProgressBar == null) {
                        // A late reply after onDestroyView: there is no screen to show the failure on.
                    }
                    else if(resultFlags.getErrorData() != null && resultFlags.getErrorData().size()>0 && resultFlags.getErrorData().get(0).getMessage() != null) {
                        String errorMessage = resultFlags.getErrorData().get(0).getMessage();
                        String errorCode = null;

                        if(resultFlags.getErrorData().get(0).getCode() != null) {
                            errorCode = resultFlags.getErrorData().get(0).getCode();
                        }

                        DialogUtil.showMessageDialog(getActivity(), errorMessage);

                        if(errorCode != null) {

                            // if code is 502 display retry status
                            if(errorCode.equalsIgnoreCase("502")) {
                                mNoOutLoansImageView.setVisibility(View.GONE);
                                mTryAgainTextView.setVisibility(View.VISIBLE);
                                mNoLoansTextView.setText(CoHistoryFragment.this.getString(R.string.reached_max_requests));
                            }
                        }
                    }
                    else {

                        // With no usable message, the empty state is reset to the plain no-loans
                        // text, and the generic error is shown.
                        mNoOutLoansImageView.setVisibility(View.VISIBLE);
                        mTryAgainTextView.setVisibility(View.GONE);
                        mNoLoansTextView.setText(CoHistoryFragment.this.getString(R.string.no_outstanding_loans));

                        DialogUtil.showMessageDialog(getActivity(), CoHistoryFragment.this.getString(com.milalor.juvomobilecore.R.string.generic_error));
                    }
                }
                else {

                    // Only a success code reaches the parent's validation, so only then can
                    // validationSucceeded be true.
                    validationSucceeded = super.validateResponse(response);
                }
            }

            return validationSucceeded;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void handleResponse(Object o) {
            // The raw Response argument makes Java pick the more specific overload below instead
            // of calling this method again.
            handleResponse((Response) o);
        }

        @SuppressWarnings("unchecked")
        protected void handleResponse(Response<OutstandingLoans> o) {
            super.handleResponse(o);

            completeResponse(o);

            // When the result data is empty, nothing is stored, and the list drawn in
            // validateResponse stays.
            if(!o.getResultData().isEmpty()) {
                StorageUtil storageUtil = new StorageUtil(o);
                storageUtil.storeOutstandingLoans();

                refreshLoanList(); // display outstanding loans on screen
            }
        }

        private void refreshLoanList() {



            // This guard keeps a reply that arrives after onDestroyView from touching nulled
            // views.
            if(mProgressBar!=null)
            {


                // The list is created on first use and then reused, so the adapter and getView
                // always see the same object.
                if (loans == null) {
                    loans = new ArrayList<Loan>();
                }

                loans.clear();
                loans.addAll(TigoLendingData.getInstance().getLoans());

                // A new adapter is built on each refresh, and it wraps the same loans list.
                loansAdapter = new OutstandingLoansAdapater(loans);
                mLoansListView.setAdapter(loansAdapter);

                // fit the no loans layout below the top list item
                mNoLoansLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewGroup.LayoutParams lp = mNoLoansLayout.getLayoutParams();
                            int topItemIndex = mLoansListView.getFirstVisiblePosition();
                            View topItem = mLoansListView.getChildAt(topItemIndex);
                            // The empty layout fills the space left under the top row. For
                            // example, a list 800 high whose top row is 200 gives 600. Any
                            // exception, such as a missing child view, is logged, and the previous
                            // height stays.
                            lp.height = mLoansListView.getHeight()-topItem.getHeight();
                            mNoLoansLayout.setLayoutParams(lp);
                        }
                        catch(Exception e) {
                            JLog.error("HistoryFragment", "Error resizing no loans layout", e);
                        }
                    }
                });

                mProgressBar.setVisibility(View.GONE);
                mLoanHistoryLayout.setVisibility(View.VISIBLE);

                // With no loans, the empty layout replaces the column titles and rows cannot be
                // clicked. Otherwise the reverse holds.
                if(loans != null && loans.size() == 0) {
                    mNoLoansLayout.setVisibility(View.VISIBLE);
                    listItemTitleLayout.setVisibility(View.GONE);
                    mLoansListView.setClickable(false);
                }
                else {
                    mNoLoansLayout.setVisibility(View.GONE);
                    listItemTitleLayout.setVisibility(View.VISIBLE);
                    mLoansListView.setClickable(true);
                }

            }

        }

    }

    /**
     * This adapter ignores its constructor argument and binds to the fragment's loans field.
     */
    private class OutstandingLoansAdapater extends ArrayAdapter<Loan> {
        public OutstandingLoansAdapater(ArrayList<Loan> loans) {
            super(getActivity(), R.layout.outstanding_loan_item, CoHistoryFragment.this.loans);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View loanView = convertView;
            if (loanView == null) {
                loanView = LayoutInflater.from(parent.getContext()).inflate(R.layout.outstanding_loan_item, parent, false);
            }

            TextView loanDate = (TextView)loanView.findViewById(R.id.loan_date);
            TextView loanAmount = (TextView)loanView.findViewById(R.id.loan_amount);
            TextView loanFee = (TextView)loanView.findViewById(R.id.loan_fee);
            TextView amountOutstanding = (TextView)loanView.findViewById(R.id.amt_oustanding);
            TextView loanDueDate = (TextView)loanView.findViewById(R.id.loan_due_date);

            ImageView outstandingCheckmark = (ImageView)loanView.findViewById(R.id.outstanding_check_mark);
            LinearLayout outstandingDateLayout = (LinearLayout)loanView.findViewById(R.id.outstanding_date_layout);

            // The row is read from the fragment's shared list, which refreshLoanList refills.
            Loan loan = loans.get(position);

            // The fee view is set to GONE for every row, and nothing in getView makes it visible
            // again.
            loanFee.setVisibility(View.GONE);

            if(loan != null) {
                loanDate.setText(EsDateUtils.formatShortDate(loan.getIssueDate()));

                // compareTo ignores scale, so 0 and 0.00 both count as zero. For example, amount
                // 0.00 with fee 5.00 shows 5.00 in the amount field.
                if(loan.getAmount().compareTo(new BigDecimal("0.00"))<=0) {
                    loanAmount.setText(JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getFee()));
                    loanFee.setText("");
                }
                else {
                    loanFee.setText(String.format("+%s %s", JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getFee()), getString(R.string.fee)));

                    loanAmount.setText(JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getAmount()));

                }

                // An outstanding loan shows its pending amount in red with a due date. A settled
                // loan shows 0.00 in blue and the bravo text in place of a date.
                if (loan.isOutstanding()) {
                    amountOutstanding.setTextColor(getResources().getColor(R.color.red));
                    amountOutstanding.setText(JuvoCurrencyUtil.formatCurrency(getActivity(), loan.getPendingAmount()));
                    loanDueDate.setText(String.format("%s %s",getString(R.string.due), EsDateUtils.formatShortDate(loan.getDueDate())));
                } else {
                    amountOutstanding.setTextColor(getResources().getColor(R.color.blue));
                    amountOutstanding.setText(JuvoCurrencyUtil.formatCurrency(getActivity(), new BigDecimal("0.00")));
                    loanDueDate.setText(getActivity().getString(R.string.bravo));
                }
            }

            return loanView;
        }
    }

    /**
     * This trace hook is left empty, so the trace passed in is dropped.
     */
    @Override
    public void _nr_setTrace(Trace trace) {
    }
}
