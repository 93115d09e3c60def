/*
 * Converts NearbyAlertRequest objects to and from parcels, using the same tagged-field layout as
 * the filter creator. The writer emits fields 1 to 6 plus the version at 1000, nesting a
 * PlaceFilter at 3 and a NearbyAlertFilter at 4. The reader loops over headers up to the recorded
 * end and stores each known id in a local before calling the seven-argument constructor. Ids and
 * types on the two sides must match.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

/**
 *  Creates {@link NearbyAlertRequest} objects from parcels.
 */
public class zze implements Parcelable.Creator {
    static void a(NearbyAlertRequest subject, Parcel parcel, int flags) {
        int parcelId = zzb.a(parcel);
        zzb.a(parcel, 1, subject.b());
        zzb.a(parcel, 1000, subject.a());
        zzb.a(parcel, 2, subject.c());
        // Flags are passed down so the nested parcelables are written with the same flags as the
        // request.
        zzb.a(parcel, 3, subject.d(), flags, false);
        zzb.a(parcel, 4, subject.e(), flags, false);
        zzb.a(parcel, 5, subject.f());
        zzb.a(parcel, 6, subject.g());
        zzb.a(parcel, parcelId);
    }

    public NearbyAlertRequest a(Parcel parcel) {
        int end = zza.b(parcel);
        int versionCode = 0;
        int value1 = 0;
        // Field 2 defaults to -1 rather than 0 when it is absent; the other locals default to 0,
        // null or false.
        int value2 = -1;
        PlaceFilter placeFilter = null;
        NearbyAlertFilter alertFilter = null;
        boolean flag = false;
        int value6 = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.a(parcel);
            switch (zza.a(header)) {
                case 1:
                    value1 = zza.f(parcel, header);
                    break;
                case 2:
                    value2 = zza.f(parcel, header);
                    break;
                case 3:
                    placeFilter = zza.a(parcel, header, PlaceFilter.CREATOR);
                    break;
                case 4:
                    alertFilter = zza.a(parcel, header, NearbyAlertFilter.CREATOR);
                    break;
                case 5:
                    flag = zza.c(parcel, header);
                    break;
                case 6:
                    value6 = zza.f(parcel, header);
                    break;
                case 1000:
                    versionCode = zza.f(parcel, header);
                    break;
                default:
                    zza.b(parcel, header);
                    break;
            }
        }
        // A field whose length ran past end leaves the position beyond it, and this is reported as
        // an error rather than returning a partly read request.
        if (parcel.dataPosition() != end) {
            throw new zza.zza_2("Overread allowed size end=" + end, parcel);
        }
        return new NearbyAlertRequest(versionCode, value1, value2, placeFilter, alertFilter, flag, value6);
    }

    public NearbyAlertRequest[] a(int size) {
        return new NearbyAlertRequest[size];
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
