// Stand-in for Google Play services' safeparcel reader zza, as zzd and zze call it.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Reads what zzb writes; a field header is the field's number, and its size comes next. */
public class zza {

    /** Reads an object's size; returns the position where the object ends. */
    public static int b(Parcel parcel) {
        int size = parcel.readInt();
        return parcel.dataPosition() + size;
    }

    /** Reads a field header. */
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field number of a header. */
    public static int a(int header) {
        return header;
    }

    /** Skips a field. */
    public static void b(Parcel parcel, int header) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int f(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static boolean c(Parcel parcel, int header) {
        return f(parcel, header) != 0;
    }

    public static ArrayList<Integer> B(Parcel parcel, int header) {
        parcel.readInt();
        int count = parcel.readInt();
        ArrayList<Integer> values = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            values.add(parcel.readInt());
        }
        return values;
    }

    public static ArrayList<String> C(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.createStringArrayList();
    }

    public static <T> ArrayList<T> c(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return parcel.createTypedArrayList(creator);
    }

    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return creator.createFromParcel(parcel);
    }

    /** Thrown when a parcel's fields run past the object's size. */
    public static class zza_2 extends RuntimeException {
        public zza_2(String message, Parcel parcel) {
            super(message);
        }
    }
}
