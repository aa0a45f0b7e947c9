/*
 * A TextView that carries a caller-assigned string identifier and tags itself "hint" when
 * constructed.
 */
package com.welneren.listeningskills.controls.basecontrol;

import android.content.Context;
import android.widget.TextView;

public class BaseTextView extends TextView {
    /**
     * Public, so callers can bypass the getter and setter; it stays null until assigned.
     */
    public String CustomId;

    public String getCustomId()
    {
        return this.CustomId;
    }

    public void setCustomId(String value)
    {
        this.CustomId = value;
    }

    public BaseTextView(Context context) {
        super(context);
        this.setTag("hint");

    }


}
