/*
 * Binds the fragment's list view: the base class's views are bound first, then the view with id
 * android.R.id.list goes into loanProductsListView.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class SalesHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SalesHomeFragment target, Object source) {
    // Base bindings go first; reset clears them in the same order.
    BaseSalesFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mLoanProductsListView'");
    target.loanProductsListView = (ListView) view;
  }

  public static void reset(SalesHomeFragment target) {
    BaseSalesFragment$$ViewInjector.reset(target);
    target.loanProductsListView = null;
  }
}
