package com.google.android.gms.common;

/** Byte-array holder whose bytes are produced from an empty string. */
final class zzc$zzdf$1 extends zzc.zzc_2 {

  zzc$zzdf$1(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] b() {
    return zzc.zza.a("");
  }
}
