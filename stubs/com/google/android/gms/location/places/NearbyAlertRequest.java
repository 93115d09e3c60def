// Stand-in for Google Play services' NearbyAlertRequest, as zze uses it.
package com.google.android.gms.location.places;

/**
 * Play services' NearbyAlertRequest is Parcelable and has a CREATOR; this stub implements neither.
 */
public class NearbyAlertRequest {

    private final int versionCode;
    private final int value1;
    private final int value2;
    private final PlaceFilter placeFilter;
    private final NearbyAlertFilter alertFilter;
    private final boolean flag;
    private final int value6;

    NearbyAlertRequest(int versionCode, int value1, int value2, PlaceFilter placeFilter, NearbyAlertFilter alertFilter, boolean flag, int value6) {
        this.versionCode = versionCode;
        this.value1 = value1;
        this.value2 = value2;
        this.placeFilter = placeFilter;
        this.alertFilter = alertFilter;
        this.flag = flag;
        this.value6 = value6;
    }

    int a() { return versionCode; }

    int b() { return value1; }

    int c() { return value2; }

    PlaceFilter d() { return placeFilter; }

    NearbyAlertFilter e() { return alertFilter; }

    boolean f() { return flag; }

    int g() { return value6; }
}
