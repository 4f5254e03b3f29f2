package com.valleto.qingchao.bean;

public class CommentItem {
    public String avatar;	//用户头像
    public String nickname;	//用户昵称
    public boolean isCreater;   //评论者是否为活动发起者本人
    /**
     * userType and userStatus are plain ints, so an unset value reads as 0, the first listed
     * state.
     */
    public int userType;	//用户类型（int）0=普通用户，1=认证用户
    public String usercode;	//账号
    public String createTime;//创建时间
    public String code;//验证码
    public String updateTime;//更新时间
    public int userStatus; //状态（int）0=正常，1=禁用
    public String content; //评论内容
    public String messageCode; //消息编号
    public String phone;//手机号码
}
