/*
 * Shows the detail page of one activity, identified by a code passed in the jump parameters, and
 * lets the viewer act on it. Each onResume reads the code and calls loadHuoDongDetail. On success
 * it stores the HuoDongItem and calls setTexts, which fills the views and sets the state of the
 * action button and the creator's edit bar. The click handlers read that stored item and call
 * ApiService to follow, collect, sign up, exit, cancel or look up a user, and some reload or
 * finish the screen. The update flag records whether the user did something that may have changed
 * the activity, and it is passed back to the caller as "UPDATE" when the screen finishes.
 */
package com.valleto.qingchao.activity.huodong;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.liys.dialoglib.LDialog;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;
import com.valleto.qingchao.activity.jidi.JiDiDetailActivity;
import com.valleto.qingchao.activity.mine.ReportActivity;
import com.valleto.qingchao.activity.publish.NewHuoDongActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.bean.HuoDongItem;
import com.valleto.qingchao.view.banner.RoundImageView;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

@Layout(R.layout.activity_huodong_detail)
public class HdDetailActivity extends QcBaseActivity {

    private ImageView img_share, img_like, img_report, img_imgs, img_back, img_type;
    private CircleImageView img_user;
    private RoundImageView img_cover;
    private ImageView img_top;
    private TextView tv_title, tv_type, tv_total, tv_time, tv_content, tv_address, tv_name, tv_focus, tv_join, tv_empty, tv_edit, tv_cancel, tv_option, tv_shenhe;
    private TextView btn_comfirm;
    private LinearLayout ll_edit_huodong, ll_to_member, ll__hd_detail, ll_to_shenhe;
    private String code;
    private HuoDongItem mHuoDongItem;

    /**
     * Set to true by the cancel, edit, confirm and like handlers, and never reset. It is returned
     * as "UPDATE" on back press and after a successful cancel, so the caller can tell whether to
     * refresh.
     */
    boolean update = false;

