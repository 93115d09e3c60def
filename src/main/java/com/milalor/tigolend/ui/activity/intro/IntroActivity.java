/*
 * Intro pager with three content pages and an empty fourth page. Reaching the fourth page calls
 * skipClicked, which opens phone sign-in and finishes the intro. ButterKnife injects the views.
 * IntroPageListener checks the radio for each selected page, and the radio group's changes go to
 * IntroRadioListener. The pages list, the adapter and getCount must agree on four positions.
 */
package com.milalor.tigolend.ui.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.ui.activity.account.SignInOrUpPhoneNumberActivity;
import com.milalor.tigotepresta.co.R;

import java.util.Arrays;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    ViewPager viewPager;
    Button nextButton;
    TextView skipButton;
    /** Radio ids in pager order; the last page is empty and ends the intro. */
    final List<Integer> pages = Arrays.asList(R.id.intro_radio_welcome, R.id.intro_radio_top_up, R.id.intro_radio_level_up, R.id.intro_radio_end);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Must come after setContentView so the views exist to inject; viewPager is used right
        // below.
        ButterKnife.inject(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.intro_radioGroup);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new IntroPageListener(this, radioGroup));
        radioGroup.setOnCheckedChangeListener(new IntroRadioListener(this));
    }

    void nextClicked() {
        // From page 2 this moves to page 3, whose page listener calls skipClicked. A value past
        // getCount is clamped by the pager.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    void skipClicked() {
        // The last page calls this from both the pager and the radio listener; only the first leaves.
        if (!isFinishing()) {
            startActivity(new Intent(this, SignInOrUpPhoneNumberActivity.class));
            finish();
        }
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    static class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return IntroFragmentWelcome.newInstance();
                case 1: return IntroFragmentTopUp.newInstance();
                case 2: return IntroFragmentLevelUp.newInstance();
                // Position 3 gets an empty Fragment; getCount limits positions to 0..3.
                default: return new Fragment();
            }
        }

        @Override
        public int getCount() {
            // Must equal pages.size(), because IntroPageListener looks up pages by position.
            return 4;
        }
    }
}
