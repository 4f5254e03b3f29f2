package com.valleto.qingchao.bean;

import java.util.ArrayList;

public class JidiItem {
    public String code; //验证码
    public String usercode; //用户账号
    public String name; //基地名称
    public String content; //基地内容
    public String cover;    //封面
    public String province;     //省
    public String city; //市
    public String area;     //区
    /**
     * Plain doubles, so unset coordinates read 0.0, which is a valid point rather than a missing
     * one.
     */
    public double latitude; //纬度
    public double longitude;    //经度
    public String address; //详细地址
    /**
     * An unset status reads 0, the pending state.
     */
    public int status;  //状态（int）0=待审核，1=已通过
    public int collection;  //收藏数（int）
    public String createTime; //	创建时间
    public String updateTime;   //更新时间

    public String operator; //	最后操作人
    public String phone;    //	手机号码
    public String avatar;   //头像
    public boolean isCollected;//是否收藏 注册用户 0=否，1=是
    public boolean isCreater; //是否自己发布
    public String nickname; //昵称
    public ArrayList<String> imageList; //基地图片集合
    public ArrayList<String> fans; //基地粉丝集合
    public boolean isSelected; //是否已选
    public int userType;//用户身份类型
    public int userStatus;//用户状态
}
