/*
 * Round-trips a NearbyAlertFilter and a NearbyAlertRequest through Android Parcels under
 * Robolectric, writing and reading with the zzd and zze helpers. filter() builds the filter that
 * both round-trip tests use, and bytes() marshals a request into a byte array. The request test
 * compares the bytes of the original with the bytes of its read-back copy. The last test writes a
 * filter with null lists and checks they come back null.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A filter and a request written by zzd/zze to a Parcel read back equal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain application: the app's own one needs no part of these
public class PlacesParcelTest {

    private static NearbyAlertFilter filter() {
        // The lists have sizes two, two and one, so each length is checked against a known count.
        return new NearbyAlertFilter(1, new ArrayList<String>(Arrays.asList("p1", "p2")),
                new ArrayList<Integer>(Arrays.asList(3, 4)), new ArrayList<UserDataType>(Arrays.asList(new UserDataType())));
    }

    private static byte[] bytes(NearbyAlertRequest request) {
        Parcel parcel = Parcel.obtain();
        zze.a(request, parcel, 0);
        // marshall returns the raw bytes of the parcel, which lets two separate writes be compared
        // with assertArrayEquals.
        return parcel.marshall();
    }

    @Test
    public void filterReadsBackEqual() {
        Parcel parcel = Parcel.obtain();
        zzd.a(filter(), parcel, 0);
        // Writing leaves the data position at the end, so it must be rewound to 0 before reading
        // or the reader starts past the data.
        parcel.setDataPosition(0);
        NearbyAlertFilter back = new zzd().a(parcel);
        assertEquals(1, back.a);
        assertEquals(Arrays.asList("p1", "p2"), back.b);
        assertEquals(Arrays.asList(3, 4), back.c);
        assertEquals(1, back.d.size());
    }

    @Test
    public void requestReadsBackEqual() {
        NearbyAlertRequest request = new NearbyAlertRequest(1, 2, 5, new PlaceFilter(), filter(), true, 7);
        byte[] written = bytes(request);
        Parcel parcel = Parcel.obtain();
        // The bytes go into a fresh parcel, and the position is then set back to 0 so the read
        // starts at the first byte.
        parcel.unmarshall(written, 0, written.length);
        parcel.setDataPosition(0);
        NearbyAlertRequest back = new zze().a(parcel);
        // Arrays.asList boxes the int and boolean values, so one assertEquals checks all five at
        // once.
        assertEquals(Arrays.asList(1, 2, 5, true, 7), Arrays.asList(back.a(), back.b(), back.c(), back.f(), back.g()));
        assertEquals(Arrays.asList("p1", "p2"), back.e().b);
        // Written again, the read-back request gives the same bytes, nested filters included.
        assertArrayEquals(written, bytes(back));
    }

    @Test
    public void absentListsStayNull() {
        Parcel parcel = Parcel.obtain();
        // All three lists are null here, which exercises the write and read paths for absent
        // lists.
        zzd.a(new NearbyAlertFilter(1, null, null, null), parcel, 0);
        parcel.setDataPosition(0);
        NearbyAlertFilter back = new zzd().a(parcel);
        assertNull(back.b);
        assertNull(back.d);
    }
}
