/*
 * Holds one base post. Only content and imageList cross a Parcel, so every other field comes back
 * as 0, false or null after parcelling.
 */
package com.valleto.qingchao.activity.jidi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 基地动态；Parcel 只带内容和图片（发布页的结果）
 */
public class Moment implements Parcelable {
    public String content, nickname, createTime, avatar, usercode, code;
    public int userStatus, userType, likeNum, commentNum;
    public int fanStatus; //0=未关注，1=已关注，2=互相关注
    public boolean isBaseManager, isAuthor, isLike;
    public ArrayList<String> imageList;

    public Moment() {
    }

    public Moment(String content, ArrayList<String> photos) {
        this.content = content;
        this.imageList = photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: the string first, then
        // the list.
        dest.writeString(content);
        dest.writeStringList(imageList);
    }

    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel in) {
            // Goes through the two-argument constructor, so the rebuilt Moment has only content
            // and the image list.
            return new Moment(in.readString(), in.createStringArrayList());
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
}
