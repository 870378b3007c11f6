/*
 * Keeps a process-wide, synchronized list of registered activities, so that code can reach the
 * most recently added one, or finish all of them and then kill the process.
 */
package com.valvato.app.rosegal.util;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    public static List<Activity> activities = Collections.synchronizedList(new LinkedList<>());

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static Activity currentActivity() {
        // Holding the list's own lock keeps the size check and the get together, so another thread
        // can't empty the list between them. The method returns null when nothing is registered.
        synchronized (ActivityStack.activities) {
            int index = ActivityStack.activities.size() - 1;
            if (index < 0) {
                return null;
            } else {
                return ActivityStack.activities.get(index);
            }
        }
    }

    public static void finishAll() {
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public static void exitApp() {
        try {
            ActivityStack.finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
