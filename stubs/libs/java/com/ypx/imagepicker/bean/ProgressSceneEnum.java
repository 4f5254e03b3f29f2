/* Stand-in for YImagePicker's ProgressSceneEnum (com.ypx.yimagepicker, served by no registry). */
package com.ypx.imagepicker.bean;

public enum ProgressSceneEnum {loadMediaItem, crop}
