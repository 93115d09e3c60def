/*
 * Hands its constructor's bytes to the parent; b() returns whatever zzc.zza.a gives back.
 */
package com.google.android.gms.common;

final class zzc$zzy$1 extends zzc.zzc_2 {
   zzc$zzy$1(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected byte[] b() {
      return zzc.zza.a("");
   }
}
