// Stand-in for Google Play services' zzc, which the zzc$* byte holders extend and call.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

class zzc {

    abstract static class zzc_2 {

        zzc_2(byte[] bytes) {
        }

        protected abstract byte[] b();
    }

    static final class zza {

        /** The string's bytes; nothing is decoded. */
        static byte[] a(String s) {
            return s.getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
