// Stand-in for Toutiao AppLog's logger hook (the SDK can't be had here).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
