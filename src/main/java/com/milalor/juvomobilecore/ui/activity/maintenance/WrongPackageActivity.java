/*
 * Explains why the app cannot be used with the current number: the number's package belongs to
 * another country's app, no app exists for that country, the line is postpaid, or the account is
 * inactive. onCreate reads msisdn, country code, language and package info from the CommonStore
 * singleton and applies the package branch. It then applies the postpaid_not_allowed and
 * inactive_account extras in that order, and each can overwrite texts, visibility and click
 * listeners set earlier. The listeners open the other app's URL, return to phone-number entry, or
 * hand off to a regional app. All of them clear the store's initialized flag, and all but the URL
 * button also clear force update.
 */
package com.milalor.juvomobilecore.ui.activity.maintenance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.analytics.AnalyticManager;
import com.milalor.juvomobilecore.enumeration.Flavor;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.ui.activity.account.SignInOrUpPhoneNumberActivity;
import com.milalor.juvomobilecore.util.PrefsUtil;

import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class WrongPackageActivity extends AppCompatActivity {

    private static final String TAG = WrongPackageActivity.class.getSimpleName();


    public static Intent createIntent(Context context) {
        return new Intent(context, WrongPackageActivity.class);
    }

    public static Intent createNetworkFailureIntent(Context context, boolean networkFailure) {
        return createFailureIntent(context, networkFailure, false);
    }

    /**
     * inactive_account is put only when true because onCreate tests for its presence, not its
     * value; putting false would still show the inactive-account texts.
     */
    public static Intent createFailureIntent(Context context, boolean networkFailure, boolean inactiveAccount) {
        Intent intent = createIntent(context);
        intent.putExtra("network_failure", networkFailure);
        if (inactiveAccount) {
            intent.putExtra("inactive_account", inactiveAccount);
        }
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wrong_package);

        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // A TextView that first shows the phone number and is later reused for the postpaid or
        // inactive message.
        TextView phoneNumberEditText = (TextView) findViewById(R.id.phone_number_field);
        TextView phoneNumberLabelText = (TextView) findViewById(R.id.package_country_text);
        TextView useCountryService = (TextView) findViewById(R.id.use_country_service_textView);
        Button restartButton = (Button) findViewById(R.id.restart_Button);

        String analyticsScreen;

        // Set on every path; only the retry and regional-app listeners reset it, and the app-URL
        // button does not.
        CommonStore.getInstance().setForceUpdate(true);

        if (CommonStore.getInstance().getMsisdn() != null) {
            phoneNumberEditText.setText(CommonTasks.getInstance().getPhoneNumberDigits(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getCountryCode()));
        }


        // All four checks must hold for the wrong-country case. For example, a package with a name
        // but a null country code falls to the no-app branch, which hides the restart button and
        // shows the country-service text.
        if (CommonStore.getInstance().getPackageInfo() != null && CommonStore.getInstance().getPackageInfo().getPackageName() != null &&
                CommonStore.getInstance().getPackageInfo().getCountryCode() != null && !CommonStore.getInstance().getPackageInfo().getPackageName().isEmpty()) {
            // The Locale pairs the app language with the upper-cased package country so that
            // getDisplayCountry names that country in the app's language; language "es" with
            // country code "co" gives "Colombia".
            Locale locale = new Locale(CommonStore.getInstance().getLanguage(), CommonStore.getInstance().getPackageInfo().getCountryCode().toUpperCase());
            phoneNumberLabelText.setText(String.format(getString(R.string.install_country_app), locale.getDisplayCountry()));
            analyticsScreen = "ErrorWrongCountry";
        } else {
            phoneNumberLabelText.setText(getString(R.string.tigo_unavailable_in_country));
            useCountryService.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.GONE);
            analyticsScreen = "ErrorWrongCountryNoAppAvailable";
        }

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonStore.getInstance().setInitialized(false);
                // Opens the other app's URL with ACTION_VIEW in a new task; when the URL is empty
                // nothing happens, and this screen stays open either way.
                if (CommonStore.getInstance().getPackageInfo() != null && !CommonStore.getInstance().getPackageInfo().getAppUrl().isEmpty()) {
                    Uri uri = Uri.parse(CommonStore.getInstance().getPackageInfo().getAppUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // Both the link text and the number field start with the retry listener; the postpaid
        // branch below may replace them.
        TextView enterDifferentPhoneNumber = (TextView) findViewById(R.id.enter_phone_number);
        enterDifferentPhoneNumber.setOnClickListener(new RetryPhoneOnClickListener());
        phoneNumberEditText.setOnClickListener(new RetryPhoneOnClickListener());


        // Tested by presence only, like inactive_account. It hides the retry options and shows a
        // prepaid-only message instead. In El Salvador and Colombia the restart button is shown
        // again and all three clickable views launch the regional app. In other regions the button
        // keeps whatever visibility and listener the package branch gave it.
        if (getIntent().hasExtra("postpaid_not_allowed")) {
            enterDifferentPhoneNumber.setVisibility(View.GONE);
            useCountryService.setVisibility(View.GONE);
            if (Flavor.isCurrentRegion(Flavor.GUATEMALA)) {
                phoneNumberEditText.setText(getString(R.string.application_only_available_to_prepaid_gt));
            } else {
                phoneNumberEditText.setText(getString(R.string.application_only_available_to_prepaid));
            }
            phoneNumberLabelText.setVisibility(View.GONE);
            analyticsScreen = "ErrorPostpaidUser";
            if (Flavor.isCurrentRegion(Flavor.ELSALVADOR)) {
                phoneNumberLabelText.setVisibility(View.VISIBLE);
                phoneNumberLabelText.setText(R.string.use_mi_tigo_el_salvador);
                restartButton.setVisibility(View.VISIBLE);
                restartButton.setText(getString(R.string.go_to));
                enterDifferentPhoneNumber.setOnClickListener(new LaunchMiTigoSvClickListener());
                phoneNumberEditText.setOnClickListener(new LaunchMiTigoSvClickListener());
                restartButton.setOnClickListener(new LaunchMiTigoSvClickListener());
            } else if (Flavor.isCurrentRegion(Flavor.COLOMBIA)) {
                restartButton.setVisibility(View.VISIBLE);
                restartButton.setText(getString(R.string.go_to));
                enterDifferentPhoneNumber.setOnClickListener(new LaunchMiTigoCoClickListener());
                phoneNumberEditText.setOnClickListener(new LaunchMiTigoCoClickListener());
                restartButton.setOnClickListener(new LaunchMiTigoCoClickListener());
            }
        }

        // Applied last, so its texts win over the postpaid branch, but analyticsScreen keeps the
        // value set earlier.
        if (getIntent().hasExtra("inactive_account")) {
            enterDifferentPhoneNumber.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
            useCountryService.setVisibility(View.GONE);
            phoneNumberEditText.setText(getString(R.string.inactive_account));
            phoneNumberLabelText.setText(getString(R.string.for_more_information));
        }


        AnalyticManager.trackScreen(this, analyticsScreen);

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Auto sync is enabled only while resumed; unlike the maintenance screen, onStart does not
     * switch it off.
     */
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
        PrefsUtil.saveBackgroundTime(this);
        CommonStore.getInstance().setAutoSync(false);
    }


    /**
     * Sends the user back to phone-number entry to try a different number, clearing the
     * initialized and force update flags first. CLEAR_TOP finishes any activities above that
     * screen if it is already in the task, and finish() drops this one.
     */
    public class RetryPhoneOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CommonStore.getInstance().setInitialized(false);
            CommonStore.getInstance().setForceUpdate(false);
            Intent intent = new Intent(WrongPackageActivity.this, SignInOrUpPhoneNumberActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Tries the regional app through its URI scheme pinned to one package. resolveActivity returns
     * null when no installed app handles that intent, and the package's store web page opens
     * instead. This screen finishes in both cases.
     */
    public class LaunchMiTigoCoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CommonStore.getInstance().setInitialized(false);
            CommonStore.getInstance().setForceUpdate(false);
            Uri uri = Uri.parse("mitigoapp://");
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            launchIntent.setPackage("com.tigo.tigoapp");
            if (launchIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(launchIntent);
            } else {
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.tigo.tigoapp"));
                startActivity(launchIntent);
            }
            finish();
        }
    }


    /**
     * Same flow as LaunchMiTigoCoClickListener; only the package id and store link differ.
     */
    public class LaunchMiTigoSvClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CommonStore.getInstance().setInitialized(false);
            CommonStore.getInstance().setForceUpdate(false);
            Uri uri = Uri.parse("mitigoapp://");
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            launchIntent.setPackage("sv.com.tigo.tigoapp");
            if (launchIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(launchIntent);
            } else {
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=sv.com.tigo.tigoapp"));
                startActivity(launchIntent);
            }
            finish();
        }
    }

}
