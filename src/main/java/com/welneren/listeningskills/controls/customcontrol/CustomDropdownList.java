/*
 * Horizontal bordered row holding a Spinner of string choices plus a status icon for marking the
 * chosen answer correct or incorrect. The constructor only styles the row. One of the three
 * CreateView methods must run first, because they create the spinner and icon that getText,
 * SetSelectedItems, setCorrect and ClearState use. The variants differ in layout: a fixed-width
 * label beside the spinner, a question line stacked above it, or a label and spinner sharing the
 * row by weight.
 */
package com.welneren.listeningskills.controls.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welneren.listeningskills.R;

import java.util.ArrayList;

public class CustomDropdownList extends LinearLayout {
    public String CustomId;
    Spinner spinnerChoose;
    ImageView imageViewCorrect;
    TextView textViewHint;
    TextView textViewQuestion;
    /**
     * Kept for the CreateView methods, which build the child views after construction.
     */
    Context context;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        this.CustomId = customId;
    }

    /**
     * Returns "" before any CreateView call. After that the spinner must hold at least one choice,
     * because with none getSelectedItem() returns null.
     */
    public String getText() {
        if (spinnerChoose != null)
            return spinnerChoose.getSelectedItem().toString();
        else
            return "";
    }

    public void ClearState() {
        if (imageViewCorrect != null)
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
    }

    /**
     * selectItems must list the choices in the adapter's order, since the index found there is
     * applied to the spinner; choices [a, b, c] with value "b" select position 1. A value missing
     * from the list gives indexOf -1.
     */
    public void SetSelectedItems(ArrayList<String> selectItems, String value) {
        if (spinnerChoose != null) {
            int position = selectItems.indexOf(value);
            spinnerChoose.setSelection(position);
        }
    }

    /**
     * Requires a prior CreateView call, which creates the icon this method changes; the icon's
     * layout params are reset to WRAP_CONTENT each time.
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

    public CustomDropdownList(Context context) {
        super(context);
        this.context = context;

        this.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dropdownViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dropdownViewParams.setMargins(0, 5, 0, 5);

        this.setLayoutParams(dropdownViewParams);



        // A 1-pixel black stroke with no fill draws the row's border. setBackground exists only
        // from API 16, so older versions use setBackgroundDrawable.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, Color.BLACK); //outer 1 line width

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(gd);
        } else {
            this.setBackground(gd);
        }


        // Converts 5 dp to pixels for the side padding. Density 2.0 gives 10 px, and the cast
        // truncates fractions, so density 1.5 gives 7.
        int dp = 5;
        float d = context.getResources().getDisplayMetrics().density;
        int margin = (int)(dp * d); // margin in pixels


        this.setPadding(margin, 0, margin, 0);



    }

    /**
     * Fixed 100-pixel label on the left, then a weighted holder containing the spinner and the
     * status icon to its right.
     */
    public void CreateView(String label, ArrayList<String> choices){
        LayoutParams textViewParam = new LayoutParams(100,LayoutParams.WRAP_CONTENT);
        textViewParam.setMargins(0, 0, 5, 0);
        textViewHint = new TextView(context);
        textViewHint.setText(label);
        textViewHint.setLayoutParams(textViewParam);
        addView(textViewHint);


        LayoutParams paramsSpinner = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsSpinner.weight = 1;
        paramsSpinner.gravity = Gravity.RIGHT;

        LinearLayout layoutHolder = new LinearLayout(context);
        layoutHolder.setLayoutParams(paramsSpinner);

        LinearLayout layoutHolderSpinner = new LinearLayout(context);
        layoutHolderSpinner.setLayoutParams(paramsSpinner);

        spinnerChoose = new Spinner(context);


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,  R.layout.spinner_item, choices); //selected item will look like a spinner set from XML
        spinnerChoose.setAdapter(spinnerArrayAdapter);

        layoutHolderSpinner.addView(spinnerChoose);
        layoutHolder.addView(layoutHolderSpinner);



        LayoutParams correctAnsLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);


        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(correctAnsLayout);
        layoutHolder.addView(imageViewCorrect);


        addView(layoutHolder);
    }

    /**
     * Stacks the question text (size 12) above the spinner in a vertical column, with the status
     * icon beside that column.
     */
    public void CreateView(String label, ArrayList<String> choices, String question){

        LayoutParams paramsSpinner = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsSpinner.weight = 1;
        paramsSpinner.gravity = Gravity.RIGHT;

        LinearLayout layoutHolderMain = new LinearLayout(context);
        layoutHolderMain.setLayoutParams(paramsSpinner);

        LinearLayout layoutHolderSpinner = new LinearLayout(context);
        layoutHolderSpinner.setLayoutParams(paramsSpinner);
        layoutHolderSpinner.setOrientation(LinearLayout.VERTICAL);

        spinnerChoose = new Spinner(context);


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,  R.layout.spinner_item, choices); //selected item will look like a spinner set from XML
        spinnerChoose.setAdapter(spinnerArrayAdapter);

        textViewQuestion = new TextView(context);
        textViewQuestion.setText(question);
        textViewQuestion.setTextSize(12);
        layoutHolderSpinner.addView(textViewQuestion);
        layoutHolderSpinner.addView(spinnerChoose);
        layoutHolderMain.addView(layoutHolderSpinner);



        LayoutParams correctAnsLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);


        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(correctAnsLayout);
        layoutHolderMain.addView(imageViewCorrect);


        addView(layoutHolderMain);
    }


    /**
     * Splits the row by weight with weightSum 5: labels of 5 characters or fewer get weight 4 and
     * the spinner 1, longer labels get 2 and 3. Both children are MATCH_PARENT, so LinearLayout
     * shrinks each by its weight share of the overflow and the larger weight ends up narrower. A
     * label like "Yes" gets about a fifth of the row and the spinner four fifths.
     */
    public void CreateViewChooseAnswerValues(String label, ArrayList<String> choices){
        this.setWeightSum(5);
        LayoutParams textViewParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        if (label.length() <= 5) {
            textViewParam.weight = 4;
        }
        else {
            textViewParam.weight = 2;
        }

        textViewHint = new TextView(context);
        textViewHint.setText(label);
        // Up to 100 lines lets long labels wrap fully in their column.
        textViewHint.setMaxLines(100);
        textViewHint.setLayoutParams(textViewParam);
        addView(textViewHint);


        LayoutParams paramsSpinner = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (label.length() <= 5) {
            paramsSpinner.weight = 1;
        }
        else {
            paramsSpinner.weight = 3;
        }

        paramsSpinner.gravity = Gravity.RIGHT;

        LinearLayout layoutHolderMain = new LinearLayout(context);
        layoutHolderMain.setLayoutParams(paramsSpinner);

        LinearLayout layoutHolderSpinner = new LinearLayout(context);
        layoutHolderSpinner.setLayoutParams(paramsSpinner);

        spinnerChoose = new Spinner(context);


        // Uses the platform dropdown item layout rather than the app's spinner_item used by the
        // other CreateView variants.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_dropdown_item, choices);

        spinnerChoose.setAdapter(spinnerArrayAdapter);


        layoutHolderSpinner.addView(spinnerChoose);
        layoutHolderMain.addView(layoutHolderSpinner);



        LayoutParams correctAnsLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);


        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(correctAnsLayout);
        layoutHolderMain.addView(imageViewCorrect);


        addView(layoutHolderMain);
    }
}
