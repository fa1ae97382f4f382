/*
 * Builds alert dialogs that can only be left through their buttons. OK calls the caller's
 * onDialogUtilsOkClick, and a Cancel button appears only when a listener for it is passed.
 */
package com.lornera.moneystar.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public interface onDialogUtilsOkClick {
        void onOKClick();
    }

    /**
     * Shows a message whose OK runs okClick; a Cancel button is added when cancelListener is given.
     */
    public static void makeDialog(Context context, String title, String message,
                                  final onDialogUtilsOkClick okClick,
                                  DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // okClick must be non-null, or this tap throws.
                        okClick.onOKClick();
                    }
                });
        if (cancelListener != null) {
            builder.setNegativeButton(android.R.string.cancel, cancelListener);
        }
        builder.show();
    }

    /**
     * Shows the rating prompt; OK runs okClick, Cancel only closes it.
     */
    public static void makeDialogRate(Context context, String title, String message,
                                      onDialogUtilsOkClick okClick) {
        // An empty listener is still non-null, which is what makes makeDialog add the Cancel
        // button.
        makeDialog(context, title, message, okClick, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }
}
