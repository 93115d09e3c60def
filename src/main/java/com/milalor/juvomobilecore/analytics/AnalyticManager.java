package com.milalor.juvomobilecore.analytics;

import android.content.Context;

import com.milalor.juvomobilecore.remote.model.TrackEventParams;
import com.milalor.juvomobilecore.remote.model.TrackScreenParams;
import com.milalor.juvomobilecore.service.CommonStore;

/**
 * How to use guide:
 * 1) Track a Screen:
 * AnalyticManager.trackScreen(context, locationId);
 * <p/>
 * 2) Track an Event for a given user:
 * AnalyticManager.sendEvent(context, msisdn, category, action, label, value);
 * <p/>
 * 3) Track an Event for the current user:
 * AnalyticManager.trackEventForUser(context, category, action, label, value);
 */


public class AnalyticManager {


    /**
     * Send an event for the current user.
     *
     * @param context  a context; nothing is sent when it is null
     * @param category the event category
     * @param action   the event action
     * @param label    the event label
     * @param value    the event value
     */
    public static void trackEventForUser(final Context context, String category, String action, String
            label, String value) {
        // The msisdn is read at call time, so the event goes to whichever user is stored then.
        final String userId = CommonStore.getInstance()
                .getMsisdn();
        sendEvent(context, userId, category, action, label, value);
    }


    /**
     * Send an event for the given user.
     *
     * @param context  a context; nothing is sent when it is null
     * @param msisdn  the UserId
     * @param category the event category
     * @param action   the event action
     * @param label    the event label
     * @param value    the event value
     */
    public static void sendEvent(final Context context, String msisdn, String category, String
            action, String label, String value) {
        TrackEventParams params;

        // With a null context the event is dropped without any error.
        if (context != null) {
            params = new TrackEventParams(msisdn, category, action, label, value);
            // The request runs off the calling thread, in doInBackground.
            new TrackEventAsyncTask(context).execute(new TrackEventParams[]{params});
        }
    }




    /**
     * Submits a screen view for the current user.
     *
     * @param context    a context; nothing is sent when it is null
     * @param locationId the location identifier for the screen
     */
    public static void trackScreen(final Context context, final String locationId) {
        // The params are built even when context is null; sendScreen then drops them.
        final String userId = CommonStore.getInstance()
                .getMsisdn();
        TrackScreenParams params = new TrackScreenParams(userId, locationId);
        sendScreen(context, params);
    }

    /**
     * sendScreen
     *
     * @param context - a context; nothing is sent when it is null
     * @param params  - the params that have been created
     */
    private static void sendScreen(final Context context, final TrackScreenParams params) {
        if (context != null) {
            // The request runs off the calling thread, in doInBackground; onPostExecute hands the
            // response to handleResponse.
            new TrackScreenTask(context).execute(new TrackScreenParams[]{params});
        }
    }

}
