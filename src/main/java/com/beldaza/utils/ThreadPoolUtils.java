package com.beldaza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background pool shared by the SDK and the game shell for network and other slow work.
 */
public class ThreadPoolUtils {

    private static ThreadPoolUtils INSTANCE;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolUtils() {
    }

    public static synchronized ThreadPoolUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ThreadPoolUtils();
        }
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
