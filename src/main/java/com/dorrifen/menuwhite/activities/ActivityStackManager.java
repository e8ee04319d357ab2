/*
 * Tracks groups of open activities under named stack keys so that a whole flow can be closed in
 * one step. add records an activity under a key and skips one that is already there. remove drops
 * an activity from every stack, and the finish and pop methods call finish() on chosen entries
 * across all stacks at once. finish() by itself does not take activities out of the lists, so
 * entries stay until remove or clear is called. Only remove synchronizes, on its private lock
 * object.
 */
package com.dorrifen.menuwhite.activities;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityStackManager {

    public static final String DISCOUNT_STACK = "discount_stack";
    public static final String DISCOUNT_VENUE_INFO_STACK = "discount_venue_info_stack";
    public static final String ORDER_STACK = "order_stack";

    /**
     * Maps each stack tag to its activities in the order they were added; index 0 holds the first
     * one added.
     */
    private final Map<String, List<Activity>> stackMap;
    private final Object lock = new Object();

    private static ActivityStackManager INSTANCE = null;

    private ActivityStackManager() {
        stackMap = new HashMap<>();
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static ActivityStackManager get() {
        if (INSTANCE == null) {
            INSTANCE = new ActivityStackManager();
        }
        return INSTANCE;
    }

    /**
     * Returns the live list, not a copy, or null for a tag that was never added.
     */
    public List<Activity> getStack(String key) {
        return stackMap.get(key);
    }

    public void add(String stackTag, Activity activity) {
        // For an existing tag, the activity is appended unless an equal one is already present; a
        // new tag gets a fresh list holding just this activity.
        if (stackMap.get(stackTag) != null) {
            List<Activity> stackList = stackMap.get(stackTag);
            if (!activityInstanceAlreadyExists(stackList, activity)) {
                stackList.add(activity);
            }
            return;
        }
        stackMap.put(stackTag, new ArrayList<Activity>() {{ add(activity); }});
    }

    private boolean activityInstanceAlreadyExists(List<Activity> stackList, Activity activity) {
        final AtomicBoolean isPresent = new AtomicBoolean(false);
        // Matches entries by equals and sets the flag on the first hit.
        stackList.stream().filter(first -> first.equals(activity)).findFirst().ifPresent(x -> isPresent.set(true));
        return isPresent.get();
    }

    public void remove(Activity activity) {
        synchronized (lock) {
            // One activity may sit under several tags, so every list is searched; List.remove
            // drops only the first equal entry and does nothing if none is found.
            if (!stackMap.isEmpty()) {
                for (Map.Entry<String, List<Activity>> entry: stackMap.entrySet()) {
                    if (!CollectionUtils.isEmpty(entry.getValue())) {
                        entry.getValue().remove(activity); //remove if only exist
                    }
                }
            }
        }
    }

    public void finishAllActivities() {
        if (!stackMap.isEmpty()) {
            for (Map.Entry<String, List<Activity>> entry: stackMap.entrySet()) {
                if (!CollectionUtils.isEmpty(entry.getValue())) {
                    List<Activity> activities = entry.getValue();
                    for (int i = 0; i < activities.size(); i++) {
                        activities.get(i).finish();
                    }
                }
            }
        }
    }

    public void popToFirst() {
        if (!stackMap.isEmpty()) {
            for (Map.Entry<String, List<Activity>> entry: stackMap.entrySet()) {
                if (!CollectionUtils.isEmpty(entry.getValue())) {
                    List<Activity> activities = entry.getValue();
                    // Walks from the end down to index 1 so that index 0 survives; for [A, B, C]
                    // it finishes C, then B, and keeps A.
                    for (int i = activities.size()-1; i > 0; i--) {
                        activities.get(i).finish();
                    }
                }
            }
        }
    }

    public void popToFirstWithActionAndResult(String result, int resultCode) {
        if (!stackMap.isEmpty()) {
            for (Map.Entry<String, List<Activity>> entry: stackMap.entrySet()) {
                if (!CollectionUtils.isEmpty(entry.getValue())) {
                    List<Activity> activities = entry.getValue();
                    // Same walk as popToFirst, but before finishing, each activity is given
                    // resultCode and an Intent whose action is the result string.
                    for (int i = activities.size()-1; i > 0; i--) {
                        // Add result here
                        Intent orderComplete = new Intent();
                        orderComplete.setAction(result);
                        activities.get(i).setResult(resultCode, orderComplete);
                        // done, finishing activities
                        activities.get(i).finish();
                    }
                }
            }
        }
    }

    public void finishPreviousActivities(Activity currentActivity) {
        if (!stackMap.isEmpty()) {
            for (Map.Entry<String, List<Activity>> entry : stackMap.entrySet()) {
                if (!CollectionUtils.isEmpty(entry.getValue())) {
                    List<Activity> activities = entry.getValue();
                    // Stops before the last index, so the newest entry in each stack is never
                    // finished, and the current activity is skipped wherever it appears; for [A,
                    // B, C] with current C, A and B are finished.
                    for (int i = 0; i < activities.size() - 1; i++) {
                        if (!activities.get(i).equals(currentActivity)) {
                            activities.get(i).finish();
                        }
                    }
                }
            }
        }
    }

    public void clear() {
        // Forgets every stack without finishing any activity.
        stackMap.clear();
    }
}
