/*
 * Keeps a static list of push listeners. notifyListeners calls each registered listener's onPush
 * in the order they were added.
 */
package com.milalor.juvomobilecore.util;

import java.util.ArrayList;
import java.util.List;

public class PushUtil {

    private static final List<PushListener> listeners = new ArrayList<PushListener>();

    public static void addListener(PushListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public static void notifyListeners() {
        for (PushListener listener : listeners) {
            listener.onPush();
        }
    }

    public static interface PushListener {

        public void onPush();

    }

}
