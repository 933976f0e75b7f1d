package com.dalmerex.meet.listener;

import android.app.Dialog;

/**
 * MessageDialog calls onDialogShow from its cancel button and onDialogDismiss from its OK button.
 */
public interface DialogActionListener {

    void onDialogShow(Dialog dialog);

    void onDialogDismiss(Dialog dialog);
}
