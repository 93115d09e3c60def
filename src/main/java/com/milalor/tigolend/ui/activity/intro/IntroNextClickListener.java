/*
 * Debounced click listener for the intro next button that forwards each accepted click to
 * IntroActivity.nextClicked and ignores the view.
 */
package com.milalor.tigolend.ui.activity.intro;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class IntroNextClickListener extends DebouncingOnClickListener {
    final IntroActivity activity;

    IntroNextClickListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.nextClicked();
    }
}
