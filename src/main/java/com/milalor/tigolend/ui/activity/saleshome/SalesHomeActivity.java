/*
 * Builds the home screen by picking the Colombia or default variant of both the sales and the
 * history fragment, passing a product id from a saved push message to the sales fragment, and
 * serving the two fragments through a two-page pager. CommonStore auto sync is turned on in
 * onResume and off in onPause, so this screen only has it on while it is in the foreground.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.milalor.juvomobilecore.enumeration.Flavor;
import com.milalor.juvomobilecore.model.PushMessage;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.tigolend.ui.activity.history.CoHistoryFragment;
import com.milalor.tigolend.ui.activity.history.HistoryFragment;
import com.milalor.tigolend.util.PrefsUtil;
import com.milalor.tigotepresta.co.R;

/**
 * The home screen: the sales page and the history page in a pager, whose adapter gives the
 * fragments their setUserVisibleHint calls.
 */
public class SalesHomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_home);

        // One region check chooses both fragments, so the sales and history pages always come from
        // the same variant.
        boolean colombia = Flavor.isCurrentRegion(Flavor.COLOMBIA);
        final BaseSalesFragment sales = colombia ? CoSalesHomeFragment.newInstance() : SalesHomeFragment.newInstance();
        final Fragment history = colombia ? CoHistoryFragment.newInstance() : HistoryFragment.newInstance();

        // A saved push message's deep-link product opens its purchase dialog once the products load.
        PushMessage pushMessage = PushMessage.create(PrefsUtil.getPushMessage());
        // Without a push message, nothing is set on the sales fragment.
        if (pushMessage != null) {
            sales.setPendingProductId(pushMessage.getDeepLinkProduct());
        }

        ViewPager pager = (ViewPager) findViewById(R.id.sales_home_viewPager);
        // The fragments are made once in onCreate and getItem hands back those same instances:
        // position 0 gets the sales fragment, and any other position gets history.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? sales : history;
            }

            @Override
            public int getCount() {
                // This count must match the two positions that getItem and getPageTitle tell
                // apart.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.loans_tab : R.string.history_tab);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragments show their dialogs only while auto sync is on.
        CommonStore.getInstance().setAutoSync(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This undoes the onResume setting, so auto sync does not stay on behind another screen.
        CommonStore.getInstance().setAutoSync(false);
    }
}
