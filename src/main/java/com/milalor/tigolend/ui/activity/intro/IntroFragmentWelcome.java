/*
 * Fragment for the first intro page that inflates its layout and sends an "Intro1" screen report
 * at most once per fragment instance. The trackScreenTask field marks that a report has been sent.
 * onStart and onStop notify ApplicationStateMonitor as a matched pair.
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
public class IntroFragmentWelcome extends Fragment implements TraceFieldInterface {
    /**
     * Stays null until the first report and is never cleared here. A new fragment instance starts
     * with null again, so it can send its own single report.
     */
    TrackScreenTask trackScreenTask;

    public static IntroFragmentWelcome newInstance() {
        return new IntroFragmentWelcome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_one, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The welcome screen is tracked only once
        if (isResumed() && isVisibleToUser && this.trackScreenTask == null) {
            // The task is stored before execute is called, so the null check blocks any later
            // visibility hint even while this report is still running.
            this.trackScreenTask = new TrackScreenTask(getActivity());
            this.trackScreenTask.execute(new TrackScreenParams[]{new TrackScreenParams(CommonStore.getInstance().getMsisdn(), "Intro1")});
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
