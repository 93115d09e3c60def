/*
 * Turns a JSON string in the form yyyy-MM-dd HH:mm:ss, read as UTC, into a Date for Gson, and
 * yields null instead of throwing when the text does not match.
 */
package com.milalor.juvomobilecore.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements the raw JsonDeserializer, so deserialize returns Object and only forwards to
 * parseDate.
 */
public class DateDeserializer implements JsonDeserializer {

    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException
    {
        String str = json.getAsString();
        // A new formatter is built on each call. The pattern needs a literal space between the
        // date and time parts.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        // The text is read as UTC rather than in the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            JLog.error("DateDeserializer", "Failed to parse Date due to:", e);
            // A parse failure is logged and becomes null, so a bad field gives a null Date instead
            // of failing the whole Gson parse.
            date = null;
        }
        return date;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json, typeOfT, context);
    }
}
