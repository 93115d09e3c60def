// Stand-in for Google Play services' UserDataType: a parcelable with no fields, as zzd uses it.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDataType implements Parcelable {

    public static final Parcelable.Creator<UserDataType> CREATOR = new Parcelable.Creator<UserDataType>() {
        @Override
        public UserDataType createFromParcel(Parcel parcel) {
            return new UserDataType();
        }

        @Override
        public UserDataType[] newArray(int size) {
            return new UserDataType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
