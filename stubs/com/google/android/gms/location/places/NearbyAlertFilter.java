// Stand-in for Google Play services' NearbyAlertFilter, as zzd and zze use it.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NearbyAlertFilter implements Parcelable {

    public static final Parcelable.Creator<NearbyAlertFilter> CREATOR = new zzd();

    final int a;
    final List<String> b;
    final List<Integer> c;
    final List<UserDataType> d;

    NearbyAlertFilter(int versionCode, List<String> strings, List<Integer> integers, List<UserDataType> userDataTypes) {
        this.a = versionCode;
        this.b = strings;
        this.c = integers;
        this.d = userDataTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        zzd.a(this, parcel, flags);
    }
}
