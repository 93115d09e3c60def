/*
 * Converts NearbyAlertFilter objects to and from parcels in a tagged-field layout. The static
 * writer emits fields 1, 2, 3 and 1000. The reader walks field headers up to the recorded end and
 * rebuilds the object through its constructor. Both sides must agree on each field id and type,
 * and createFromParcel and newArray only delegate to the two a overloads.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

/**
 *  Creates {@link NearbyAlertFilter} objects from parcels.
 */
public class zzd implements Parcelable.Creator {
    static void a(NearbyAlertFilter subject, Parcel parcel, int flags) {
        // The returned value is handed back on the last line to close the object, so every field
        // write must sit between the two calls.
        int parcelId = zzb.a(parcel);
        zzb.b(parcel, 1, subject.b, false);
        zzb.a(parcel, 1000, subject.a);
        zzb.a(parcel, 2, subject.c, false);
        zzb.c(parcel, 3, subject.d, false);
        zzb.a(parcel, parcelId);
    }

    public NearbyAlertFilter a(Parcel parcel) {
        int end = zza.b(parcel);
        // Fields absent from the parcel keep these defaults: version 0 and null lists.
        int versionCode = 0;
        ArrayList<String> strings = null;
        ArrayList<Integer> integers = null;
        ArrayList<UserDataType> userDataTypes = null;
        while (parcel.dataPosition() < end) {
            int header = zza.a(parcel);
            switch (zza.a(header)) {
                case 1:
                    strings = zza.C(parcel, header);
                    break;
                case 2:
                    integers = zza.B(parcel, header);
                    break;
                case 3:
                    userDataTypes = zza.c(parcel, header, UserDataType.CREATOR);
                    break;
                case 1000:
                    versionCode = zza.f(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that carries extra fields can still be
                    // read.
                    zza.b(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new zza.zza_2("Overread allowed size end=" + end, parcel);
        }
        return new NearbyAlertFilter(versionCode, strings, integers, userDataTypes);
    }

    public NearbyAlertFilter[] a(int size) {
        return new NearbyAlertFilter[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
