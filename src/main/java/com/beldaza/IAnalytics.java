/*
 * Contract for a statistics plugin reporting levels, tasks, payments, item purchase, use and
 * bonus, account login, logout and level-up, and custom events, with pause and resume hooks that
 * take a Context.
 */
package com.beldaza;

import android.content.Context;

import java.util.Map;

/**
 * 统计插件接口,见ZQBAnalytics
 */
public interface IAnalytics {

    /**
     * Takes a method name and answers with a boolean, so a caller can check each method before
     * calling it.
     */
    boolean isSupportMethod(String methodName);

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);

    void startTask(String task, String type);

    void failTask(String task);

    void finishTask(String task);

    void pay(double money, int num);

    void buy(String item, int num, double money);

    void use(String item, int num, double money);

    void bonus(String item, int num, double money, int trigger);

    void login(String userid);

    void logout();

    void levelup(int level);

    void onPause(Context context);

    void onResume(Context context);

    void onEvent(Context context, String eventID, String value);

    void onEventObject(Context context, String eventID, Map<String, Object> params);

    /**
     * Like onEvent, but carries a map of string pairs and an int count with the event ID.
     */
    void onEventValue(Context context, String eventID, Map<String, String> map, int ct);
}
