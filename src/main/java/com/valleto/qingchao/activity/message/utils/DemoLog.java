/*
 * Static logging helpers that pass each level, verbose through error, on to QLog with the tag
 * prefixed first, so every line logged through them shares one prefix and can be filtered
 * together.
 */
package com.valleto.qingchao.activity.message.utils;

import com.tencent.imsdk.log.QLog;

/**
 * Demo类log工具，为日志tag统一加上前缀
 */
public class DemoLog extends QLog {
    private static final String PRE = "TUIKitDemo-";

    /**
     * Plain concatenation: tag "Chat" becomes "TUIKitDemo-Chat", and a null tag becomes
     * "TUIKitDemo-null".
     */
    private static String mixTag(String tag) {
        return PRE + tag;
    }

    public static void v(String strTag, String strInfo) {
        QLog.v(mixTag(strTag), strInfo);
    }

    public static void d(String strTag, String strInfo) {
        QLog.d(mixTag(strTag), strInfo);
    }

    public static void i(String strTag, String strInfo) {
        QLog.i(mixTag(strTag), strInfo);
    }

    public static void w(String strTag, String strInfo) {
        QLog.w(mixTag(strTag), strInfo);
    }

    public static void e(String strTag, String strInfo) {
        QLog.e(mixTag(strTag), strInfo);
    }
}