    @Override
    public void initViews() {
        super.initViews();
        tv_shenhe = findViewById(R.id.tv_shenhe);
        ll_to_shenhe = findViewById(R.id.ll_to_shenhe);
        ll__hd_detail = findViewById(R.id.ll__hd_detail);
        tv_edit = findViewById(R.id.tv_edit);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_type = findViewById(R.id.tv_type);
        tv_content = findViewById(R.id.tv_content);
        tv_total = findViewById(R.id.tv_total);
        tv_join = findViewById(R.id.tv_join);
        tv_empty = findViewById(R.id.tv_empty);
        tv_name = findViewById(R.id.tv_name);
        tv_focus = findViewById(R.id.tv_focus);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        tv_option = findViewById(R.id.tv_option);
        img_cover = findViewById(R.id.img_cover);
        img_top = findViewById(R.id.img);
        img_user = findViewById(R.id.img_head);
        img_type = findViewById(R.id.img_type);
        img_back = findViewById(R.id.back);
        img_imgs = findViewById(R.id.img_imgs);
        img_report = findViewById(R.id.img_report);
        img_like = findViewById(R.id.img_like);
        img_share = findViewById(R.id.img_share);
        ll_edit_huodong = findViewById(R.id.ll_edit_activity);
        btn_comfirm = findViewById(R.id.btn_comfirm);
        // The button starts selected but hidden, and setTexts decides whether it is shown and in
        // which state.
        btn_comfirm.setSelected(true);
        btn_comfirm.setVisibility(View.GONE);
        ll_to_member = findViewById(R.id.ll_to_member);
        // Stays disabled until a load reports a joinNum of at least 1. Its click handler reads
        // mHuoDongItem without a null check, so this is what keeps that handler from running
        // before the first load.
        ll_to_member.setEnabled(false);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        super.initDatas(parameter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from the edit or report screen
        // fetches the detail again. Any exception here, including from reading the parameter, is
        // swallowed and leaves the screen as it was.
        try {
            code = getParameter().getString("HUO_DONG_DETAIL_CODE");
            loadHuoDongDetail();
        } catch (Exception e) {

        }
    }

    @Override
    public void setEvents() {
        // The handlers below read mHuoDongItem, which is only assigned once loadHuoDongDetail
        // succeeds. Until then it is null, and those reachable before it do nothing.
        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHuoDongItem == null) return;
                getuserinfoAndShowDialog();
            }
        });
        tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHuoDongItem == null) return;
                // The follow call's result decides the new label. Full opacity is used only for
                // fanStatus 0 or 3, and any other status dims the label to 0.5.
                ApiService.getInstance().follow(mHuoDongItem.usercode)
                        .subscribe(followResult -> {
                            tv_focus.setText(followResult.getFanStatusStr());
                            tv_focus.setAlpha(followResult.fanStatus == 0 || followResult.fanStatus == 3 ? 1.0f : 0.5f);
                        }, err -> {
                            toast(err.getMessage());
                        });

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the confirmation dialog opens, so it stays true even if
                // the user then dismisses the dialog.
                update = true;
                deletHd();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update = true;
                // The edit screen receives the same code. When it returns, onResume reloads the
                // detail, so the edits show up without any further call here.
                jump(NewHuoDongActivity.class, new JumpParameter().put("HUO_DONG_EDIT", code));
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update = true;
                // Only a creator with activityType 1 takes the direct-delete branch. For every
                // other case signStatus chooses the action: -1 signs up and then reloads so the
                // button shows its new state, 1 opens the exit dialog, and 0 and 2 do nothing.
                if (mHuoDongItem.isCreater && mHuoDongItem.activityType == 1) {
                    //删除或者取消
                    ApiService.getInstance().deleteActivity(code).subscribe(result -> {
                        toast("取消活动成功");
                        setResponse(new JumpParameter().put("UPDATE",update));
                        finish();
                    }, err -> {

                    });
                } else if (mHuoDongItem.signStatus == -1) {
                    //立即报名
                    ApiService.getInstance().takePartActivity(code).subscribe(result -> {
                        toast("已报名，等待审核");
                        loadHuoDongDetail();

                    }, err -> {
                        toast(err.getMessage());
                    });

                } else if (mHuoDongItem.signStatus == 0) {
                    //报名审核


                } else if (mHuoDongItem.signStatus == 1) {
                    exitActivity();
                } else if (mHuoDongItem.signStatus == 2) {
                    //报名失败


                }


            }
        });
        ll_to_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides the code, this passes SHENHE as true and the creator flag, so the member
                // list knows who is viewing it.
                jump(GroupMemberActivity.class, new JumpParameter().put("from_activity", "JUMP_FROM_SETTINGS_FANS")
                        .put("HUO_DONG_DETAIL_CODE", code)
                        .put("SHENHE", true).put("CREATOR", mHuoDongItem.isCreater)
                );

            }
        });
        ll_to_shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the creator is sent to the member list, and without the SHENHE and CREATOR
                // extras. For anyone else the tap does nothing.
                if (mHuoDongItem.isCreater) {
                    //可以进入去查看申请列表
                    jump(GroupMemberActivity.class, new JumpParameter().put("from_activity", "JUMP_FROM_SETTINGS_FANS")
                            .put("HUO_DONG_DETAIL_CODE", code));

                }

            }
        });
        img_imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHuoDongItem == null) return;
                BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(HdDetailActivity.this);
                // The preview gets the whole imageList, starting at index 0. That includes the
                // first image, which the page itself shows only as the top image.
                photoPreviewIntentBuilder.previewPhotos(mHuoDongItem.imageList) // 当前预览的图片路径集合
                        .currentPosition(0); // 当前预览图片的索引
                startActivity(photoPreviewIntentBuilder.build());

            }
        });
        img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump(ReportActivity.class,
                        new JumpParameter().put("JUMP_FROM_REPORT_HUODONG", code));
            }
        });
        img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHuoDongItem == null) return;
                update = true;
                // The server call toggles the collection. On success the local isCollected is
                // flipped rather than reloaded, and the icon and toast follow the new value. For
                // example, false becomes true and shows the filled icon.
                ApiService.getInstance().huoDongCollect(code)
                        .subscribe(obj -> {
                            mHuoDongItem.isCollected = !mHuoDongItem.isCollected;
                            if (mHuoDongItem.isCollected) {
                                img_like.setImageResource(R.mipmap.xiangqing_like_yes);
                                toast("收藏成功");
                            } else {
                                img_like.setImageResource(R.mipmap.xiangqing_like);


                                toast("取消收藏");
                            }
                        }, err -> {
                            toast(err.getMessage());
                        });


            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.rl_jidi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHuoDongItem == null) return;
                // Opens the detail of the base this activity belongs to, using activityBaseCode.
                // setTexts hides this row when baseCover is empty.
                jump(JiDiDetailActivity.class, new JumpParameter().put("JIDI_DETAIL_CODE", mHuoDongItem.activityBaseCode));

            }
        });

    }

    /**
     * Fetches the item by the current code. On success it replaces mHuoDongItem before calling
     * setTexts. On error it only shows a toast, so the previous item and views stay as they were.
     */
    private void loadHuoDongDetail() {
        ApiService.getInstance().fetchHuoDongDetail(code)
                .subscribe(huoDongItem -> {
                    mHuoDongItem = huoDongItem;
                    setTexts(huoDongItem);
                }, err -> {
                    toast(err.getMessage());
                });

    }

    /**
     * Reads both the parameter and mHuoDongItem. Its only caller passes the item it has just
     * stored, so both refer to the same object. The method can run many times on the same views,
     * so every branch sets the state it needs rather than relying on the layout's defaults.
     */
    private void setTexts(HuoDongItem huoDongItem) {
        if (mHuoDongItem.isCollected) {
            img_like.setImageResource(R.mipmap.xiangqing_like_yes);
        } else {
            img_like.setImageResource(R.mipmap.xiangqing_like);

        }
        // The badge shows only when userStatus is 1, orange for userType 1 and blue for userType
        // 0. Any other userType keeps whatever image the view already had.
        if (mHuoDongItem.userStatus == 1) {
            if (mHuoDongItem.userType == 1) {
                img_type.setImageResource(R.mipmap.vip_orange);
            } else if (mHuoDongItem.userType == 0) {
                img_type.setImageResource(R.mipmap.vip_blue);
            }
        } else {
            img_type.setVisibility(View.GONE);
        }
        // Entry 0 of imageList goes to the top image further down, so only entries from index 1
        // onward are added as extra views here. With one image or none, the extra-photos section
        // is hidden, and shown again when a reload has more. Each call replaces the views of the
        // previous load in ll__hd_detail.
        ll__hd_detail.removeAllViews();
        if (mHuoDongItem.imageList.size() > 1) {
            findViewById(R.id.ll_hdzp).setVisibility(View.VISIBLE);
            for (int i = 1; i < mHuoDongItem.imageList.size(); i++) {
                String imgStr = mHuoDongItem.imageList.get(i);
                LogUtils.e(imgStr);
                ImageView imageView = new ImageView(HdDetailActivity.this);
                // Each extra photo fills the width and takes its height from the loaded image. The
                // padding is in pixels, 10 on the sides and 20 above and below.
                imageView.setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                Glide.with(HdDetailActivity.this).load(imgStr).into(imageView);
                imageView.setPadding(10, 20, 10, 20);
                ll__hd_detail.addView(imageView);
            }
        } else {
            findViewById(R.id.ll_hdzp).setVisibility(View.GONE);
        }
        tv_title.setText(huoDongItem.subject);
        tv_type.setText(huoDongItem.categoryName);
        tv_content.setText(huoDongItem.content);
        // When getTotalStr returns the fixed text compared below, the count view's font size is
        // reduced to 14.
        tv_total.setText(huoDongItem.getTotalStr());
        if (huoDongItem.getTotalStr().equals("不限")){
            tv_total.setTextSize(14);
        }
        // The count is turned into a String first, because setText with an int would treat the
        // number as a resource id.
        tv_join.setText(huoDongItem.joinNum + "");
        if (huoDongItem.joinNum < 1) {
            //没人进入
            ll_to_member.setEnabled(false);
        } else {
            ll_to_member.setEnabled(true);
        }
        // Remaining places are total minus joinNum. For example, total 10 and joinNum 4 gives "6",
        // while total 0 and joinNum 3 gives -3, which is shown as "--".
        if (huoDongItem.total - huoDongItem.joinNum < 0) {
            tv_empty.setText("--");
        } else {
            tv_empty.setText(huoDongItem.total - huoDongItem.joinNum + "");
        }
        Glide.with(HdDetailActivity.this).load(huoDongItem.baseCover).into(img_cover);


        // With an empty imageList the top image is left without a picture.
        Glide.with(HdDetailActivity.this).load(huoDongItem.imageList.isEmpty() ? null : huoDongItem.imageList.get(0)).into(img_top);
        // The avatar is circle-cropped, and the placeholder image is shown while it loads.
        Glide.with(HdDetailActivity.this).load(huoDongItem.avatar).circleCrop().placeholder(R.mipmap.meeting_head).into(img_user);
        if (StringUtils.isEmpty(huoDongItem.baseCover)) {
            findViewById(R.id.rl_jidi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_jidi).setVisibility(View.VISIBLE);

        }
        tv_name.setText(huoDongItem.nickname);
        tv_focus.setText(huoDongItem.getFanStatusStr());
        // This uses the same opacity rule as the follow handler, so the label looks the same after
        // a reload as after a follow.
        tv_focus.setAlpha(huoDongItem.fanStatus == 0 || huoDongItem.fanStatus == 3 ? 1.0f : 0.5f);
        // A creator cannot follow themselves, so the follow label is hidden.
        if (huoDongItem.isCreater) {
            tv_focus.setVisibility(View.GONE);
        }

        // The range text is set before the check below. When the start time is empty, the whole
        // time row is hidden instead of showing a partial range.
        tv_time.setText(huoDongItem.getStarttime() + "——" + huoDongItem.getEndtime());
        if (StringUtils.isEmpty(huoDongItem.getStarttime())) {
            findViewById(R.id.ll_time).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
        }
        // When the address or remark is empty, fixed placeholder texts are shown instead.
        if (StringUtils.isEmpty(huoDongItem.address)) {
            tv_address.setText("待定");
        } else {
            tv_address.setText(huoDongItem.address);
        }
        if (StringUtils.isEmpty(huoDongItem.activityRemark)) {
            tv_option.setText("无");
        } else {
            tv_option.setText(huoDongItem.activityRemark);
        }
        // A creator gets the edit/cancel bar and the count of pending reviews, and the bottom
        // button is hidden. status 3 is checked before activityType 1. Either one replaces the
        // edit bar with a disabled grey button that has no background.
        if (huoDongItem.isCreater) {
            //隐藏加入按钮 ------>
            ll_edit_huodong.setVisibility(View.VISIBLE);
            btn_comfirm.setVisibility(View.GONE);
            ll_to_shenhe.setVisibility(View.VISIBLE);
            tv_shenhe.setText("" + mHuoDongItem.reviewedNums);
            //可编辑
            //可取消
            if (huoDongItem.status == 3) {
                btn_comfirm.setVisibility(View.VISIBLE);
                ll_edit_huodong.setVisibility(View.GONE);
                btn_comfirm.setText("已取消");
                btn_comfirm.setSelected(false);
                btn_comfirm.setEnabled(false);
                btn_comfirm.setBackground(null);
                btn_comfirm.setTextColor(getResources().getColor(R.color.hd_grey_tv));

            } else if (huoDongItem.activityType == 1) {
                btn_comfirm.setVisibility(View.VISIBLE);
                ll_edit_huodong.setVisibility(View.GONE);
                //结束后显示灰色
                btn_comfirm.setText("已结束");
                btn_comfirm.setSelected(false);
                btn_comfirm.setEnabled(false);
                btn_comfirm.setBackground(null);
                btn_comfirm.setTextColor(getResources().getColor(R.color.hd_grey_tv));

            }
        } else {
            // A non-creator always sees the bottom button and never the edit bar. The joined count
            // and its caption are colored blue.
            ll_edit_huodong.setVisibility(View.GONE);
            btn_comfirm.setVisibility(View.VISIBLE);
            tv_join.setTextColor(getResources().getColor(R.color.lightBlue));
            ((TextView) findViewById(R.id.tv_ybm)).setTextColor(getResources().getColor(R.color.lightBlue));
            // When activityType is 1, the button becomes disabled and grey, and the return skips
            // the signStatus checks below.
            if (huoDongItem.activityType == 1) {

                //结束后显示灰色
                btn_comfirm.setText("已结束");
                btn_comfirm.setSelected(false);
                btn_comfirm.setEnabled(false);
                btn_comfirm.setBackground(null);
                btn_comfirm.setTextColor(getResources().getColor(R.color.hd_grey_tv));
                return;
            }
            // This restores the selector background, because an earlier call on the same button
            // may have set it to null. The -1 and 1 states keep it, while 0 and 2 clear it again.
            btn_comfirm.setBackground(getResources().getDrawable(R.drawable.slector_btn_hd_detai));
            // signStatus 0 and 2 give a disabled grey button. -1 gives an enabled, selected button
            // with white text for signing up. 1 gives an enabled, unselected button with blue text
            // for leaving. Any other value keeps the previous text and state.
            if (huoDongItem.signStatus == 0) {
                //报名审核中,
                btn_comfirm.setSelected(false);
                btn_comfirm.setEnabled(false);
                btn_comfirm.setText("报名审核中");
                btn_comfirm.setTextColor(getResources().getColor(R.color.hd_grey_tv));
                btn_comfirm.setBackground(null);
            } else if (huoDongItem.signStatus == -1) {
                //立即报名
                btn_comfirm.setSelected(true);
                btn_comfirm.setEnabled(true);
                btn_comfirm.setText("立刻报名");
                btn_comfirm.setTextColor(getResources().getColor(R.color.white));
            } else if (huoDongItem.signStatus == 1) {
                //已报名 显示蓝色出现退出按钮
                btn_comfirm.setSelected(false);
                btn_comfirm.setEnabled(true);
                btn_comfirm.setText("退出活动");
                btn_comfirm.setTextColor(getResources().getColor(R.color.lightBlue));
            } else if (huoDongItem.signStatus == 2) {
                btn_comfirm.setSelected(false);
                btn_comfirm.setEnabled(false);
                btn_comfirm.setText("报名失败");
                btn_comfirm.setTextColor(getResources().getColor(R.color.hd_grey_tv));
                btn_comfirm.setBackground(null);
            }
        }
    }

    /**
     * Asks for confirmation before cancelling the activity. The texts are swapped between the two
     * buttons, but the handler goes by view id, so a tap on tv_cancel runs deleteActivity. On
     * success it returns the update flag to the caller and finishes. On failure the screen stays
     * open.
     */
    private void deletHd() {
        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);
        lDialog.with().setBgRadius(10).setText(R.id.tv_detail, "取消组团活动可能会扣除信誉分\n您确定要取消吗？")
                .setText(R.id.tv_cancel, "确定").setText(R.id.tv_confirm, "取消").setVisible(R.id.ll_2btns, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View view, LDialog dialog) {
                        if (view.getId() == R.id.tv_cancel) {
                            //确定
                            dialog.dismiss();
                            ApiService.getInstance().deleteActivity(code).subscribe(result -> {
                                toast("取消活动成功");
                                setResponse(new JumpParameter().put("UPDATE",update));
                                finish();
                            }, err -> {

                            });

                        } else if (view.getId() == R.id.tv_confirm) {
                            dialog.dismiss();
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm).show();
        // Touching outside does not close this dialog, so the user has to choose one of the two
        // buttons.
        lDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Confirms leaving a joined activity, with the buttons labelled in the usual order. On success
     * the caller always gets "UPDATE" as true, whatever the flag holds, and the screen finishes.
     * On failure a toast shows the error.
     */
    private void exitActivity() {
        LDialog lDialog = new LDialog(this, R.layout.layout_worning_dialog);
        lDialog.with().setBgRadius(10).setText(R.id.tv_detail, "您确定要退出活动吗？")
                .setText(R.id.tv_cancel, "取消").setText(R.id.tv_confirm, "确定").setVisible(R.id.ll_2btns, true)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View view, LDialog dialog) {
                        if (view.getId() == R.id.tv_cancel) {
                            //取消
                            dialog.dismiss();

                        } else if (view.getId() == R.id.tv_confirm) {
                            //点击确定按钮的操作
                            dialog.dismiss();
                            ApiService.getInstance().exitActivity(code)
                                    .subscribe(result -> {
                                        toast("退出成功");
                                        setResponse(new JumpParameter().put("UPDATE",true));
                                        finish();
                                    }, err -> {
                                        toast(err.getMessage());
                                    });


                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm).show();
        lDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Returns the current update flag to the caller when the user leaves with the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResponse(new JumpParameter().put("UPDATE",update));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The loading indicator is hidden on both success and failure. The profile card opens only
     * when the user info call succeeds.
     */
    private void getuserinfoAndShowDialog() {
        showLoading();
        ApiService.getInstance().fetchUserinfo(mHuoDongItem.usercode)
                .subscribe(result -> {
                    hideLoading();
                    showUserDialog(result);

                }, err -> {
                    hideLoading();
                    toast(err.getMessage());
                });


    }

    /**
     * The name, ID, signature and the confirm label come from the fetched FansItem. The avatar,
     * gender and every action use mHuoDongItem's fields, so the card always concerns the
     * activity's publisher.
     */
    private void showUserDialog(FansItem fansItem) {
        LDialog lDialog = new LDialog(this, R.layout.layout_card);
        lDialog.with().setBgRadius(20).setWidthRatio(0.8f).setHeightRatio(0.7f).setGravity(Gravity.CENTER)
                .setText(R.id.tv_dia_name, fansItem.getNickname())
                .setText(R.id.tv_im_id, "ID:" + fansItem.userId)
                .setText(R.id.tv_dia_sign, fansItem.autograph)
                .setVisible(R.id.tv_dia_sign, !StringUtils.isEmpty(fansItem.autograph))
                .setVisible(R.id.ll_2btns, true)
                .setText(R.id.tv_confirm, fansItem.getStatus())
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View view, LDialog lDialog) {
                        if (view.getId() == R.id.img_dia_close) {
                            lDialog.cancel();
                        } else if (view.getId() == R.id.tv_cancel) {
                            lDialog.cancel();
                            //举报
                            jump(ReportActivity.class,
                                    new JumpParameter().put("JUMP_FROM_REPORT_USER", mHuoDongItem.usercode));
                        } else if (view.getId() == R.id.tv_confirm) {
                            //关注
                            lDialog.cancel();
                            // On success the new fanStatus is copied into mHuoDongItem, so a later
                            // reload or setTexts call sees it. This path chooses the opacity by
                            // comparing the label text, not by checking for fanStatus 0 or 3.
                            ApiService.getInstance().follow(mHuoDongItem.usercode).subscribe(followResult -> {

                                mHuoDongItem.fanStatus = followResult.fanStatus;
                                tv_focus.setText(mHuoDongItem.getFanStatusStr());
                                tv_focus.setAlpha(mHuoDongItem.getFanStatusStr().equals("关注") ? 1 : 0.5f);

                            }, err -> {
                                ToastUtils.showLong(err.getMessage());
                            });
                        } else if (view.getId() == R.id.tv_add_black) {
                            // The toast is chosen from fansItem.isBlack as it was when the card
                            // opened. The server call is treated as a toggle, so the message
                            // describes the opposite of that old value.
                            ApiService.getInstance().addUser2Blacklist(mHuoDongItem.usercode).subscribe(result -> {
                                if (fansItem.isBlack) {
                                    ToastUtils.showLong("解除黑名单成功");
                                } else {
                                    ToastUtils.showLong("加入黑名单成功");
                                }
                            }, err -> {
                                toast(err.getMessage());
                            });

                            lDialog.cancel();
                        }
                    }
                }, R.id.img_dia_close, R.id.tv_cancel, R.id.tv_confirm, R.id.tv_add_black).show();
        // These lookups run after show, so the views of the card's layout are in place.
        ImageView imgHead = lDialog.getView(R.id.img_dia_head);


        Glide.with(HdDetailActivity.this).load(mHuoDongItem.avatar).circleCrop().placeholder(R.mipmap.meeting_head).into(imgHead);

        ImageView img_sex = lDialog.getView(R.id.img_sex);
        RelativeLayout rl_sex = lDialog.getView(R.id.rl_sex);

        // Gender 1 and 2 each show an icon, and any other value hides the gender row.
        if (mHuoDongItem.gender == 1) {
            //男
            rl_sex.setVisibility(View.VISIBLE);
            img_sex.setImageResource(R.mipmap.sex_boy);
        } else if (mHuoDongItem.gender == 2) {
            rl_sex.setVisibility(View.VISIBLE);
            img_sex.setImageResource(R.mipmap.sex_girl);
        } else {
            rl_sex.setVisibility(View.GONE);

        }

        // Unlike the two warning dialogs, a touch outside closes this card.
        lDialog.setCanceledOnTouchOutside(true);
    }

}
