/*
 * Posts a tracking event off the calling thread. doInBackground hands its array to postEvent,
 * which sends only the first element through the shared REST client and returns its Result.
 * shouldNotify answers false for any response.
 */
package com.milalor.juvomobilecore.analytics;

import android.content.Context;

import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.remote.model.TrackEventParams;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.juvomobilecore.service.task.JuvoRestAsyncTask;
import com.milalor.juvomobilecore.util.JLog;

import retrofit.RetrofitError;

public class TrackEventAsyncTask extends JuvoRestAsyncTask {

    @Override
    protected Object doInBackground(Object[] paramsArray) {
        return postEvent((TrackEventParams[]) paramsArray);
    }

    public TrackEventAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldNotify(Response response) {
        return false;
    }

    protected Result<Response> postEvent(TrackEventParams... paramsArray) {
        Result<Response> result = null;

        try {
            TrackEventParams params = paramsArray[0];

            result = JuvoRestClient.getInstance().trackEvent(params);

        } catch ( RetrofitError error) {
            JLog.error("LogError", "Error when logging event");

            // A RetrofitError is logged and wrapped in a Result instead of propagating, so the
            // task returns a value even when the request fails.
            result = new Result<Response>(error);
        }

        return result;
    }

}
