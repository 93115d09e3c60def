package com.milalor.juvomobilecore.util.api;

public class LanguageUtils {

    /**
     * Supplies the language code a request is sent with.
     */
    public interface LanguageInfoFactory {
        String getLanguageCode();
    }
}
