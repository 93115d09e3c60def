package com.milalor.tigolend.ui.activity.splash;

/**
 * Minimal version for the home screens to compile; the launch screens' issue replaces this file.
 */
public class SplashActivity extends com.milalor.juvomobilecore.ui.activity.splash.SplashActivity {
}
