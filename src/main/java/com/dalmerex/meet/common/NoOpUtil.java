/*
 * Takes event and error reports keyed by an activity or an activity name; none of the four methods
 * changes any state or returns a value.
 */
package com.dalmerex.meet.common;

import android.app.Activity;

public class NoOpUtil {
	public static void onActivityEvent(Activity activity,String event){
		if(activity!=null){
			if(activity.isFinishing()){
				return;
			}
		}
	}

	public static void onStringEvent(String activityName,String event){
	}

	public static void onActivityError(Activity activity,String event){
		if(activity!=null){
			if(activity.isFinishing()){
				return;
			}
		}
	}

	public static void onStringError(String activityName,String event){
	}
}
