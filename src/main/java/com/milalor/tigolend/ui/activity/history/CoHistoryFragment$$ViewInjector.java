/*
 * Binds the history fragment's view fields. inject looks up each required view by id in the source
 * and casts it to the field's type. reset sets the same seven fields back to null. After reset,
 * the fragment's null checks on mProgressBar show that its view is gone.
 */
package com.milalor.tigolend.ui.activity.history;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.R;

public class CoHistoryFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, CoHistoryFragment fragment, Object source) {
        // The list uses the platform id android.R.id.list, the id a ListFragment looks for. The
        // progress bar id comes from the core library's R, and the rest come from the app's R.
        fragment.mLoansListView = (ListView) finder.findRequiredView(source, android.R.id.list, "field 'mLoansListView'");
        fragment.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_ProgressBar, "field 'mProgressBar'");
        // The last argument names the field, so a missing view can be reported against the field
        // that needed it.
        fragment.mNoLoansLayout = (LinearLayout) finder.findRequiredView(source, com.milalor.tigotepresta.co.R.id.no_outstanding_loans_layout, "field 'mNoLoansLayout'");
        fragment.mNoOutLoansImageView = (ImageView) finder.findRequiredView(source, com.milalor.tigotepresta.co.R.id.no_loans_checkmark_imageView, "field 'mNoOutLoansImageView'");
        fragment.mTryAgainTextView = (TextView) finder.findRequiredView(source, com.milalor.tigotepresta.co.R.id.please_try_again_textView, "field 'mTryAgainTextView'");
        fragment.mNoLoansTextView = (TextView) finder.findRequiredView(source, com.milalor.tigotepresta.co.R.id.no_loans_outstanding_textView, "field 'mNoLoansTextView'");
        fragment.mLoanHistoryLayout = (LinearLayout) finder.findRequiredView(source, com.milalor.tigotepresta.co.R.id.loan_history_LinearLayout, "field 'mLoanHistoryLayout'");
    }

    /**
     * The fragment's onDestroyView calls ButterKnife.reset, and this clears all seven bindings.
     * The header views found in onViewCreated are not touched.
     */
    public static void reset(CoHistoryFragment target) {
        target.mLoansListView = null;
        target.mProgressBar = null;
        target.mNoLoansLayout = null;
        target.mNoOutLoansImageView = null;
        target.mTryAgainTextView = null;
        target.mNoLoansTextView = null;
        target.mLoanHistoryLayout = null;
    }
}
