/*
 * Plays the same role as the create callback, but for an edit: it holds the form fields and an
 * image list fixed at construction and hands them, with the finished upload's result, to the
 * activity's update handler.
 */
package com.valleto.qingchao.activity.publish;

import com.valleto.qingchao.bean.UploadResult;

import java.util.ArrayList;

import rx.functions.Action1;

public final class NewHuoDongActivityUpdateAction implements Action1 {
    public final NewHuoDongActivity activity;
    public final ArrayList imageList;
    public final String title;
    public final String startTime;
    public final String endTime;
    public final String address;
    public final String description;
    public final String coverUrl;

    public NewHuoDongActivityUpdateAction(NewHuoDongActivity activity, ArrayList imageList, String title, String startTime, String endTime, String address, String description, String coverUrl) {
        this.activity = activity;
        this.imageList = imageList;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.address = address;
        this.description = description;
        this.coverUrl = coverUrl;
    }

    /**
     * The emitted value must be an UploadResult. The image list passed on is the same list object
     * held here, so anything added to it before the call is seen by the handler.
     */
    @Override
    public final void call(Object uploadResult) {
        this.activity.onUpdateHuoDongUploaded(this.imageList, this.title, this.startTime, this.endTime, this.address, this.description, this.coverUrl, (UploadResult) uploadResult);
    }
}
