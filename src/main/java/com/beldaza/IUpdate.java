/*
 * Contract for an update plugin with a single update-query call.
 */
package com.beldaza;

/**
 * 更新插件接口,见ZQBUpdate
 */
public interface IUpdate {

    void queryUpdate();
}
