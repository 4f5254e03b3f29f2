package com.valleto.qingchao.wxapi;

/**
 * 微信用户信息（登录时未用到）
 */
public class WeiXinInfo {
}
