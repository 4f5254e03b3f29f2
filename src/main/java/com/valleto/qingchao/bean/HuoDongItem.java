/*
 * Describes one activity post with its author, location, member limits and counters, and formats
 * several fields for display. The name and follow status fall back to raw fields, start and end
 * times are cut short for display, and the total turns into text.
 */
package com.valleto.qingchao.bean;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;

public class HuoDongItem {
    public String actDesc;//文章描述
    public String activityBase;   //上级机构编号
    public String activityBaseCode;//基地网络地址
    public String activityRemark;   //活动描述
    public int activityType;
    public String address;  //街道
    public String area; //县区
    public String autograph;//作者个性签名
    public String avatar;//作者头像
    public String baseCover;//上级机构头像
    public String categoryCode;//分类网络地址
    public String categoryName; //分类名称
    public String city; //市
    public String code; //验证码
    public int gender;  //性别
    public String sex;
    public String content;  //帖子内容
    public String createTime;//资料记录创建时间
    private String endtime; // 结束时间
    public int fanStatus; //关注状态
    public String fanStatusStr;
    public ArrayList<String> imageList; //基地图片集合
    public boolean isCollected;//是否收藏注册用户 0=否，1=是
    public boolean isCreater; //是否自己发布
    public int joinNum;//参与人数
    public int memberAgeMax;//限制年龄(最大)
    public int memberAgeMin;  //限制年龄(最小)
    public int memberEduc;//限制学历
    public int memberGender;//限制性别
    public int memberIsAuth;//是否认证会员 0=否，1=是
    public int signNum;	//签到人数
    public int signStatus;//签到状态
    public String nickname;//作者昵称
    public String operator; //最后操作人
    public String phone;//手机号码
    public String province; //省
    public double latitude, longitude;
    public int reviewedNums;//浏览多少
    public int status; // 状态
    public String subject;  //文章标题
    public String userId;//用户ID
    public int userStatus;  //用户状态
    public Integer userType;//用户身份类型
    public String usercode; //用户网络地址
    public int visits;//访问人数
    public String updateTime;  //更新时间
    public int total;//	数量
    private String starttime;   //开始时间
    /**
     * Returns usercode when nickname is null or empty.
     */
    public String getNickname() {
        return StringUtils.isEmpty(nickname) ? usercode : nickname;
    }
    /**
     * Cuts the last three characters, so a value ending in seconds loses them, e.g. "09:30:00"
     * becomes "09:30"; null or empty gives "", and a non-empty value must have at least three
     * characters or substring throws.
     */
    public String getStarttime() {
        return StringUtils.isEmpty(starttime) ? "" : starttime.substring(0, starttime.length() - 3);
    }

    /**
     * Same trimming as getStarttime, applied to endtime; null or empty gives an empty string.
     */
    public String getEndtime() {
        return StringUtils.isEmpty(endtime) ? "" : endtime.substring(0, endtime.length() - 3);
    }

    /**
     * Same mapping as FansItem.getStatus: 0 and 3 read 关注, and other unknown codes return
     * fanStatusStr as stored.
     */
    public String getFanStatusStr() {
        if (fanStatus == 0 || fanStatus == 3) {
            return "关注";
        } else if (fanStatus == 1) {
            return "已关注";
        } else if (fanStatus == 2) {
            return "相互关注";
        }
        return fanStatusStr;
    }

    /**
     * Any negative total reads 不限 (unlimited); zero and above print as the number, e.g. 30 gives
     * "30".
     */
    public String getTotalStr() {
        return total < 0 ? "不限" : total + "";
    }
}
