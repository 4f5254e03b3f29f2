/* Stand-in for YImagePicker's PickerError (com.ypx.yimagepicker, served by no registry). */
package com.ypx.imagepicker.bean;

public class PickerError {
    private final String message;

    public PickerError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
