// Stands in for the Aliyun short-video demo's ThreadUtils: runs work on a background thread.
package com.aliyun.svideo.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runOnSubThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
