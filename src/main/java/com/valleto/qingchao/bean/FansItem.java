/*
 * Describes another user in a follower or following list, and derives display text for the name,
 * follow state and blacklist action from raw fields.
 */
package com.valleto.qingchao.bean;

import com.blankj.utilcode.util.StringUtils;

public class FansItem {
    public String code;
    public String userId;
    public boolean isPrivateLetter;	//是否私信
    public double distance;	//距离
    public int fanStatus; //    是否已关注(int)：0=没有关联，1=已关注，2=相互关注，3=关注
    public String status;// 是否已关注（string）[相互关注、已关注、关注]
    public String sex;//性别
    public int fansNum;	//粉丝数量
    public int groupNum;	//群组数量
    public int activityBaseNum;
    public String avatar;	//头像
    public boolean isBlack;	//是否黑名单
    public String autograph;	//签名

    private String nickname;

    public String getBlackStr(){
        return isBlack ? "解除拉黑" : "加入黑名单";
    }
    /**
     * Distance starts at -1 rather than 0 until something assigns it.
     */
    public FansItem() {
        distance = -1;
    }

    /**
     * Returns userId when nickname is null or empty, so the result is null only if both are
     * missing.
     */
    public String getNickname() {
        return StringUtils.isEmpty(nickname) ? userId : nickname;
    }

    /**
     * Codes 0 and 3 both read 关注; a code outside 0–3, such as 5, returns the raw status string
     * unchanged.
     */
    public String getStatus() {
        if (fanStatus == 0 || fanStatus == 3) {
            return "关注";
        } else if (fanStatus == 1) {
            return "已关注";
        } else if (fanStatus == 2) {
            return "相互关注";
        }
        return status;
    }
}
