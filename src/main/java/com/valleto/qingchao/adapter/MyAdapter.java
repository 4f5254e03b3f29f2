package com.valleto.qingchao.adapter;

/**
 * 好友列表的适配器（首页只声明了字段）
 */
public class MyAdapter {
}
