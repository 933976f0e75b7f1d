package com.dalmerex.meet.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities opened so far, to finish them from outside.
 */
public class ActivityStack {

    /**
     * One list for the whole process with no locking, so all calls must come from the same thread.
     */
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * The same activity can be pushed twice; remove then drops only the first entry.
     */
    public void push(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAndRemove(Activity activity) {
        // finish() only schedules the close, so the entry is dropped at once rather than when the
        // activity is destroyed.
        activity.finish();
        activities.remove(activity);
    }

    public void finishActivitiesOfClass(Class<? extends Activity> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match: instances of subclasses of cls stay open.
            if (activity.getClass() == cls) {
                activity.finish();
                // The iterator's remove keeps the loop valid; activities.remove here would throw
                // ConcurrentModificationException on the next step.
                iterator.remove();
            }
        }
    }
}
