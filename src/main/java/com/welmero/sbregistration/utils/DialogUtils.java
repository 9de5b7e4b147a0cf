/*
 * Builds and shows a titleless, full-width validation dialog from the dialog_validation layout. It
 * returns the dialog so the caller can dismiss it.
 */
package com.welmero.sbregistration.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welmero.sbregistration.R;

public class DialogUtils {
    public static Dialog showValidationDialog(Context context, String error) {
        final Dialog dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_validation, null);
        TextView text = layout.findViewById(R.id.txt_validation);
        Button btnClose = layout.findViewById(R.id.btn_close);

        // Clearing the transformation method stops the button label from appearing in all caps.
        btnClose.setTransformationMethod(null);

        // A null or blank error leaves the layout's default text in place. Otherwise surrounding
        // whitespace is trimmed.
        if (error != null && error.trim().length() > 0) {
            text.setText(error.trim());
        }

        btnClose.setOnClickListener(v -> dialog.dismiss());
        // Must run before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touches outside the dialog do not close it, but the back key still can because
        // cancelable is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
