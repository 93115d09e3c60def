package com.milalor.tigolend.ui.activity.maintenance;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * This is the handler for the restart button. A click calls returnToSplash.
 */
final class SystemMaintenanceActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final SystemMaintenanceActivity activity;

    SystemMaintenanceActivity$$ViewInjector$1(SystemMaintenanceActivity systemMaintenanceActivity) {
        this.activity = systemMaintenanceActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.returnToSplash();
    }
}
