/*
 * Drives the pager from the radio group: the checked id's index in pages becomes the current page.
 * For example, the fourth id gives setCurrentItem(3) and then skipClicked.
 */
package com.milalor.tigolend.ui.activity.intro;

import android.widget.RadioGroup;

class IntroRadioListener implements RadioGroup.OnCheckedChangeListener {
    final IntroActivity activity;

    IntroRadioListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.viewPager.setCurrentItem(this.activity.pages.indexOf(checkedId));
        // Reaching the last page ends the intro
        if (this.activity.pages.indexOf(checkedId) == 3) {
            this.activity.skipClicked();
        }
    }
}
