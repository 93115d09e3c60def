/*
 * Binds the maintenance toolbar field and attaches RestartClickListener to the restart button. The
 * button is looked up but never kept in a field, so reset only clears the toolbar.
 */
package com.milalor.tigolend.ui.activity.maintenance;

import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.milalor.tigotepresta.co.R;

public class SystemMaintenanceActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SystemMaintenanceActivity target, Object source) {
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        finder.findRequiredView(source, R.id.restart_Button, "method 'restartClicked'").setOnClickListener(new RestartClickListener(target));
    }

    public static void reset(SystemMaintenanceActivity target) {
        target.toolbar = null;
    }
}
