/*
 * Checks CommonTasks phone number handling for region "CO". It covers validity, digit extraction
 * with the country code added, an empty string for text that is not a number, display formatting
 * that is national for Colombian numbers and international for others, and as-you-type formatting
 * through a libphonenumber formatter.
 */
package com.milalor.juvomobilecore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTasksTest {

    @Test
    public void validNumbersGiveTheirDigitsAndInvalidOnesNothing() {
        assertTrue(CommonTasks.isValidPhoneNumber("300 123 4567", "CO"));
        // The parentheses, space and dash are dropped, and country code 57 is put before the ten
        // national digits, giving "573001234567".
        assertEquals("573001234567", CommonTasks.getPhoneNumberDigits("(300) 123-4567", "CO"));
        assertFalse(CommonTasks.isValidPhoneNumber("123", "CO"));
        assertEquals("", CommonTasks.getPhoneNumberDigits("not a number", "CO"));
    }

    @Test
    public void numbersOfTheSimCountryAreNationalAndOthersOutOfCountry() {
        // The expected outputs depend on CommonStore holding "CO" as the country code before
        // formatPhoneNumber runs.
        CommonStore.getInstance().setCountryCode("CO");
        assertEquals("300 1234567", CommonTasks.getInstance().formatPhoneNumber("573001234567", "CO"));
        // A number with country code 1 is formatted for international dialling, with a leading
        // "+1".
        assertEquals("+1 650-253-0000", CommonTasks.getInstance().formatPhoneNumber("16502530000", "CO"));
    }

    @Test
    public void asYouTypeFormatsOnlyTheDigits() {
        // Only the digits reach the formatter, so "(300) 123-45" comes out as "300 12345".
        String formatted = CommonTasks.getInstance().formatAsYouType("(300) 123-45", PhoneNumberUtil.getInstance().getAsYouTypeFormatter("CO"));
        assertEquals("300 12345", formatted);
    }
}
