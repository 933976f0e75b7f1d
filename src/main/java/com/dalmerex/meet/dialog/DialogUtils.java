/*
 * Static shortcuts that build a MessageDialog or ListDialog from the given text or items and
 * listener, then show it at once.
 */
package com.dalmerex.meet.dialog;

import android.content.Context;

import com.dalmerex.meet.listener.DialogActionListener;
import com.dalmerex.meet.listener.DialogListener;

import java.util.List;

public class DialogUtils {

    public static void showConfirmDialog(Context context, String message, DialogActionListener listener) {
        new MessageDialog(context, message, listener).show();
    }

    public static void showListDialog(Context context, List<String> items, DialogListener listener) {
        new ListDialog(context, items, listener).show();
    }
}
