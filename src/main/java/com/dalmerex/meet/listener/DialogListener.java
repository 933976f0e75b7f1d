package com.dalmerex.meet.listener;

import android.app.Dialog;

public interface DialogListener {

    void onDialogCancel(Dialog dialog);

    void onDialogButtonClick(Dialog dialog, int position);
}
