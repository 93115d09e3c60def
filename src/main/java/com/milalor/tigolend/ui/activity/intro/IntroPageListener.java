/*
 * Keeps the radio indicator in step with the pager: each selected page checks the radio id stored
 * at that index of the activity's pages, and selecting index 3 ends the intro through skipClicked.
 */
package com.milalor.tigolend.ui.activity.intro;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

class IntroPageListener extends ViewPager.SimpleOnPageChangeListener {
    final IntroActivity activity;
    final RadioGroup group;

    IntroPageListener(IntroActivity introActivity, RadioGroup radioGroup) {
        this.activity = introActivity;
        this.group = radioGroup;
    }

    @Override
    public void onPageSelected(int position) {
        this.group.check(this.activity.pages.get(position));
        if (position == 3) {
            this.activity.skipClicked();
        }
    }
}
