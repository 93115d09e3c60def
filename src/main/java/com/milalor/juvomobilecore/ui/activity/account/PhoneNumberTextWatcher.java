/*
 * Formats the phone field as the user types, using libphonenumber's AsYouTypeFormatter for the
 * region that Flavor reports. lastText holds the text the watcher last produced. onTextChanged
 * compares the field against it so that the watcher's own setText does not trigger a second
 * reformat. Only onTextChanged does any work.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.milalor.juvomobilecore.enumeration.Flavor;
import com.milalor.juvomobilecore.service.CommonTasks;

class PhoneNumberTextWatcher implements TextWatcher {
	PhoneNumberUtil phoneNumberUtil;
	AsYouTypeFormatter formatter;
	/**
	 * Starts empty, which matches an empty field.
	 */
	String lastText;
	private final SignInOrUpPhoneNumberActivity activity;
	
	 PhoneNumberTextWatcher(SignInOrUpPhoneNumberActivity activity){
		 this.activity = activity;
		 phoneNumberUtil = PhoneNumberUtil.getInstance();
		 formatter = phoneNumberUtil.getAsYouTypeFormatter(Flavor.getRegion().getCode());
		 lastText = "";
	 }
	@Override
	public void afterTextChanged(Editable editable) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		// The setText below fires this callback again; because the field then equals lastText,
		// that re-entry does nothing.
		if (!activity.phoneNumberEditText.getText().toString().equals(lastText)) {
            // A single character typed at the end is fed to the formatter, anything else reformats the whole text
            if (start == lastText.length() && count == 1) {
                // The formatter keeps state between calls, so one character appended at the end is
                // simply fed in. For example, lastText of length 5 with a digit typed at position
                // 5 gives start 5, count 1.
                lastText = formatter.inputDigit(activity.phoneNumberEditText.getText().toString().charAt(start));
            } else {
                // Deletions, pastes and edits in the middle of the text reformat the whole string
                // through CommonTasks with the same formatter. The cursor is then moved to the
                // end.
                lastText = CommonTasks.getInstance().formatAsYouType(activity.phoneNumberEditText.getText().toString(), formatter);
                activity.phoneNumberEditText.setText(lastText);
                activity.phoneNumberEditText.setSelection(lastText.length());
            }
        }
		
	}
}
