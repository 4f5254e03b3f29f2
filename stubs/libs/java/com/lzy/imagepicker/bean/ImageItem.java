/* Stand-in for lzy's ImageItem (com.lzy.widget:imagepicker, served by no registry). */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
