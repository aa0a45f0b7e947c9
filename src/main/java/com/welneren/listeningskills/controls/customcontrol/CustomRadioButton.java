/*
 * Builds a horizontal row with a BaseRadioButton on the left and, to its right, a weighted
 * container holding a multi-line label and a status image. The setters pass text, checked state
 * and id down to these child views. setCorrect and ClearState switch the image between the
 * correct, incorrect and clear drawables. The id is kept on this view and copied to the inner
 * radio button each time it is set.
 */
package com.welneren.listeningskills.controls.customcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welneren.listeningskills.R;
import com.welneren.listeningskills.controls.basecontrol.BaseRadioButton;

public class CustomRadioButton extends LinearLayout {

    public String getCustomId() {
        return CustomId;
    }

    /**
     * Stores the id here and on the inner radio button, so both report the same value after this
     * call.
     */
    public void setCustomId(String customId) {
        CustomId = customId;
        if(radioButton != null){
            radioButton.setCustomId(customId);
        }
    }

    public String CustomId;
    BaseRadioButton radioButton;
    TextView txtLabel;
    ImageView imageViewCorrect;

    /**
     * The null guard is here because the radio button is only created inside the constructor.
     */
    public void setChecked(Boolean checked) {
        if(radioButton != null){
            radioButton.setChecked(checked);
        }
    }

    public void setText(String text) {
        if(txtLabel != null){
            txtLabel.setText(text);
        }
    }

    /**
     * isCorrect is unboxed, so passing null throws a NullPointerException. Both branches give the
     * image wrap-content size, like the size the constructor set.
     */
    public void setCorrect(Boolean isCorrect){
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(isCorrect) {
            imageViewCorrect.setBackgroundResource(R.drawable.iscorrect);
            imageViewCorrect.setLayoutParams(params);
        }
        else {
            imageViewCorrect.setBackgroundResource(R.drawable.isincorrect);
            imageViewCorrect.setLayoutParams(params);
        }
    }

    /**
     * Puts back the same neutral drawable the constructor starts with.
     */
    public void ClearState(){
        if(imageViewCorrect != null){
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        }
    }

    public CustomRadioButton(Context context) {
        super(context);

        this.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 5, 0);

        radioButton = new BaseRadioButton(context);
        // CustomId is still null at this point, so the inner radio button has a null id until
        // setCustomId is called.
        radioButton.setCustomId(getCustomId());
        radioButton.setLayoutParams(params);

        addView(radioButton);

        // A weight of 1 lets the container take the width left over after the radio button. The
        // same params object is also given to the inner text layout further down.
        LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(0, 15, 5, 0);
        labelParams.weight = 1.0f;
        labelParams.gravity = Gravity.RIGHT;

        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(labelParams);

        LinearLayout textViewLayout = new LinearLayout(context);

        txtLabel = new TextView(context);
        // With horizontal scrolling off, the label wraps to at most five lines, and the marquee
        // ellipsis applies to text beyond that.
        txtLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtLabel.setMaxLines(5);
        txtLabel.setHorizontallyScrolling(false);

        textViewLayout.addView(txtLabel);
        textViewLayout.setLayoutParams(labelParams);

        container.addView(textViewLayout);

        LayoutParams trueFalseParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(trueFalseParams);

        container.addView(imageViewCorrect);

        addView(container);
    }
}
