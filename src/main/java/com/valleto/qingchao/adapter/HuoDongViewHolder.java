/*
 * Binds one HuoDongItem into item_huodong_layout for a recycler list. The constructor looks up
 * each child view once, and setData fills in the title, category, start time, owner, head count
 * and first image. It then picks a coloured dot and a label for the status row. Which status is
 * shown depends on the host activity's isShowStatus flag and on whether the item's usercode
 * matches the logged-in user's code from AccountManager. An activityType of 1 overrides whatever
 * label was chosen.
 */
package com.valleto.qingchao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.valleto.qingchao.AccountManager;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.bean.HuoDongItem;
import com.valleto.qingchao.view.banner.RoundImageView;

public class HuoDongViewHolder extends BaseViewHolder<HuoDongItem> {
    public LinearLayout rl_container_view;
    /**
     * The layout's own left padding of rl_container_view, before any bind changes it.
     */
    public int lpleft;
    public RelativeLayout padding;
    public RoundImageView img;
    public TextView tv_title,tv_type, tv_time, tv_owner, tv_people_count;
    public RelativeLayout rl_hd_status;
    public TextView tv_hd_status;
    public ImageView img_point;

    public HuoDongViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_huodong_layout);

        rl_container_view = $(R.id.rl_container_view);
        lpleft = rl_container_view.getPaddingLeft();
        padding = $(R.id.padding);
        img = $(R.id.img);
        tv_title = $(R.id.tv_title);
        tv_type = $(R.id.tv_type);
        tv_time = $(R.id.tv_time);
        tv_owner = $(R.id.tv_owner);
        tv_people_count = $(R.id.tv_people_count);

        rl_hd_status = $(R.id.rl_hd_status);
        tv_hd_status = $(R.id.tv_hd_status);
        img_point = $(R.id.img_point);
    }

    @Override
    public void setData(final HuoDongItem item) {
        tv_title.setText(item.subject);
        tv_type.setText(item.categoryName);
        // A null or empty start time keeps the same prefix but shows a placeholder instead of a
        // date, so the row never ends with a bare prefix.
        if (StringUtils.isEmpty(item.getStarttime())) {
            tv_time.setText("预计开始:待定");
        } else {
            tv_time.setText("预计开始:" + item.getStarttime());
        }

        tv_owner.setText("团主:" + item.nickname);
        // Shows the joined count over the total, e.g. joinNum 3 and getTotalStr() returning "10"
        // gives "3/10".
        tv_people_count.setText(item.joinNum + "/" + item.getTotalStr());

        // Only the first image is loaded. A null or empty list clears the image and any pending
        // load, since holders are recycled.
        if (item.imageList != null && item.imageList.size() > 0) {
            Glide.with(getContext())
                    .load(item.imageList.get(0))
                    .into(img);
        } else {
            Glide.with(getContext()).clear(img);
        }

        // The context must be a QcBaseActivity or this cast throws ClassCastException. Its
        // isShowStatus flag chooses between the owner-aware view here and the participant-only
        // view in the else branch.
        if (((QcBaseActivity) getContext()).isShowStatus) {
            //是否显示活动报名状态
            rl_hd_status.setVisibility(View.VISIBLE);
            //如果是团主自己创建的
            if (item.usercode.equals(AccountManager.getInstance().getUserInfo().code)) {
                // Reached only when the item's usercode equals the logged-in user's code, so the
                // creator sees the review status; a status outside 0 to 3 leaves the dot and label
                // as they were.
                if (item.status == 0) {
                    //审核中
                    img_point.setBackgroundResource(R.drawable.point_blue);
                    tv_hd_status.setText("审核中");
                } else if (item.status == 1) {
                    //已过审
                    img_point.setBackgroundResource(R.drawable.point_green);
                    tv_hd_status.setText("已过审");
                } else if (item.status == 2) {
                    //未通过
                    img_point.setBackgroundResource(R.drawable.point_red);
                    tv_hd_status.setText("未通过");
                } else if (item.status == 3) {
                    //已取消
                    img_point.setBackgroundResource(R.drawable.point_red);
                    tv_hd_status.setText("已取消");
                }
            } else {
                //若不是自己创建的就参与者角色
                if (item.signStatus == -1) {
                    //未报名
                    rl_hd_status.setVisibility(View.GONE);
                } else if (item.signStatus == 0) {
                    //报名中
                    img_point.setBackgroundResource(R.drawable.point_blue);
                    tv_hd_status.setText("报名中");
                } else if (item.signStatus == 1) {
                    //报名成功
                    img_point.setBackgroundResource(R.drawable.point_green);
                    tv_hd_status.setText("报名成功");
                } else if (item.signStatus == 2) {
                    //报名失败
                    img_point.setBackgroundResource(R.drawable.point_red);
                    tv_hd_status.setText("报名失败");
                }
            }
            //已结束
            if (item.activityType == 1) {
                // This runs after the role-specific branch so an ended activity always wins. Even
                // when signStatus -1 has hidden the row, it is made visible again: signStatus -1
                // with activityType 1 ends as a visible grey ended label.
                rl_hd_status.setVisibility(View.VISIBLE);
                img_point.setBackgroundResource(R.drawable.point_grey);
                tv_hd_status.setText("已结束");
            }
        } else {
            // Without isShowStatus the row is shown first and then handled only by signStatus,
            // whoever created the item; -1 hides it again.
            rl_hd_status.setVisibility(View.VISIBLE);
            //若不是自己创建的就参与者角色
            if (item.signStatus == -1) {
                //未报名
                rl_hd_status.setVisibility(View.GONE);
            } else if (item.signStatus == 0) {
                //报名中
                img_point.setBackgroundResource(R.drawable.point_blue);
                tv_hd_status.setText("报名中");
            } else if (item.signStatus == 1) {
                //报名成功
                img_point.setBackgroundResource(R.drawable.point_green);
                tv_hd_status.setText("报名成功");
            } else if (item.signStatus == 2) {
                //报名失败
                img_point.setBackgroundResource(R.drawable.point_red);
                tv_hd_status.setText("报名失败");
            }

            //已结束
            if (item.activityType == 1) {
                // This is the same override as in the owner-aware branch: activityType 1 replaces
                // the sign-up label with the grey ended state.
                rl_hd_status.setVisibility(View.VISIBLE);
                img_point.setBackgroundResource(R.drawable.point_grey);
                tv_hd_status.setText("已结束");
            }
        }


    }


}
