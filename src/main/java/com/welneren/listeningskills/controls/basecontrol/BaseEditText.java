/*
 * EditText that carries a string CustomId and tags itself "textbox" so containers can locate it
 * with findViewWithTag.
 */
package com.welneren.listeningskills.controls.basecontrol;

import android.content.Context;
import android.widget.EditText;

public class BaseEditText extends EditText {
    public String CustomId;

    public String getCustomId()
    {
        return this.CustomId;
    }

    public void setCustomId(String value)
    {
        this.CustomId = value;
    }

    public BaseEditText(Context context) {
        super(context);
        this.setTag("textbox");
    }
}
