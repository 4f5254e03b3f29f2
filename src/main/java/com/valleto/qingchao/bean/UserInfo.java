/*
 * User profile with contact details, counts, credit score, education and interest lists, turning
 * some raw fields into display values.
 */
package com.valleto.qingchao.bean;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;

public class UserInfo {
    public String userId;//主键
    public String code;//验证码
    public String phone; //手机号
    public String birthday; //birthday
    public String createTime; //创建时间
    public String openid;//微信id
    public String imGroupId;//imGroupId
    public String sex;//sex

    /**
     * 基础信息
     */
    public int fansNum;	//粉丝数量
    public int groupNum;	//群组数量
    public int activityBaseNum;
    public int userType;	//用户身份类型		Int(4。0=普通用户，1=认证用户）
    public int userStatus;	//用户身份状态(int。0=正常)
    public int loginType;	//登录类型(int;1=微信手机号登录；2=手机号登录。)
    public int gender;  // 性别
    private boolean isSM;
    private String nickname;
    public String avatar; // 头像，微信登录，就是微信头像
    public boolean isPrivateLetter; // 是否私信
    public String autograph;    //个性签名

    public int creditScore;//信用分
    public int flowersNum;//	玫瑰数

    public Integer educLevel;//	教育程度(0:高中及以下;1:大专;2:本科;3:硕士及以上)
    /**
     * Both hobby lists start empty, not null, so callers can iterate them before any assignment.
     */
    public ArrayList<CategoryItem> hobby = new ArrayList<>(); // 兴趣行业
    public ArrayList<CategoryItem> allHobby = new ArrayList<>(); // 全部兴趣行业


    /**
     * Returns userId when nickname is null or empty.
     */
    public String getNickname() {
        return StringUtils.isEmpty(nickname) ? userId : nickname;
    }

    /**
     * True only when userStatus equals 1, e.g. a status of 0 gives false.
     */
    public boolean isSM() {
        return userStatus == 1;
    }

    /**
     * educLevel is boxed, so null is checked first to avoid an unboxing failure; null and any code
     * outside 0–3 both read 保密 (private).
     */
    public String getEducLevel() {
        if (educLevel == null) {
            return "保密";
        }
        if (educLevel == 0) {
            return "高中及以下";
        } else if (educLevel == 1) {
            return "大专";
        } else if (educLevel == 2) {
            return "本科";
        } else if (educLevel == 3) {
            return "硕士及以上";
        }
        return "保密";

    }


}
