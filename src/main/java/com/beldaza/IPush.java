package com.beldaza;

/**
 * 推送插件接口,见ZQBPush
 */
public interface IPush {
}
