/*
 * One credit score change with the score before and after, a remark, content and creation time.
 */
package com.valleto.qingchao.bean;

import com.blankj.utilcode.util.StringUtils;

public class ScoreItem {
    public String code; // 验证码
    public String usercode; // 关注用户
    public int preCreditScore; // 调整前信用值
    public int remainCreditScore; // 调整后信用值
    public String remark; // 备注
    public String createTime; //创建时间
    public String content; //内容
    public String phone; //手机

    /**
     * Trims the last three characters, so "10:15:00" shows as "10:15"; null or empty gives an
     * empty string.
     */
    public String getCreateTime() {
        return StringUtils.isEmpty(createTime) ? "" : createTime.substring(0, createTime.length() - 3);
    }
}
