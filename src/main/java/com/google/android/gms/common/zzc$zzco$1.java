/*
 * Hands its bytes to zzc.zzc_2, and overrides b() to return zzc.zza.a's result.
 */
package com.google.android.gms.common;

final class zzc$zzco$1 extends zzc.zzc_2 {
    zzc$zzco$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return zzc.zza.a("");
    }
}
