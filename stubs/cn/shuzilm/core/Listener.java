// Stand-in for the device-id SDK's answer listener (the SDK can't be had here).
package cn.shuzilm.core;

public interface Listener {
    void handler(String msg);
}
