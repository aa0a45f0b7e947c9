/*
 * Horizontal row made of a BaseCheckBox, a label that toggles the box when tapped, and a status
 * icon that shows clear, correct or incorrect. The wrapper's setters forward id, checked state and
 * text to the inner views, while setCorrect and ClearState only swap the icon's background
 * drawable. The label and icon share a weighted holder so they fill the space to the right of the
 * box.
 */
package com.welneren.listeningskills.controls.customcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welneren.listeningskills.R;
import com.welneren.listeningskills.controls.basecontrol.BaseCheckBox;

public class CustomCheckBox extends LinearLayout {
    public String CustomId;
    BaseCheckBox checkBox;
    TextView txtLabel;
    ImageView imageViewCorrect;


    public String getCustomId() {
        return this.CustomId;
    }

    /**
     * Forwards the id to the inner checkbox. This is the only way the checkbox gets a real id,
     * because the constructor copies CustomId while it is still null.
     */
    public void setCustomId(String value) {
        this.CustomId = value;
        if (checkBox != null)
            checkBox.setCustomId(value);
    }

    public void setChecked(Boolean value) {
        if (checkBox != null)
            checkBox.setChecked(value);
    }

    public void setText(String value) {
        if (txtLabel != null)
            txtLabel.setText(value);
    }

    /**
     * Resets the icon to the neutral isclear drawable it is given at construction.
     */
    public void ClearState() {
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
    }

    /**
     * Each call also replaces the icon's layout params with fresh WRAP_CONTENT ones while swapping
     * between the iscorrect and isincorrect drawables.
     */
    public void setCorrect(Boolean isCorrect) {
        LayoutParams textPar = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        if (isCorrect) {
            imageViewCorrect.setBackgroundResource(R.drawable.iscorrect);
            imageViewCorrect.setLayoutParams(textPar);
        } else {
            imageViewCorrect.setBackgroundResource(R.drawable.isincorrect);
            imageViewCorrect.setLayoutParams(textPar);
        }
    }

    public CustomCheckBox(Context context) {
        super(context);

    /*  main */
        LayoutParams main = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        this.setOrientation(this.HORIZONTAL);
        this.setLayoutParams(main);

        LayoutParams checkParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        checkParams.setMargins(0, 0, 5, 0);

        checkBox = new BaseCheckBox(context);
        checkBox.setCustomId(this.getCustomId());
        checkBox.setLayoutParams(checkParams);
        addView(checkBox);

    /*labels*/
        LayoutParams txtParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 with MATCH_PARENT lets the label holder take the width left after the checkbox.
        txtParams.weight = 1;
        txtParams.gravity = Gravity.RIGHT;

        /*holder for label and icon*/
        LinearLayout layoutHolder = new LinearLayout(context);
        layoutHolder.setLayoutParams(txtParams);


        /*holder for label*/
        LinearLayout lblHolder = new LinearLayout(context);

        /*label for checkbox*/
        txtLabel = new TextView(context);
        // Up to 5 lines with horizontal scrolling off, so long labels wrap instead of running on
        // one scrolling line.
        txtLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtLabel.setMaxLines(5);
        txtLabel.setHorizontallyScrolling(false);
        // Tapping the label flips the box, so the label works as part of the checkbox's touch
        // target.
        txtLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked())
                    checkBox.setChecked(false);
                else
                    checkBox.setChecked(true);
            }
        });

        lblHolder.addView(txtLabel);
        lblHolder.setLayoutParams(txtParams);
        layoutHolder.addView(lblHolder);

        /*correct ans image*/
        LayoutParams correctAnsLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);


        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(correctAnsLayout);
        layoutHolder.addView(imageViewCorrect);
        addView(layoutHolder);
    }
}
