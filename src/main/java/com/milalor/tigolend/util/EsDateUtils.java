package com.milalor.tigolend.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EsDateUtils {

    /**
     * Spanish short date, for example "05 ene 2016"; "" for a null date.
     */
    public static String formatShortDate(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("dd MMM yyyy", new Locale("es")).format(date);
    }
}
