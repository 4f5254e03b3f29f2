/* Stand-in for lzy's CropImageView (com.lzy.widget:imagepicker, served by no registry): only its Style is used. */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {RECTANGLE, CIRCLE}
}
