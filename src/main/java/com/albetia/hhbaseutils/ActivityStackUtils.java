/*
 * Keeps one process-wide list of pages through a lazily created singleton, holding each page by a
 * WeakReference; every add first clears out entries that are gone, destroyed or the same page.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps the pages added to it (weakly, so a closed page is not held in memory).
 */
public final class ActivityStackUtils {

    private static ActivityStackUtils instance;
    private final LinkedList<WeakReference<Activity>> stack = new LinkedList<>();

    private ActivityStackUtils() {
    }

    public static synchronized ActivityStackUtils getInstance() {
        if (instance == null) {
            instance = new ActivityStackUtils();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Pruning on every add keeps cleared references and duplicates out of the list, so a
            // page added twice ends up once, at the end.
            if (a == null || a == activity || a.isDestroyed()) {
                it.remove();
            }
        }
        stack.add(new WeakReference<>(activity));
    }
}
