/*
 * Contract for a location plugin that starts, stops and restarts location.
 */
package com.beldaza;

/**
 * 定位插件接口,见ZQBLbs
 */
public interface ILbs {

    boolean isSupportMethod(String methodName);

    void startLbs();

    void stopLbs();

    void reStartLbs();
}
