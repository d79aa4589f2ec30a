package com.beldaza;

/**
 * 分享参数,由分享插件ZQBShare转交给插件
 */
public class ShareParams {
}
