package com.milalor.juvomobilecore.service.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.milalor.juvomobilecore.JuvoConfig;
import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.model.SystemFlags;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.juvomobilecore.util.StorageUtil;

import java.math.BigDecimal;

/**
 * Runs a REST call in doInBackground, off the UI thread, and gives its Result to handleResult on
 * the UI thread: a failed call reaches onFailure with the Result's message, a response that passes
 * isResultValid reaches onResponse. Subclasses call processResponse or handleCommonResponse for
 * the work every answer needs. UpgradeClickListener is the upgrade button's listener.
 */
public abstract class JuvoRestAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, com.milalor.juvomobilecore.remote.model.Result<Result>> {
    protected Context context;

    public JuvoRestAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(com.milalor.juvomobilecore.remote.model.Result<Result> result) {
        handleResult(result);
    }

    protected void handleResult(com.milalor.juvomobilecore.remote.model.Result<Result> result) {
        if (result.getData() == null) {
            onFailure(result.getMessage());
        } else {
            handleResult(result.getData());
        }
    }

    protected void handleResult(Result response) {
        if (isResultValid(response)) {
            onResponse(response);
        }
    }

    protected boolean isResultValid(Result response) {
        return isResultValid() && handleErrorFlags((Response) response);
    }

    protected boolean isResultValid() {
        return canValidateResult();
    }

    /**
     * A task without a context cannot act on its result.
     */
    protected boolean canValidateResult() {
        return context != null;
    }

    /**
     * True when the first result flag is SUCCESS.
     */
    protected boolean handleErrorFlags(Response response) {
        return ((ResultFlags) response.getResultFlags().get(0)).getResultCode() == ResultCode.SUCCESS.getValue();
    }

    protected void onResponse(Result response) {
    }

    protected void onFailure(String errorMessage) {
    }

    protected void processResponse(Response response) {
        if (shouldNotify(response)) {
            handleCommonResponse(response);
        }
    }

    protected boolean shouldNotify(Response response) {
        return true;
    }

    /**
     * Stores the response's system flags. With the service off the maintenance screen opens (only
     * while auto-sync is on and no forced update is pending); an app version below the minimum
     * shows the upgrade dialog.
     */
    protected void handleCommonResponse(Response response) {
        if (response.getSystemFlags() == null || response.getSystemFlags().isEmpty()) {
            return;
        }

        new StorageUtil(response).saveSystemFlags();
        SystemFlags flags = CommonStore.getInstance().getSystemFlags();

        if (!flags.getServiceOnFlag() && CommonStore.getInstance().getAutoSync() && !CommonStore.getInstance().getForceUpdate()) {
            Intent intent = new Intent(context, SystemMaintenanceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (new BigDecimal(JuvoConfig.getAppVersion()).compareTo(flags.getMinimumVersion()) < 0) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            FrameLayout frameLayout = new FrameLayout(context);
            dialog.setView(frameLayout);
            View view = dialog.getLayoutInflater().inflate(R.layout.upgrade_required_dialog, frameLayout);
            view.findViewById(R.id.upgrade_button).setOnClickListener(new UpgradeClickListener(this, flags));
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
