/*
 * Makes SalesHomeActivity the core splash's target before the core onCreate runs. When the check
 * finishes, it lets the core splash carry on if CommonStore is initialized, and otherwise starts
 * IntroActivity itself.
 */
package com.milalor.tigolend.ui.activity.splash;

import android.content.Intent;
import android.os.Bundle;

import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.tigolend.ui.activity.intro.IntroActivity;
import com.milalor.tigolend.ui.activity.saleshome.SalesHomeActivity;
import com.milalor.tigotepresta.co.R;

public class SplashActivity extends com.milalor.juvomobilecore.ui.activity.splash.SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so everything the core splash does in onCreate
        // already sees this target.
        CommonStore.targetClass = SalesHomeActivity.class;
        super.onCreate(savedInstanceState);
    }

    /** A launch without a saved session shows the intro, which goes on to phone sign-in. */
    @Override
    protected void onCheckComplete() {
        // With a saved session the core flow continues, and it goes on to the target class set
        // above.
        if (CommonStore.getInstance().getInitialized()) {
            super.onCheckComplete();
        } else {
            startActivity(new Intent(getApplicationContext(), IntroActivity.class));
            overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }
    }
}
