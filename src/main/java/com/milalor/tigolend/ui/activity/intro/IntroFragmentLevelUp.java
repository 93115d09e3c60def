/*
 * Fragment for one intro page that inflates its layout and reports a screen view labelled "Intro3"
 * when the page becomes visible while the fragment is resumed. onStart and onStop notify
 * ApplicationStateMonitor in matching pairs, so each start is followed by a stop.
 */
package com.milalor.tigolend.ui.activity.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.analytics.TrackScreenTask;
import com.milalor.juvomobilecore.remote.model.TrackScreenParams;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.tigotepresta.co.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class IntroFragmentLevelUp extends Fragment implements TraceFieldInterface {
    public static IntroFragmentLevelUp newInstance() {
        return new IntroFragmentLevelUp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_three, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions must hold. A hint that arrives before the fragment is resumed is
        // dropped, and nothing here retries it. Unlike the welcome page there is no once-only
        // guard, so every time this page is shown again while resumed, another "Intro3" report is
        // sent with the current getMsisdn value.
        if (isResumed() && isVisibleToUser) {
            new TrackScreenTask(getActivity()).execute(new TrackScreenParams[]{new TrackScreenParams(CommonStore.getInstance().getMsisdn(), "Intro3")});
        }
    }

    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    public void _nr_setTrace(Trace trace) {
    }
}
