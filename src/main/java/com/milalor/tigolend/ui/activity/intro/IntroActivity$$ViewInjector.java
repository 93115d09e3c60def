/*
 * Binds IntroActivity's pager, next button and skip button to views found in source, and wires
 * each button to a debouncing listener that calls back into the activity. reset clears the same
 * three fields.
 */
package com.milalor.tigolend.ui.activity.intro;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.tigotepresta.co.R;

public class IntroActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, IntroActivity target, Object source) {
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.intro_viewPager, "field 'mViewPager'");
        // findRequiredView fails with this description in its message when the id is missing, so
        // every listed id must exist in the layout passed in.
        View nextButton = finder.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'nextClicked'");
        target.nextButton = (Button) nextButton;
        nextButton.setOnClickListener(new IntroNextClickListener(target));
        View skip_button = finder.findRequiredView(source, R.id.skip_button, "field 'skipButton' and method 'skipClicked'");
        target.skipButton = (TextView) skip_button;
        skip_button.setOnClickListener(new IntroSkipClickListener(target));
    }

    public static void reset(IntroActivity target) {
        target.viewPager = null;
        target.nextButton = null;
        target.skipButton = null;
    }
}
