/*
 * Shows a full-screen error page (maintenance by default, or no internet, no cellular service, or
 * a SIM problem) and lets the user restart the app flow. onCreate picks the icon, texts and
 * analytics screen name from boolean intent extras. The restart button routes either to
 * SplashActivity or to the activity class held in CommonStore.targetClass. The CommonStore
 * singleton is shared state: force update is set while this screen is built and cleared on
 * restart, and auto sync is on only between onResume and onPause. onPause stores the background
 * time that onRestart reads to decide whether to go back to the splash screen.
 */
package com.milalor.juvomobilecore.ui.activity.maintenance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.analytics.AnalyticManager;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.ui.activity.splash.SplashActivity;
import com.milalor.juvomobilecore.util.PrefsUtil;

@SuppressLint("SimpleDateFormat")
public class SystemMaintenanceActivity extends AppCompatActivity {

    private static final String TAG = SystemMaintenanceActivity.class.getSimpleName();

    Button restartButton;


    public static Intent createIntent(Context context) {
        return new Intent(context, SystemMaintenanceActivity.class);
    }

    public static Intent createNetworkFailureIntent(Context context, boolean networkFailure) {
        Intent intent = createIntent(context);
        // Only the network flag is written here. onCreate also reads cellular_failure,
        // sim_state_failure and sim_ready_failure, and each takes effect only when it is present
        // and true.
        intent.putExtra("network_failure", networkFailure);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_maintenance);

        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.action_bar_sales_home_drawable));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        restartButton = (Button) findViewById(R.id.restart_Button);

        TextView useMiTigoThisApp = (TextView) findViewById(R.id.sign_in_intro_text1);
        TextView useMiTigoThisApp2 = (TextView) findViewById(R.id.sign_in_intro_text2);
        ImageView alertIcon = (ImageView) findViewById(R.id.alert_icon);

        String analyticScreen = "ErrorMaintenance";
        // Set before any branch, so every variant of this screen sets force update; the restart
        // listener resets it to false.
        CommonStore.getInstance().setForceUpdate(true);

        // The four checks run in sequence and each overwrites the icon, first text and screen
        // name, so when several flags are true the last one wins. For example, network and
        // sim_ready both true shows the sim_ready texts and tracks "ErrorInsertSIM". With no true
        // flag, the layout's default content and "ErrorMaintenance" remain.
        if (getIntent().hasExtra("network_failure")) {
            if (getIntent().getExtras().getBoolean("network_failure")) {
                alertIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.internet_icon));
                useMiTigoThisApp.setText(getString(R.string.please_check_network));
                useMiTigoThisApp2.setText(getString(R.string.please_check_network_subtext));
                analyticScreen = "ErrorNoInternet";
            }
        }
        if (getIntent().hasExtra("cellular_failure")) {
            if (getIntent().getExtras().getBoolean("cellular_failure")) {
                alertIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cell_service_icon));
                useMiTigoThisApp.setText(getString(R.string.cellular_failure));
                useMiTigoThisApp2.setVisibility(View.GONE);
                analyticScreen = "ErrorNoCellService";
            }
        }
        if (getIntent().hasExtra("sim_state_failure")) {
            if (getIntent().getExtras().getBoolean("sim_state_failure")) {
                alertIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sim_icon));
                useMiTigoThisApp.setText(getString(R.string.please_insert_sim_card));
                useMiTigoThisApp2.setVisibility(View.GONE);
                analyticScreen = "ErrorInsertSIM";
            }

        }
        // Uses the same icon and analytics name as the sim_state case, so analytics cannot tell
        // these two apart; only the first text differs.
        if (getIntent().hasExtra("sim_ready_failure")) {
            if (getIntent().getExtras().getBoolean("sim_ready_failure")) {
                alertIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sim_icon));
                useMiTigoThisApp.setText(getString(R.string.please_make_sure_sim_active));
                useMiTigoThisApp2.setVisibility(View.GONE);
                analyticScreen = "ErrorInsertSIM";
            }

        }

        AnalyticManager.trackScreen(this, analyticScreen);


        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonStore.getInstance().setInitialized(false);
                CommonStore.getInstance().setForceUpdate(false);
                Intent intent;
                // A "0" msisdn is handled like a missing target class: the user restarts from the
                // splash screen instead of going straight to the stored target activity.
                if (CommonStore.targetClass == null || "0".equals(CommonStore.getInstance().getMsisdn())) {
                    intent = new Intent(SystemMaintenanceActivity.this, SplashActivity.class);
                } else {
                    intent = new Intent(SystemMaintenanceActivity.this, CommonStore.targetClass);
                }
                // CLEAR_TOP finishes any activities above the target if it is already in the task,
                // and finish() removes this screen so back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    public void onStart() {
        // Auto sync is turned off before super.onStart(); with onResume and onPause, this keeps it
        // enabled only while the activity is in the foreground.
        CommonStore.getInstance().setAutoSync(false);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonStore.getInstance().setAutoSync(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records when the activity leaves the foreground; onRestart compares this time with the
        // current time.
        PrefsUtil.saveBackgroundTime(this);
        CommonStore.getInstance().setAutoSync(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Go back to the splash screen when not initialized or after more than five minutes in the background
        if (!CommonStore.getInstance().getInitialized() || (System.currentTimeMillis() - PrefsUtil.getBackgroundTime(this) > 5 * 60 * 1000)) {
            // 5 * 60 * 1000 is 300000 ms, so a restart after 301 s in the background goes to the
            // splash screen. The initialized flag is cleared first, the same state the restart
            // button sets, and this activity is not finished here.
            CommonStore.getInstance().setInitialized(false);
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }
    }

}
