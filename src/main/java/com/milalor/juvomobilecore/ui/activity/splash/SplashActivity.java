package com.milalor.juvomobilecore.ui.activity.splash;

import android.support.v7.app.AppCompatActivity;

/**
 * Minimal version for SystemMaintenanceActivity to compile; the launch screens' issue replaces
 * this file.
 */
public class SplashActivity extends AppCompatActivity {
}
