package com.milalor.juvomobilecore.util.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

    /**
     * Shows the message with one OK button that closes the dialog.
     */
    public static void showMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
