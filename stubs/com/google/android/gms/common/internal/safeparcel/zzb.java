// Stand-in for Google Play services' safeparcel writer zzb, as zzd and zze call it.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes an object as a size followed by fields; each field is its number, its size, then its
 * value. A null value is left out (callers pass false: no null field is written).
 */
public class zzb {

    /** Starts an object; returns the position that a(parcel, position) ends. */
    public static int a(Parcel parcel) {
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends an object or a field: writes the size of what follows the given position. */
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static int field(Parcel parcel, int id) {
        parcel.writeInt(id);
        return a(parcel);
    }

    public static void a(Parcel parcel, int id, int value) {
        int start = field(parcel, id);
        parcel.writeInt(value);
        a(parcel, start);
    }

    public static void a(Parcel parcel, int id, boolean value) {
        a(parcel, id, value ? 1 : 0);
    }

    public static void a(Parcel parcel, int id, List<Integer> values, boolean writeNull) {
        if (values == null) return;
        int start = field(parcel, id);
        parcel.writeInt(values.size());
        for (Integer value : values) {
            parcel.writeInt(value);
        }
        a(parcel, start);
    }

    public static void b(Parcel parcel, int id, List<String> values, boolean writeNull) {
        if (values == null) return;
        int start = field(parcel, id);
        parcel.writeStringList(values);
        a(parcel, start);
    }

    public static <T extends Parcelable> void c(Parcel parcel, int id, List<T> values, boolean writeNull) {
        if (values == null) return;
        int start = field(parcel, id);
        parcel.writeTypedList(values);
        a(parcel, start);
    }

    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) return;
        int start = field(parcel, id);
        value.writeToParcel(parcel, flags);
        a(parcel, start);
    }
}
