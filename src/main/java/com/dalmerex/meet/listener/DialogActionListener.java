package com.dalmerex.meet.listener;

import android.app.Dialog;

/**
 * MessageDialog calls onCancelClick from its cancel button and onConfirmClick from its OK button.
 */
public interface DialogActionListener {

    void onCancelClick(Dialog dialog);

    void onConfirmClick(Dialog dialog);
}
