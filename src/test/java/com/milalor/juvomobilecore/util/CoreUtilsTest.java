/*
 * Checks GsonUtils' date parsing and JuvoCurrencyUtil's currency formatting.
 */
package com.milalor.juvomobilecore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void datesAreReadAsUtcAndUnreadableOnesAsNull() {
        // The string carries no zone, and the expected milliseconds are that wall time in UTC, so
        // the parse must not depend on the default time zone.
        assertEquals(new Date(1433166300000L), GsonUtils.getGson().fromJson("\"2015-06-01 13:45:00\"", Date.class));
        // A different date pattern yields null instead of an exception.
        assertNull(GsonUtils.getGson().fromJson("\"01/06/2015\"", Date.class));
    }

    @Test
    public void colombianAmountsUseDollarSignAndTwoDecimals() {
        // Groups thousands with commas and pads .5 to two decimals; a null amount formats as an
        // empty string.
        assertEquals("$1,234,567.50", JuvoCurrencyUtil.formatCurrency(new BigDecimal("1234567.5")));
        assertEquals("", JuvoCurrencyUtil.formatCurrency(null));
    }
}
