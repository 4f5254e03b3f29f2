/* Stand-in for YImagePicker's BaseSelectConfig (com.ypx.yimagepicker, served by no registry). */
package com.ypx.imagepicker.bean.selectconfig;

public abstract class BaseSelectConfig {
}
