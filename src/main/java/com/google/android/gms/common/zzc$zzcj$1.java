/*
 * Hands its byte array to the zzc.zzc_2 superclass and supplies b() from zzc.zza.a.
 */
package com.google.android.gms.common;

final class zzc$zzcj$1 extends zzc.zzc_2 {
    zzc$zzcj$1(byte[] input) {
        super(input);
    }

    @Override
    protected byte[] b() {
        return zzc.zza.a("");
    }
}
