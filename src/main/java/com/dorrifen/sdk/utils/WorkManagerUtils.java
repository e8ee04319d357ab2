package com.dorrifen.sdk.utils;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Helpers around the WorkManager jobs of the app.
 */
public class WorkManagerUtils {

    // Prevent instantiation.
    private WorkManagerUtils() {
    }

    /**
     * True when the unique work with this name is enqueued or running; a failed lookup gives false.
     */
    public static boolean isWorkScheduled(Context context, String uniqueWorkName) {
        try {
            // get() blocks until the lookup finishes, so this must not run on the main thread.
            List<WorkInfo> workInfos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkName).get();
            // No work under that name gives an empty list, and so false.
            for (WorkInfo workInfo : workInfos) {
                WorkInfo.State state = workInfo.getState();
                // SUCCEEDED, FAILED, CANCELLED and BLOCKED all count as not scheduled.
                if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                    return true;
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
