package com.milalor.juvomobilecore.util.api;

public class HeaderUtils {

    /**
     * The Accept-Language value: the factory's language code.
     */
    public static String getAcceptLanguage(LanguageUtils.LanguageInfoFactory factory) {
        return factory.getLanguageCode();
    }
}
