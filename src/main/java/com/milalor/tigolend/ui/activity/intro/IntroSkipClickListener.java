/*
 * Debounced click listener for the intro skip button that forwards each accepted click to
 * IntroActivity.skipClicked.
 */
package com.milalor.tigolend.ui.activity.intro;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class IntroSkipClickListener extends DebouncingOnClickListener {
    final IntroActivity activity;

    IntroSkipClickListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.skipClicked();
    }
}
