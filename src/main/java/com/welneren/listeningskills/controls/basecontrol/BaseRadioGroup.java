/*
 * Vertical layout that holds CustomRadioButton rows for one Question and keeps their checked state
 * in step with the answers' selected flags. Each row's inner BaseRadioButton, found by its "radio"
 * tag, shares one click listener. A click marks the matching Answer selected, then unchecks every
 * other row and clears that row's Answer. Answers are matched to buttons by comparing Answer ids
 * with the buttons' CustomId.
 */
package com.welneren.listeningskills.controls.basecontrol;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welneren.listeningskills.controls.customcontrol.CustomRadioButton;
import com.welneren.listeningskills.model.Answer;
import com.welneren.listeningskills.model.Question;

import java.util.ArrayList;

public class BaseRadioGroup extends LinearLayout {
    /**
     * Set by every AddRadioButton call, and the listener uses the most recent value, so all rows
     * in a group should belong to the same Question.
     */
    public Question question;
    public LinearLayout radioGroup;
    public ArrayList<CustomRadioButton> customRadioButtons;


    private OnClickListener radioCheckedListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            BaseRadioButton baseRadioButton = (BaseRadioButton) v;
            for (Answer a : question.getAnswers()) {
                if (a.getId().equals(baseRadioButton.getCustomId()))
                    a.setSelect(true);
            }
            // Every child is cast to CustomRadioButton, so adding any other view type to this
            // group would make a click throw ClassCastException.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                {

                    CustomRadioButton cRadioButton = (CustomRadioButton) radioGroup.getChildAt(i);
                    if (cRadioButton != null) {
                        // Rows whose wrapper id equals the clicked button's id are skipped, so the
                        // clicked button stays checked. This relies on each wrapper and its inner
                        // button carrying the same id.
                        if (!cRadioButton.getCustomId().equals(baseRadioButton.getCustomId())) {
                            BaseRadioButton tempButton = (BaseRadioButton) cRadioButton.findViewWithTag("radio");
                            tempButton.setChecked(false);

                            if (question != null && question.getAnswers() != null && question.getAnswers().size() > 0) {
                                for (Answer a : question.getAnswers()) {
                                    if (a.getId().equals(tempButton.getCustomId()))
                                        a.setSelect(false);
                                }
                            }

                        }
                    }
                }

            }


        }

    };

    /**
     * Builds a new row around customId and wires its inner radio to the shared listener. The text
     * is set only when choiceImage is null or empty.
     */
    public void AddRadioButton(Question question, String customId, String choiceImage, String choiceText) {

        this.question = question;
        CustomRadioButton cRadioButton = new CustomRadioButton(getContext());
        cRadioButton.setChecked(false);
        cRadioButton.setCustomId(customId);

        if (choiceImage == null || choiceImage.isEmpty()) {
            cRadioButton.setText(choiceText);
        }
        BaseRadioButton baseRadioButton = (BaseRadioButton) cRadioButton.findViewWithTag("radio");
        baseRadioButton.setOnClickListener(radioCheckedListener);

        addView(cRadioButton);
    }

    /**
     * Copies the row's id onto its inner radio button, so the listener's id comparison matches
     * this row's answers.
     */
    public void AddRadioButton(Question question, CustomRadioButton baseRadioButton) {
        this.question = question;
        BaseRadioButton tempButton = (BaseRadioButton) baseRadioButton.findViewWithTag("radio");
        tempButton.setCustomId(baseRadioButton.getCustomId());
        tempButton.setOnClickListener(radioCheckedListener);
        addView(baseRadioButton);
    }

    public BaseRadioGroup(Context context) {
        super(context);
        // radioGroup points to the group itself; the listener walks the group's children through
        // this field.
        radioGroup = this;
        customRadioButtons = new ArrayList<>();
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams paramsRadioHolderID = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsRadioHolderID.setMargins(0, 5, 0, 5);
        this.setLayoutParams(paramsRadioHolderID);


    }
}
