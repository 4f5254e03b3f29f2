package com.valleto.qingchao.bean;

/**
 * Plain data holder for one ad entry; unset fields stay null.
 */
public class AdItem {
    public String code; //验证码
    public String image;//封面路径
    public String linkUrl;   //跳转路径
    public String content;  //广告内容
    public String createTime;//资料记录创建时间
}
