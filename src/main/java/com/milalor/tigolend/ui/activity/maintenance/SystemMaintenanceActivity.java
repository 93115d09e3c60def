/*
 * Screen shown when the app cannot continue. onCreate raises the shared store's force-update flag
 * and picks its message from boolean intent extras. returnToSplash clears that flag and the
 * initialized flag, then restarts from SplashActivity. onResume and onPause switch auto-sync and
 * app-event logging on and off together. onPause also records the background time that onRestart
 * compares to decide whether to route back through the splash screen.
 */
package com.milalor.tigolend.ui.activity.maintenance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.tigolend.JuvoApplication;
import com.milalor.tigolend.ui.activity.splash.SplashActivity;
import com.milalor.tigolend.util.FacebookUtil;
import com.milalor.tigolend.util.PrefsUtil;
import com.milalor.tigotepresta.co.R;

@SuppressLint({"SimpleDateFormat"})
public class SystemMaintenanceActivity extends AppCompatActivity {
    private static final String TAG = SystemMaintenanceActivity.class.getSimpleName();
    Toolbar toolbar;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_maintenance);
        ButterKnife.inject(this);
        setSupportActionBar(this.toolbar);
        TextView mIntroText1 = (TextView) findViewById(R.id.sign_in_intro_text1);
        TextView mIntroText2 = (TextView) findViewById(R.id.sign_in_intro_text2);
        CommonStore.getInstance().setForceUpdate(true);
        // getExtras() is used here without a hasExtra check, so the starting intent must carry an
        // extras bundle; a missing key reads as false.
        if (getIntent().getExtras().getBoolean("network_failure")) {
            mIntroText1.setText(getString(R.string.please_check_network));
            mIntroText2.setText(getString(R.string.please_check_network_subtext));
        }
        // The checks run in order and a later match overwrites earlier text. With both
        // network_failure and sim_state_failure true, the SIM message wins and the second line is
        // hidden.
        if (getIntent().hasExtra("cellular_failure") && getIntent().getExtras().getBoolean("cellular_failure")) {
            mIntroText1.setText(getString(R.string.cellular_failure));
            mIntroText2.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("sim_state_failure") && getIntent().getExtras().getBoolean("sim_state_failure")) {
            mIntroText1.setText(getString(R.string.please_insert_sim_card));
            mIntroText2.setVisibility(View.GONE);
        }
    }

    void returnToSplash() {
        CommonStore.getInstance().setInitialized(false);
        CommonStore.getInstance().setForceUpdate(false);
        Intent intent = new Intent(JuvoApplication.getAppContext(), SplashActivity.class);
        // CLEAR_TOP removes activities above an existing SplashActivity in the task, and finish
        // drops this screen too, so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonStore.getInstance().setAutoSync(true);
        FacebookUtil.activateAppEvents(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrefsUtil.recordBackgroundTime();
        CommonStore.getInstance().setAutoSync(false);
        FacebookUtil.deactivateAppEvents(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Go back through the splash screen when not initialized or after five minutes in the background
        if (!CommonStore.getInstance().getInitialized() || System.currentTimeMillis() - PrefsUtil.getBackgroundTime() > 300000) {
            CommonStore.getInstance().setInitialized(false);
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }
    }
}
