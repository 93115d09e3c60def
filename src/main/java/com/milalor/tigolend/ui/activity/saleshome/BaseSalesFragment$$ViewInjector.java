/*
 * Binds the fragment's required progress bar from its layout id in inject, and clears it in reset
 * once the fragment's view is torn down.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.milalor.tigotepresta.co.R;

public class BaseSalesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseSalesFragment target, Object source) {
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.homeProgress_ProgressBar, "field 'mProgressBar'");
  }

  public static void reset(BaseSalesFragment target) {
    target.progressBar = null;
  }
}
