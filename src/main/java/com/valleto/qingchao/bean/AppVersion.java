package com.valleto.qingchao.bean;

/**
 * Boxed id, code and forceupdate stay null when unset; check before unboxing.
 */
public class AppVersion {
    public Long id; //数据id
    public String name;//版本名
    public Integer code;   //版本号
    public String remarks;  //更新文案
    public String createtime;// 创建时间
    public String platform;   //平台（iOS/Android）
    public String appurl;   //下载链接
    public String apptype;   //app类型apk/ipa
    public Boolean forceupdate;// 是否强制更新（False/True）
}
