/*
 * Installs a process-wide handler for uncaught exceptions. init saves the previous default handler
 * and puts this one in its place, so nothing is handled here until init has run. On a crash, a
 * pooled task reports the app's running time to Tracking, and the error is formatted and logged.
 * After two seconds the process is either killed or the crash is passed to the saved handler. An
 * analytics callback also ends the process right away.
 */
package com.beldaza.h5;

import android.content.Context;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.beldaza.plugin.ZQBInternalAnalytics;
import com.beldaza.utils.ThreadPoolUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Timer;
import java.util.TimerTask;

public class ZQH5BugUtils implements Thread.UncaughtExceptionHandler, ZQBInternalAnalytics.InternalAnalyticsCallback {

    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static ZQH5BugUtils INSTANCE;
    private String TAG = ZQH5BugUtils.class.getSimpleName();

    private ZQH5BugUtils() {
    }

    public static ZQH5BugUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ZQH5BugUtils();
        }
        return INSTANCE;
    }

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void init(Context context) {
        this.mContext = context;
        // The earlier handler is kept so crashes this class does not handle can still be forwarded
        // to it.
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        Log.d(TAG, "程序出错了");
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (GameApplication.initTimeMillis != 0) {
                    long endTime = System.currentTimeMillis();
                    // Duration is now minus the start time; for example, a start at 1,000 ms and a
                    // crash at 61,000 ms reports 60,000 ms, and resetting to 0 stops a second
                    // report.
                    long useTimes = endTime - GameApplication.initTimeMillis;
                    Log.i(TAG, "useTimes:" + useTimes);
                    Tracking.setAppDuration(useTimes);
                    GameApplication.initTimeMillis = 0;

                }
            }
        });

        // handleException always runs first. The crash goes to the saved handler only when it
        // returns false and a saved handler exists; every other case ends the process.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 未处理时，延迟交给系统默认处理器
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    mDefaultHandler.uncaughtException(thread, ex);
                }
            };
            Timer timer = new Timer();
            // Both branches wait 2000 ms on a new Timer thread, which gives the duration task
            // queued above that long to run.
            timer.schedule(tt, 2000);
        } else {
            Log.d(TAG, "程序错误处理了");
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // 延迟结束当前进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            };
            Timer timer = new Timer();
            timer.schedule(tt, 2000);
        }

    }

    /**
     * Returns false when ex is null or init has not set a context; otherwise it logs the formatted
     * trace and returns true.
     */
    public boolean handleException(Throwable ex) {
        if (ex == null || mContext == null) {
            return false;
        } else {
            String error = formatThrowable(ex);
            Log.e(TAG, "get error msg tostring:" + error);
            return true;
        }
    }

    /**
     * Called by ZQBInternalAnalytics and ends the process immediately, without the two-second
     * delay used on crashes.
     */
    @Override
    public void callback() {
        Log.e(TAG, "收到上传回调");
        // 结束当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }


    /**
     * Returns null for a null throwable, or when writing fails before the buffer is read.
     */
    private String formatThrowable(Throwable ex) {
        if (ex == null) {
            return null;
        }

        StringWriter stringWriter = null;
        String result = null;
        try {
            stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);

            Throwable cause = ex.getCause();
            // After the top trace, each cause's own full trace is appended in turn until getCause
            // returns null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            result = stringWriter.toString();
            printWriter.close();
            stringWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
