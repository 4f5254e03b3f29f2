package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class JdMessageItem {

    public ArrayList<String> imageList;

    public String activityBase; //上级机构编号

    public String activityBaseCode; //基地网络地址

    public String avatar; //头像

    public String code; //验证码

    /**
     * commentNum and likeNum read 0 when unset.
     */
    public int commentNum;

    public String content; //动态内容

    public String createTime; //创建时间

    /**
     * Held as a boolean: true stands for 1 and false for 0; isComment follows the same rule.
     */
    public boolean fanStatus; //关注状态（0=未关注，1=已关注）

    public boolean isComment; //是否评论 （0=未评论，1=已评论）

    public boolean isLike; //是否点赞

    public int likeNum; //点赞数量

    public String nickname; //用户昵称

    public String operator; //用户

    public String phone; //手机

    public int status;

    public String title; //标题

    public String updateTime; //修改时间

    public String usercode; //用户账号


}
