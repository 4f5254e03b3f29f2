/*
 * Carries the follow state returned after a follow action.
 */
package com.valleto.qingchao.bean;

public class FollowResult {
    public int fanStatus;// 关注状态

    /**
     * Code 0 and any unknown code, such as 3, both map to 关注.
     */
    public String getFanStatusStr() {
        if (fanStatus == 0) {
            return "关注";
        } else if (fanStatus == 1) {
            return "已关注";
        } else if (fanStatus == 2) {
            return "相互关注";
        }
        return "关注";
    }
}
