package com.milalor.juvomobilecore.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The one Gson of the app: REST answers and stored models are read with it, dates through
 * DateDeserializer.
 */
public class GsonUtils {
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    public static Gson getGson() {
        return gson;
    }
}
