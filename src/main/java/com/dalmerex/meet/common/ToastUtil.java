/*
 * Shows short messages near the bottom of the screen, 64dp up, through one Toast kept in a static
 * field.
 */
package com.dalmerex.meet.common;

import android.view.Gravity;
import android.widget.Toast;

import com.dalmerex.meet.ui.application.MeetApplication;

/**
 * Toast工具类
 * 
 */
public class ToastUtil {
	private static Toast toast;

	public static void show(String text) {
		if (MeetApplication.getAppContext() != null) {
			// Later calls reuse that Toast and replace its text, so a new message updates the one
			// on screen instead of queueing another.
			if(toast==null){
				toast = Toast.makeText(MeetApplication.getAppContext(), text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM,0,DisplayUtils.dpToPx(MeetApplication.getAppContext(),64));
				toast.show();
			}else {
				toast.setText(text);
				toast.setGravity(Gravity.BOTTOM,0,DisplayUtils.dpToPx(MeetApplication.getAppContext(),64));
				toast.show();
			}
		}
	}
}
