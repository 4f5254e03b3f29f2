package com.zentelio.http.config;

/**
 * 全局配置内容的接口
 */

public enum ConfigKeys {
    /**
     * RequestCreator reads INTERCEPTOR as an ArrayList of Interceptor and NET_LOG_DEBUG as a
     * boolean, and casts API_HOST to String, so stored values must have these types.
     */
    API_HOST,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    //添加一个拦截器 ArrayList<Interceptor> INTERCEPTORS
    INTERCEPTOR,
    //网络请求log显示 boolean
    NET_LOG_DEBUG,

    /**
     * Activity
     */
    ACTIVITY,
    /**
     * fragment
     */
    FRAGMENT,

    /**
     * 当前handler
     */
    HANDLER,
    /**
     * h5服务器地址
     */
    WEB_HOST,

    //给h5页面缓存的api地址
    WEB_API_HOST,

    //h5页面读取的cookie值
    WEB_COOKIE,

    //原生客户端请求服务器的地址
    NATIVE_API_HOST,

    //h5页面服务器向原生桥接的接口对象
    JAVASCRIPT_INTERFACE,

    //微信唯一标识
    WE_CHAT_APP_ID,

    //是否需要引导页//
    GUIDE_NEED,

    //加载图显示时间//
    LOADER_DELAYED,

    //获取设备信息//
    DEVICE,

    //获取手机号//
    PHONE,

    // 设备编号//
    DEVICE_NUM,

}
