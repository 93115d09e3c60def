/*
 * Binds the fragment's product list, the pending-package panel views and the touch-blocking
 * overlay from the inflated layout, after the base class injector has bound its own fields. reset
 * then clears the same fields. Each findRequiredView call takes the source, a view id and a field
 * description that ButterKnife puts in its error when a required view is missing.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import butterknife.ButterKnife;

import com.milalor.tigotepresta.co.R;

public class CoSalesHomeFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.milalor.tigolend.ui.activity.saleshome.CoSalesHomeFragment target, Object source) {
        // The base class fields are bound first, so any base setup that relies on them is done
        // before this class's own fields are set.
        BaseSalesFragment$$ViewInjector.inject(finder, target, source);
        // The list is looked up by the framework list id, so the layout must declare that id for a
        // required lookup to succeed.
        target.loanProductsListView = (android.widget.ListView) finder.findRequiredView(source, android.R.id.list, "field 'mLoanProductsListView'");
        target.pendingPackageLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.pending_package_layout, "field 'mPendingPackageLayout'");
        target.pendingCheckButton = (android.widget.Button) finder.findRequiredView(source, R.id.pending_package_check_Button, "field 'mPendingCheckButton'");
        target.pendingPackageIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.pending_package_icon, "field 'mPendingPackageIcon'");
        target.pendingPackageName = (android.widget.TextView) finder.findRequiredView(source, R.id.pending_package_name, "field 'mPendingPackageName'");
        target.clickInterceptor = finder.findRequiredView(source, R.id.click_interceptor, "field 'mClickInterceptor'");
    }

    public static void reset(com.milalor.tigolend.ui.activity.saleshome.CoSalesHomeFragment target) {
        // Base fields are cleared first, in the same order that inject binds them.
        BaseSalesFragment$$ViewInjector.reset(target);
        target.loanProductsListView = null;
        target.pendingPackageLayout = null;
        target.pendingCheckButton = null;
        target.pendingPackageIcon = null;
        target.pendingPackageName = null;
        target.clickInterceptor = null;
    }
}
