/*
 * Runs the check-or-add-user REST call in the background and rejects results that carry the
 * unsupported-SIM error or that canValidateResult vetoes. On success it stores the returned MSISDN
 * and access token, marks the user initialized, saves the session and tags crash reports.
 * Subclasses act afterwards through onUserReady.
 */
package com.milalor.juvomobilecore.service.task;

import android.content.Context;
import android.content.Intent;

import com.crittercism.app.Crittercism;
import com.milalor.juvomobilecore.JuvoConfig;
import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.CheckOrAddUser;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.remote.model.CheckOrAddUserParams;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.juvomobilecore.util.JLog;

import org.json.JSONObject;

public abstract class BaseCheckOrAddUserTask extends JuvoRestAsyncTask<CheckOrAddUserParams, Void, Response<CheckOrAddUser>> {
    /**
     * Holds the MSISDN from the last request's parameters; it is "0" until doInBackground runs.
     */
    private String phoneNumber = "0";

    public BaseCheckOrAddUserTask(Context context) {
        super(context);
    }
    
    @Override
    protected Result<Response<CheckOrAddUser>> doInBackground(CheckOrAddUserParams... params) {
    	// Only the first parameter object is used; calling execute with no arguments would throw
    	// here.
    	CheckOrAddUserParams checkOrAddUserParams = params[0];
		phoneNumber = checkOrAddUserParams.getMsisdn();
        return JuvoRestClient.getInstance().checkOrAddUser(checkOrAddUserParams);
    }

    @Override
    protected boolean isResultValid(Response<CheckOrAddUser> result) {
        // Only the first result flag is examined; an empty flag list would throw here rather than
        // return false.
        ResultFlags rf = result.getResultFlags().get(0);

        if (rf.getErrorCode() == ResultCode.ERROR_NON_TIGO_SIM.getValue()) {
            // Users on an unsupported SIM card are sent to the maintenance screen with the SIM failure flag
            if (CommonStore.getInstance().getAutoSync()) {
                // The maintenance screen opens only when auto-sync is on, but the result is
                // rejected either way.
                Intent intent = new Intent(context, SystemMaintenanceActivity.class);
                intent.putExtra("sim_state_failure", true);
                // NEW_TASK lets a non-Activity context start the screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            return false;
        } else {
            // canValidateResult can veto the result before the base class validation runs.
            if (!canValidateResult()) {
                return false;
            }

            return super.isResultValid(result);
        }
    }

    @Override
    protected void handleResult(Response<CheckOrAddUser> result) {
        handleCheckOrAddUserResponse(result);
    }

    protected void handleCheckOrAddUserResponse(Response<CheckOrAddUser> result) {
        super.handleResult(result);

        processResponse(result);

        ResultFlags rf = result.getResultFlags().get(0);

        if (rf.getResultCode() == ResultCode.SUCCESS.getValue()) {
            // Set the MSISDN and access token in CommonStore
            CommonStore.getInstance().setMsisdn(String.valueOf(result.getResultData().get(0).getMSISDN()));
            // Both values come from the first result data item; the MSISDN must be stored before
            // the crash-report block below, which reads it back from CommonStore.
            CommonStore.getInstance().setAccessToken(String.valueOf(result.getResultData().get(0).getAccessToken()));
        	// Set user's initialization status in CommonStore
            CommonStore.getInstance().setInitialized(true);
            // Save user's current session in device storage
            CommonTasks.saveSession(context);
            // Set Crittercism user ID to the user's phone number
            JSONObject json = new JSONObject();
            try {
                // Crash-report setup failures are logged and swallowed so they never stop
                // onUserReady from running.
                Crittercism.setUsername(CommonStore.getInstance().getMsisdn());
                json.put("user_id", CommonStore.getInstance().getMsisdn());
                json.put("app_version", JuvoConfig.getAppVersion());
                Crittercism.setMetadata(json);
            } catch (Exception e) {
                JLog.error("CHECKORADDUSER", "Error initializing Crittercism", e);
            }

            // Called only on a success code, after the session has been saved.
            onUserReady();
        }
    }

    public abstract void onUserReady();
}
