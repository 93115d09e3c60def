/*
 * Debounced click listener for the maintenance restart button. Each accepted click calls
 * returnToSplash, which resets the shared store flags and reopens the splash screen.
 */
package com.milalor.tigolend.ui.activity.maintenance;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RestartClickListener extends DebouncingOnClickListener {
    final SystemMaintenanceActivity activity;

    RestartClickListener(SystemMaintenanceActivity systemMaintenanceActivity) {
        this.activity = systemMaintenanceActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.returnToSplash();
    }
}
