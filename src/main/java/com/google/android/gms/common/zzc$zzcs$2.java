/*
 * Subclass of zzc.zzc_2 that hands its byte array unchanged to the parent constructor and
 * overrides b() to return whatever zzc.zza.a yields for an empty string.
 */
package com.google.android.gms.common;

final class zzc$zzcs$2 extends zzc.zzc_2 {
    zzc$zzcs$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return zzc.zza.a("");
    }
}
