/*
 * Carries the fields of a new activity form into an RxJava callback, so that once an upload
 * finishes the activity gets both the upload's result and the field values captured when this
 * object was built.
 */
package com.valleto.qingchao.activity.publish;

import com.valleto.qingchao.bean.UploadResult;

import rx.functions.Action1;

public final class NewHuoDongActivityCreateAction implements Action1 {
    public final NewHuoDongActivity activity;
    public final String title;
    public final String startTime;
    public final String endTime;
    public final String address;
    public final String description;
    public final String coverUrl;

    public NewHuoDongActivityCreateAction(NewHuoDongActivity activity, String title, String startTime, String endTime, String address, String description, String coverUrl) {
        this.activity = activity;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.address = address;
        this.description = description;
        this.coverUrl = coverUrl;
    }

    /**
     * Casts the emitted value to UploadResult, so a value of any other type fails here with
     * ClassCastException, then forwards it together with the stored fields.
     */
    @Override
    public final void call(Object uploadResult) {
        this.activity.onCreateHuoDongUploaded(this.title, this.startTime, this.endTime, this.address, this.description, this.coverUrl, (UploadResult) uploadResult);
    }
}
