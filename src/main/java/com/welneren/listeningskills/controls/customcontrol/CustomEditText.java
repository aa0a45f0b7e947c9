/*
 * Horizontal row of a 120-pixel hint label, a weighted text field and a status icon, used to enter
 * an answer and then mark it clear, correct or incorrect. Setters forward the id, text and hint to
 * the inner BaseTextView and BaseEditText, and getText reads back the field's live Editable.
 */
package com.welneren.listeningskills.controls.customcontrol;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welneren.listeningskills.R;
import com.welneren.listeningskills.controls.basecontrol.BaseEditText;
import com.welneren.listeningskills.controls.basecontrol.BaseTextView;

public class CustomEditText extends LinearLayout {
    public String CustomId;
    BaseEditText  editText;
    BaseTextView labelHint;
    ImageView imageViewCorrect;


    public String getCustomId() {
        return this.CustomId;
    }

    /**
     * Forwards the id to both inner views. They receive a real id only here, because the
     * constructor copies CustomId while it is still null.
     */
    public void setCustomId(String value) {
        this.CustomId = value;
        if (editText != null)
            editText.setCustomId(value);

        if (labelHint != null)
            labelHint.setCustomId(value);
    }

    public void setText(String value) {
        if (editText != null)
            editText.setText(value);
    }

    /**
     * Returns the live Editable, which changes as the user types; call toString() on it to keep a
     * snapshot.
     */
    public Editable getText() {
        if (editText != null)
            return editText.getText();
        else
            return null;
    }

    public void setHint(String value) {
        if (labelHint != null)
            labelHint.setText(value);
    }

    public void ClearState() {
        if(imageViewCorrect != null)
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
    }

    /**
     * Swaps the icon between the iscorrect and isincorrect drawables and resets its layout params
     * to WRAP_CONTENT; ClearState returns it to isclear.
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

    public CustomEditText(Context context) {
        super(context);

        this.setOrientation(this.HORIZONTAL);

        // The hint has a fixed width of 120 pixels, not dp, so its physical size varies with
        // screen density.
        LayoutParams paramsHint = new LayoutParams(
                120,
                LayoutParams.WRAP_CONTENT);

        paramsHint.setMargins(0, 0, 5, 0);
        labelHint = new BaseTextView(context);
        labelHint.setCustomId(this.getCustomId());
        labelHint.setLayoutParams(paramsHint);
        addView(labelHint);

        LayoutParams editParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // Weight 1 lets the field take the width left after the hint and the icon.
        editParams.weight = 1;
        editParams.setMargins(0, 0, 5, 0);

        editText = new BaseEditText(context);
        editText.setCustomId(this.getCustomId());
        editText.setLayoutParams(editParams);


        addView(editText);

        LayoutParams correctAnsLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        correctAnsLayout.gravity = Gravity.RIGHT;
        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(correctAnsLayout);

        addView(imageViewCorrect);
    }
}
