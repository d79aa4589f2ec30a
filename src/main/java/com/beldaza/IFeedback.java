/*
 * Contract for a feedback plugin: a method-support check and opening feedback.
 */
package com.beldaza;

/**
 * 反馈插件接口,见ZQBFeedback
 */
public interface IFeedback {

    boolean isSupportMethod(String methodName);

    void openFeedback();
}
