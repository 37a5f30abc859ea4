/*
 * Progress dialog that the user cannot cancel; creating one is enough to show it, so it must be
 * created on the UI thread.
 */
package com.pelrario.zombieprank.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelrario.zombieprank.R;

/**
 * A spinner with a "finding faces" message, shown as soon as it is made; dismiss() hides it.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
        setCancelable(false);
        show();
    }
}
