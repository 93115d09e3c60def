/*
 * Handles the continue button of the phone number screen. It checks the typed number against the
 * stored country code, reduces it to digits, saves it in CommonStore as the msisdn and starts
 * SendSMSVerificationCodeTask. With no cellular connection it opens the maintenance screen with
 * the cellular failure extra instead. It reads and writes the activity's submitEnabled,
 * phoneNumber and verifyingPhoneNumber fields directly.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.enumeration.Flavor;
import com.milalor.juvomobilecore.remote.model.SendSMSVerificationCodeParams;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;

class ContinueClickListener implements View.OnClickListener {
	final SignInOrUpPhoneNumberActivity activity;

	ContinueClickListener(SignInOrUpPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		   // Blocks repeated taps: the flag is cleared before any branch runs, and none of the
		   // branches below sets it back.
		   if (this.activity.submitEnabled) {
	            this.activity.submitEnabled = false;
	            // In the integration region the number is not validated, so any text reaches the
	            // next branch.
	            if (!CommonTasks.isValidPhoneNumber(this.activity.phoneNumberEditText.getText().toString(), CommonStore.getInstance().getCountryCode()) && !Flavor.isCurrentRegion(Flavor.INTEGRATION)) {
	                AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.SpotMeTheme)).create();
				    alertDialog.setTitle(this.activity.getResources().getString(R.string.error_literal));
                    alertDialog.setMessage(this.activity.getResources().getString(R.string.invalid_phone_number_error));
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
				    // The dialog is not cancelable, so the positive button and its listener are
				    // the only way to close it.
				    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getResources().getString(R.string.yes_literal), new InvalidNumberDialogListener(this));
                    alertDialog.show();
	            } else if (this.activity.hasCellularConnection()) {
	                if (Flavor.isCurrentRegion(Flavor.INTEGRATION)) {
	                    // Keeps only digits and dots; for example "+12 34.5" becomes "1234.5".
	                    this.activity.phoneNumber = this.activity.phoneNumberEditText.getText().toString().replaceAll("[^\\d.]", "");
	                } else {
	                    // Elsewhere, the digits are taken with the stored country code.
	                    this.activity.phoneNumber = CommonTasks.getPhoneNumberDigits(this.activity.phoneNumberEditText.getText().toString(), CommonStore.getInstance().getCountryCode());
	                }
	                // Stored before the request starts, so the task and later screens read the
	                // same msisdn.
	                CommonStore.getInstance().setMsisdn(this.activity.phoneNumber);
	                // With PASSWORD auth the code is requested without a progress dialog.
	                // Otherwise the verifying flag is set and a progress dialog is shown first.
	                if (CommonStore.getInstance().getAuthType().equals("PASSWORD")) {
	                    this.activity.new SendSMSVerificationCodeTask(this.activity).execute(new SendSMSVerificationCodeParams[] { new SendSMSVerificationCodeParams(this.activity.phoneNumber, CommonStore.getInstance().getLanguage()) });
	                } else {
	                    this.activity.verifyingPhoneNumber = true;
	                    // Kept in the shared CommonStore field, where other code can reach it to
	                    // dismiss it.
	                    CommonStore.getInstance().progressDialog = ProgressDialog.show(this.activity, "", this.activity.getResources().getString(R.string.verifying_phone_number_dialog_text));
	                    this.activity.new SendSMSVerificationCodeTask(this.activity).execute(new SendSMSVerificationCodeParams[] { new SendSMSVerificationCodeParams(this.activity.phoneNumber, CommonStore.getInstance().getLanguage()) });
	                }
	            } else {
	                // These extras tell the maintenance screen the failure is cellular, not a
	                // network failure.
	                Intent intent = new Intent(this.activity, SystemMaintenanceActivity.class);
	                intent.putExtra("network_failure", false);
	                intent.putExtra("cellular_failure", true);
	                this.activity.startActivity(intent);
	            }
		        }
		
	}
}
