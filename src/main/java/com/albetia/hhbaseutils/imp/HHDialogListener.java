/*
 * Single-method callback that receives both the dialog and the clicked view, so one implementation
 * can be written for each button.
 */
package com.albetia.hhbaseutils.imp;

import android.app.Dialog;
import android.view.View;

/**
 * Click on a dialog button. The listener receives the dialog so that it can dismiss it.
 */
public interface HHDialogListener {
    void onClick(Dialog dialog, View view);
}
