/*
 * Binds the views of HistoryFragment's layout to its package-visible fields, and clears them
 * again. inject looks up each required view by id in the source through the ButterKnife finder and
 * casts it to the field's widget type. reset nulls the same seven fields. inject must run after
 * the layout is inflated, and reset runs when the view is torn down, so the fragment's null check
 * on progressBar can tell a destroyed view apart.
 */
package com.milalor.tigolend.ui.activity.history;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.R;

public class HistoryFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder,
                              final com.milalor.tigolend.ui.activity.history.HistoryFragment target,
                              Object source) {
        // android.R.id.list is the platform id that ListFragment expects for its list. The quoted
        // string is only a label for the error that findRequiredView raises when the id is
        // missing.
        target.loansListView = (android.widget.ListView) finder.findRequiredView(source,
                        android.R.id.list, "field 'mLoansListView'");
        target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source,
                        R.id.progress_ProgressBar, "field 'mProgressBar'");
        target.noLoansLayout = (android.widget.LinearLayout) finder.findRequiredView(source,
                        com.milalor.tigotepresta.co.R.id.no_outstanding_loans_layout, "field 'mNoLoansLayout'");
        target.loanHistoryLayout = (android.widget.LinearLayout) finder.findRequiredView(source,
                        com.milalor.tigotepresta.co.R.id.loan_history_LinearLayout, "field 'mLoanHistoryLayout'");
        target.noLoansCheckmarkImage = (android.widget.ImageView) finder.findRequiredView(source,
                        com.milalor.tigotepresta.co.R.id.no_loans_checkmark_imageView, "field 'mNoOutLoansImageView'");
        target.tryAgainTextView = (android.widget.TextView) finder.findRequiredView(source,
                        com.milalor.tigotepresta.co.R.id.please_try_again_textView, "field 'mTryAgainTextView'");
        target.noLoansTextView = (android.widget.TextView) finder.findRequiredView(source,
                        com.milalor.tigotepresta.co.R.id.no_loans_outstanding_textView, "field 'mNoLoansTextView'");
    }

    /**
     * Leaves the target holding no references to the destroyed view hierarchy.
     */
    public static void reset(com.milalor.tigolend.ui.activity.history.HistoryFragment target) {
        target.loansListView = null;
        target.progressBar = null;
        target.noLoansLayout = null;
        target.loanHistoryLayout = null;
        target.noLoansCheckmarkImage = null;
        target.tryAgainTextView = null;
        target.noLoansTextView = null;
    }
}
