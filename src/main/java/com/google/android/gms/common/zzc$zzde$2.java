package com.google.android.gms.common;

/** Byte-array holder whose bytes are produced from an empty string. */
final class zzc$zzde$2 extends zzc.zzc_2 {

  zzc$zzde$2(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] b() {
    return zzc.zza.a("");
  }
}
