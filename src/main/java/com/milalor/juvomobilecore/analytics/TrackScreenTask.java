package com.milalor.juvomobilecore.analytics;

import android.content.Context;

import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.remote.model.TrackScreenParams;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.juvomobilecore.service.task.JuvoRestAsyncTask;

public class TrackScreenTask extends JuvoRestAsyncTask {

    @Override
    protected void onPostExecute(Object result) {
        // A failed call has no response to handle.
        Response response = (Response) ((Result) result).getData();
        if (response != null) {
            handleResponse(response);
        }
    }

    @Override
    protected Object doInBackground(Object[] paramsArray) {
        return postScreen((TrackScreenParams[]) paramsArray);
    }

    public TrackScreenTask(Context context) {
        super(context);
    }


    public Result<Response> postScreen(TrackScreenParams... paramsArray) {
        // Only the first element is used, so an empty array throws.
        TrackScreenParams params = paramsArray[0];
        // trackScreen turns a RetrofitError into a Result with its message, as postEvent does.
        return JuvoRestClient.getInstance()
                .trackScreen(params);
    }

    protected void handleResponse(Response response) {
        // The base check of the response runs before processResponse.
        super.handleResult(response);

        processResponse(response);
    }


    @Override
    protected boolean shouldNotify(Response response) {
        // Screen responses always trigger notification.
        return true;
    }
}
