package com.milalor.tigolend.service.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.milalor.juvomobilecore.JuvoConfig;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.SystemFlags;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.juvomobilecore.util.StorageUtil;
import com.milalor.tigotepresta.co.R;

import java.math.BigDecimal;

/**
 * A REST request for data T with parameters P. executeTask runs doInBackground off the UI thread;
 * on the UI thread a failed call reaches onError with the Result's message, and a response that
 * passes validateResponse reaches onSuccess, which hands it to handleResponse.
 * UpgradeClickListener is the upgrade button's listener.
 */
public abstract class JuvoRestAsyncTask<T, P> extends AsyncTask<P, Void, Result<Response<T>>> {
    protected Context context;

    public JuvoRestAsyncTask(Context context) {
        this.context = context;
    }

    public void executeTask(P... params) {
        execute(params);
    }

    @Override
    protected void onPostExecute(Result<Response<T>> result) {
        if (result.getData() == null) {
            onError(result.getMessage());
        } else if (validateResponse(result.getData())) {
            onSuccess(result.getData());
        }
    }

    protected boolean validateResponse(Response<T> response) {
        return completeResponse(response);
    }

    protected void onSuccess(Response<T> response) {
        handleResponse(response);
    }

    protected void handleResponse(Object response) {
    }

    protected void onError(String errorMessage) {
    }

    /**
     * Stores the response's system flags. With the service off the maintenance screen opens (only
     * while auto-sync is on and no forced update is pending) and an app version below the minimum
     * shows the upgrade dialog; both make the response invalid.
     */
    protected boolean completeResponse(Response response) {
        if (response.getSystemFlags() == null || response.getSystemFlags().isEmpty()) {
            return true;
        }

        new StorageUtil(response).saveSystemFlags();
        SystemFlags flags = CommonStore.getInstance().getSystemFlags();

        if (!flags.getServiceOnFlag() && CommonStore.getInstance().getAutoSync() && !CommonStore.getInstance().getForceUpdate()) {
            Intent intent = new Intent(context, SystemMaintenanceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }

        if (new BigDecimal(JuvoConfig.getAppVersion()).compareTo(flags.getMinimumVersion()) < 0) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            FrameLayout frameLayout = new FrameLayout(context);
            dialog.setView(frameLayout);
            View view = dialog.getLayoutInflater().inflate(R.layout.upgrade_required_dialog, frameLayout);
            view.findViewById(R.id.upgrade_button).setOnClickListener(new UpgradeClickListener(this));
            dialog.setCancelable(false);
            dialog.show();
            return false;
        }

        return true;
    }
}
