/*
 * RadioButton with a string CustomId used to link it to an answer. It tags itself "radio", which
 * BaseRadioGroup looks up with findViewWithTag, and takes its button image from a platform
 * drawable found by name.
 */
package com.welneren.listeningskills.controls.basecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RadioButton;

public class BaseRadioButton extends RadioButton {
    public String CustomId;

    public String getCustomId() {
        return this.CustomId;
    }

    public void setCustomId(String value) {
        this.CustomId = value;
    }

    public BaseRadioButton(Context context) {
        super(context);

        this.setButtonDrawable(Resources.getSystem().getIdentifier("btn_radio_holo_light","drawable","android"));
        this.setTag("radio");
    }
}
