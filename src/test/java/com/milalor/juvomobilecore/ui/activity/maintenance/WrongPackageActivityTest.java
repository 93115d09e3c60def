/*
 * Tests WrongPackageActivity in three states: another country's app is offered, no country app
 * exists, and the postpaid_not_allowed or inactive_account flags are set. The first test reaches
 * the screen through the real sign-in flow: it puts a countryApp map on the backend's subscriber,
 * then uses SignInTest to submit the code, and expects the sign-in screen to start
 * WrongPackageActivity. The other tests build the screen directly through open. The subscriber,
 * CommonStore's package info and the force-update flag persist across tests, so @After clears all
 * three.
 */
package com.milalor.juvomobilecore.ui.activity.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.model.WrongPackageInfo;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.ui.activity.account.SignInOrUpPhoneNumberActivity;
import com.milalor.juvomobilecore.ui.activity.account.SignInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WrongPackageActivityTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.get();
    }

    @After
    public void leaveTheScreen() throws Exception {
        // The subscriber object is shared by every test that uses SignInTest.MSISDN, so the
        // offered app must not outlive this class.
        TestBackend.get().subscriber(SignInTest.MSISDN).countryApp = null;
        CommonStore.getInstance().setPackageInfo(new WrongPackageInfo());
        CommonStore.getInstance().setForceUpdate(false);
    }

    @Test
    public void aRightCodeForAnotherCountrysLineOffersItsAppAndTheButtonOpensTheAppUrl() throws Exception {
        Map<String, String> app = new HashMap<>();
        // These keys are the fields the backend returns for the country app: countryCode "gt"
        // becomes the country name "Guatemala" in the text, and appUrl becomes the data of the
        // view intent.
        app.put("packageName", "com.example.gt");
        app.put("countryCode", "gt");
        app.put("appUrl", "market://details?id=com.example.gt");
        TestBackend.get().subscriber(SignInTest.MSISDN).countryApp = app;
        SignInTest.readyToSignIn();
        // The screen that submitted the code is expected to have started the wrong-package screen
        // as its next activity.
        Intent wrongPackage = shadowOf(SignInTest.submitSentCode()).getNextStartedActivity();
        assertEquals(WrongPackageActivity.class.getName(), wrongPackage.getComponent().getClassName());

        // The activity is built from the intent sign-in produced, so it sees whatever extras
        // sign-in put on it.
        Activity activity = Robolectric.buildActivity(WrongPackageActivity.class, wrongPackage).setup().get();
        // The install text is the resource's format string with the country name filled in.
        assertEquals(String.format(activity.getString(R.string.install_country_app), "Guatemala"), text(activity, R.id.package_country_text));

        // On this screen restart_Button is the install action, and it starts an ACTION_VIEW on the
        // app URL.
        activity.findViewById(R.id.restart_Button).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.gt", view.getDataString());
    }

    @Test
    public void withoutACountryAppShowsUnavailableAndRetriesThePhone() {
        // With no extra and no country app in the store's package info, the screen shows the
        // unavailable text.
        Activity activity = open(null);
        assertEquals(activity.getString(R.string.tigo_unavailable_in_country), text(activity, R.id.package_country_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.use_country_service_textView).getVisibility());
        // With no app to open, the button is hidden and enter_phone_number is the only way
        // forward.
        assertEquals(View.GONE, activity.findViewById(R.id.restart_Button).getVisibility());

        activity.findViewById(R.id.enter_phone_number).performClick();
        assertEquals(SignInOrUpPhoneNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postpaidInColombiaShowsPrepaidOnlyAndGoesToTheCompanionApp() {
        Activity activity = open("postpaid_not_allowed");
        // In this state the message goes into phone_number_field and package_country_text is
        // hidden.
        assertEquals(activity.getString(R.string.application_only_available_to_prepaid), text(activity, R.id.phone_number_field));
        assertEquals(View.GONE, activity.findViewById(R.id.package_country_text).getVisibility());
        // The same button is relabelled go_to instead of being hidden.
        assertEquals(activity.getString(R.string.go_to), text(activity, R.id.restart_Button));

        activity.findViewById(R.id.restart_Button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // After launching the view intent, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inactiveAccountShowsItsTextAndNoActions() {
        Activity activity = open("inactive_account");
        assertEquals(activity.getString(R.string.inactive_account), text(activity, R.id.phone_number_field));
        assertEquals(activity.getString(R.string.for_more_information), text(activity, R.id.package_country_text));
        // An inactive account gets text only: both action buttons are gone.
        assertEquals(View.GONE, activity.findViewById(R.id.enter_phone_number).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.restart_Button).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity open(String extra) {
        Intent intent = WrongPackageActivity.createIntent(RuntimeEnvironment.getApplication());
        // A null extra leaves the intent plain, which gives the no-country-app state.
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        return Robolectric.buildActivity(WrongPackageActivity.class, intent).setup().get();
    }
}
