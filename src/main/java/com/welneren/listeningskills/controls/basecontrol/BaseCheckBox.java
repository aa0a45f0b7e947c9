/*
 * CheckBox that carries a string CustomId for matching it to data and tags itself "checkbox" so
 * parent layouts can find it with findViewWithTag. Its button image is looked up by name among the
 * platform's drawables.
 */
package com.welneren.listeningskills.controls.basecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.widget.CheckBox;

public class BaseCheckBox extends CheckBox {
    public String CustomId;

    public String getCustomId()
    {
        return this.CustomId;
    }

    public void setCustomId(String value)
    {
        this.CustomId = value;
    }

    public BaseCheckBox(Context context) {
        super(context);
        this.setTag("checkbox");
        this.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light","drawable","android"));
    }
}
