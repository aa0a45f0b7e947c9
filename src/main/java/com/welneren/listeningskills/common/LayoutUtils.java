/*
 * Static helpers that build the question and answer screens from a Question model and parse lesson
 * text. SetQuestionView and CreateQuestionLayout fill an already inflated question layout, either
 * rendering HTML text or building a TableLayout from <tr>/<td> markup through the regex helpers
 * below. CreateAnswerLayout then appends one control per answer to a LinearLayout according to the
 * question type; for check boxes and text fields it attaches listeners that write the user's input
 * back into the same Answer objects. getEpisodeRow splits a transcript into EpisodeRow items
 * carrying timings and image URLs, and the remaining methods measure the screen or size a
 * ListView.
 */
package com.welneren.listeningskills.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welneren.listeningskills.R;
import com.welneren.listeningskills.baseclass.CustomAnswerComparator;
import com.welneren.listeningskills.controls.basecontrol.BaseCheckBox;
import com.welneren.listeningskills.controls.basecontrol.BaseEditText;
import com.welneren.listeningskills.controls.basecontrol.BaseRadioGroup;
import com.welneren.listeningskills.controls.customcontrol.CustomCheckBox;
import com.welneren.listeningskills.controls.customcontrol.CustomDropdownList;
import com.welneren.listeningskills.controls.customcontrol.CustomEditText;
import com.welneren.listeningskills.controls.customcontrol.CustomRadioButton;
import com.welneren.listeningskills.model.Answer;
import com.welneren.listeningskills.model.EpisodeRow;
import com.welneren.listeningskills.model.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayoutUtils {

    /**
     * Shows or hides the description, image and audio panels of the inflated question view. A
     * panel is hidden when its source string is null or empty. The view must contain all three
     * panel ids, or the lookups return null and the calls on them throw.
     */
    public static void SetQuestionView(Question question, View rootView){
        LinearLayout lnlQuestionImage = rootView.findViewById(R.id.lnlQuestionImage);
        LinearLayout lnldescription = rootView.findViewById(R.id.lnldescription);
        LinearLayout lnlQuestionaudio = rootView.findViewById(R.id.lnlQuestionaudio);

        // When a description is present, the panel's visibility is not changed here, so it keeps
        // whatever the layout or an earlier call gave it.
        if(question.getDescription() == null || question.getDescription().equals("")){
            lnldescription.setVisibility(View.GONE);
        }
        else{
            TextView txtQuestionDesc = rootView.findViewById(R.id.txtQuestionDesc);
            txtQuestionDesc.setText(Html.fromHtml(question.getDescription()));
        }

        if(question.getImageUrl() == null || question.getImageUrl().equals(""))
            lnlQuestionImage.setVisibility(View.GONE);
        else{
            ImageView imageQuestion = rootView.findViewById(R.id.imageQuestion);
        }

        // Audio is the only panel set back to VISIBLE explicitly, so a reused view shows it again
        // once a question with audio arrives.
        if(question.getAudioUrl() == null || question.getAudioUrl().equals(""))
            lnlQuestionaudio.setVisibility(View.GONE);
        else
            lnlQuestionaudio.setVisibility(View.VISIBLE);
    }
    /**
     * Fills the question area. Text that starts with "<table>" in any letter case is rebuilt as a
     * native TableLayout inside lnlQuestion; any other text is rendered as HTML into
     * txtQuestionText. Only <td> cells become table cells, so <th> headings produce no views here.
     */
    public static void CreateQuestionLayout(final Question question, final View rootView){
        Context context = rootView.getContext();

        String content = question.getQuestionText();
        TextView txtView = rootView.findViewById(R.id.txtQuestionText);

        //find table tag
        if(content.toUpperCase().startsWith("<TABLE>")){
            LinearLayout lnlQuestion = rootView.findViewById(R.id.lnlQuestion);
            // Clearing first keeps repeated calls on the same view from stacking several tables.
            lnlQuestion.removeAllViews();

            TableLayout tbl = new TableLayout(context);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
            tbl.setLayoutParams(lp);
            tbl.setPadding(0, 0, 5, 0);
            //All rows values
            ArrayList<String> rows = getRowsValues(content);
            for(String row : rows){
                //Each row
                TableRow tblRow = new TableRow(context);
                TableRow.LayoutParams layoutRow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
                tblRow.setLayoutParams(layoutRow);
                ArrayList<String> colValues = getContentRowsValues(row);
                // Every cell gets width 0 and weight 1 against a weight sum equal to the cell
                // count, so cells share the row width equally; a row of 3 cells gives each one a
                // third.
                tblRow.setWeightSum(colValues.size());
                for(String col : colValues){
                    //each value of one row
                    TextView dynamicTextViewnew = new TextView(context);
                    dynamicTextViewnew.setBackgroundResource(R.drawable.table_border);
                    TableRow.LayoutParams tvParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
                    dynamicTextViewnew.setLayoutParams(tvParams);
                    dynamicTextViewnew.setPadding(5, 5, 5, 5);
                    dynamicTextViewnew.setTextIsSelectable(true);
                    dynamicTextViewnew.setText(Html.fromHtml(col));
                    dynamicTextViewnew.setTextSize(12);
                    // Rows of four or more cells drop from 12 to 10 sp so the narrower cells still
                    // fit their text.
                    if(colValues.size() >= 4) //reduce font size
                        dynamicTextViewnew.setTextSize(10);
                    tblRow.addView(dynamicTextViewnew);
                }
                tbl.addView(tblRow);
            }
            lnlQuestion.addView(tbl);
        }
        else{
            txtView.setText(Html.fromHtml(content));
        }
    }
    /**
     * Appends answer controls to rootVIew, which must be a LinearLayout or the casts throw
     * ClassCastException. Types "0" and "1" build radio buttons, "2" check boxes, "3" text fields,
     * and "4" and "5" dropdown lists; any other type adds nothing. Each control carries its
     * answer's id as custom id, and that id is how the listeners find the Answer to update.
     */
    public static void CreateAnswerLayout(final Question question, View rootVIew){
        String questionType = question.getQuestionType();
        // A switch on a String throws NullPointerException when the value is null, so the question
        // type must be set.
        switch(questionType){
            case "0":case "1":
                CustomRadioButton[] radioButtons = new CustomRadioButton[question.getAnswers().size()] ;
                BaseRadioGroup radioGroup = new BaseRadioGroup(rootVIew.getContext());
                radioGroup.setOrientation(LinearLayout.VERTICAL);

                for (int i = 0; i < question.getAnswers().size(); i++){
                    Answer answer = question.getAnswers().get(i);
                    radioButtons[i] = new CustomRadioButton(rootVIew.getContext());
                    // Answers with an image URL get no text on the button. For text answers,
                    // isHideAnswer shows the hint in place of the answer text.
                    if(answer.getImageUrl() == null || answer.getImageUrl().equals(""))
                    {
                        if(question.isHideAnswer())
                            radioButtons[i].setText(answer.getHint());
                        else
                            radioButtons[i].setText(answer.getAnswerText());
                    }
                    radioButtons[i].setCustomId(answer.getId());
                    if(answer.is_Select())
                    {
                        radioButtons[i].setChecked(true);
                    }
                    radioGroup.AddRadioButton(question, radioButtons[i]);
                }
                ((LinearLayout)rootVIew).addView(radioGroup);
                break;
            case "2":
                for (int i = 0; i < question.getAnswers().size(); i++){
                    final Answer answer = question.getAnswers().get(i);
                    final CustomCheckBox checkBox = new CustomCheckBox(rootVIew.getContext());
                    checkBox.setCustomId(answer.getId());
                    if(answer.is_Select())
                        checkBox.setChecked(true);
                    if(answer.getImageUrl() == null || answer.getImageUrl().equals(""))
                        checkBox.setText(answer.getAnswerText());
                    final BaseCheckBox button = checkBox.findViewWithTag("checkbox");
                    // Scans every answer and stores the new checked state on each whose id equals
                    // the box's custom id, so the model follows the screen without a separate save
                    // step.
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            BaseCheckBox chkBox = (BaseCheckBox)compoundButton;
                            for (int i = 0; i < question.getAnswers().size(); i++){
                                Answer answer = question.getAnswers().get(i);
                                if(answer.getId().equals(chkBox.getCustomId())){
                                    answer.setSelect(b);
                                }
                            }
                        }
                    });
                    ((LinearLayout)rootVIew).addView(checkBox);
                }
                break;
            case "3":
                // The comparator sorts the question's own answer list in place, so the new order
                // stays on the Question after this call.
                Collections.sort(question.getAnswers(),new CustomAnswerComparator());
                for (int i=0; i< question.getAnswers().size(); i++) {
                    Answer answer = question.getAnswers().get(i);
                    CustomEditText customEditText = new CustomEditText(rootVIew.getContext());
                    customEditText.setHint(answer.getHint());
                    customEditText.setCustomId(answer.getId());
                    BaseEditText baseEditText = customEditText.findViewWithTag("textbox");
                    if(answer.getUserAnswerText() != null)
                        baseEditText.setText(answer.getUserAnswerText());

                    // Typed text reaches the Answer only when the field loses focus; text in the
                    // field that still holds focus is not yet stored. A null Editable is saved as
                    // an empty string.
                    baseEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if(!hasFocus){
                                BaseEditText editText = (BaseEditText)v;
                                for (int i = 0; i < question.getAnswers().size(); i++) {
                                    Answer answer = question.getAnswers().get(i);
                                    if (editText.getCustomId().equals(answer.getId())) {
                                        answer.setUserAnswerText(editText.getText() != null ? editText.getText().toString() : "");
                                    }
                                }
                            }
                        }
                    });
                    ((LinearLayout)rootVIew).addView(customEditText);
                }
                break;
            case "4":
                // With a shared value list, every answer gets a dropdown offering the same values,
                // labelled with its hint, and a previously stored user answer is reselected.
                if(question.getAnswerValues() != null){
                    ArrayList<String> values = question.getAnswerValues();
                    ArrayList<Answer> answers = question.getAnswers();
                    Collections.sort(answers, new CustomAnswerComparator());
                    for (int i=0; i < answers.size(); i++) {
                        Answer answer = answers.get(i);
                        CustomDropdownList dropdownList = new CustomDropdownList(rootVIew.getContext());
                        dropdownList.CreateViewChooseAnswerValues(answer.getHint(), values);
                        dropdownList.setCustomId(answer.getId());
                        if(answer.getUserAnswerText() != null)
                            dropdownList.SetSelectedItems(values, answer.getUserAnswerText());
                        ((LinearLayout) rootVIew).addView(dropdownList);
                    }
                }else
                {
                    // Without shared values, the choices are the texts of all non-null answers,
                    // but only answers whose order is not 0 get a dropdown, labelled "(1)", "(2)"
                    // and so on by position after sorting. For answers A (order 0), B (order 2)
                    // and C (order 1), each dropdown offers A, B and C, and two dropdowns are
                    // built. Here a copy is sorted, so the question's list keeps its order.
                    ArrayList<String> listAnswerValues = new ArrayList<String>();
                    ArrayList<Answer> listAnswers = new ArrayList<Answer>();
                    for (int i = 0; i< question.getAnswers().size(); i++){
                        Answer answer = question.getAnswers().get(i);
                        if(answer != null) {
                            listAnswerValues.add(answer.getAnswerText());
                            if(answer.getOrder() != 0)
                                listAnswers.add(answer);
                        }
                    }
                    Collections.sort(listAnswers, new CustomAnswerComparator());
                    for(int i = 0; i< listAnswers.size(); i++){
                        Answer answer = listAnswers.get(i);
                        CustomDropdownList dropdownList = new CustomDropdownList(rootVIew.getContext());
                        dropdownList.CreateView("("+(i+1)+")", listAnswerValues);
                        dropdownList.setCustomId(answer.getId());
                        if(answer.getUserAnswerText() != null)
                            dropdownList.SetSelectedItems(listAnswerValues, answer.getUserAnswerText());
                        ((LinearLayout) rootVIew).addView(dropdownList);
                    }
                }
                break;
            case "5":
                if(question.getAnswerValues() != null){
                    ArrayList<String> values = question.getAnswerValues();
                    ArrayList<Answer> answers = question.getAnswers();
                    Collections.sort(answers, new CustomAnswerComparator());
                    for (int i=0; i < answers.size(); i++) {
                        Answer answer = answers.get(i);
                        CustomDropdownList dropdownList = new CustomDropdownList(rootVIew.getContext());
                        dropdownList.CreateViewChooseAnswerValues(answer.getHint(), values);
                        dropdownList.setCustomId(answer.getId());
                        if(answer.getUserAnswerText() != null)
                            dropdownList.SetSelectedItems(values, answer.getUserAnswerText());
                        ((LinearLayout) rootVIew).addView(dropdownList);
                    }
                }else
                {
                    // Without shared values, each non-null answer supplies its own option list
                    // through getAnswers, after the question's answer list is sorted in place.
                    ArrayList<String> answerValue = new ArrayList<String>();
                    ArrayList<Answer> chooseAnswers = question.getAnswers() ;
                    Collections.sort(chooseAnswers, new CustomAnswerComparator());
                    for (int i=0; i < chooseAnswers.size(); i++) {
                        Answer answer = chooseAnswers.get(i);
                        if(answer != null) {
                            answerValue = answer.getAnswers();
                            CustomDropdownList dropdownList = new CustomDropdownList(rootVIew.getContext());

                            // A question text that is null or the literal string "null" uses the
                            // two-argument CreateView; any other text is passed on as a third
                            // argument.
                            if(answer.getQuestionText() == null || answer.getQuestionText().equals("null"))
                                dropdownList.CreateView(answer.getHint(), answerValue);
                            else
                                dropdownList.CreateView(answer.getHint(), answerValue, answer.getQuestionText());
                            dropdownList.setCustomId(answer.getId());
                            if(answer.getUserAnswerText() != null)
                                dropdownList.SetSelectedItems(answerValue, answer.getUserAnswerText());
                            ((LinearLayout) rootVIew).addView(dropdownList);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Converts dp to pixels as dp × densityDpi / 160 in integer arithmetic, so fractions are
     * truncated: 10 dp at 480 dpi gives 30, and 3 dp at 213 dpi gives 639 / 160 = 3.
     */
    public static int getDPI(int size_dp, DisplayMetrics metrics)
    {
        return (size_dp * metrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
    }
    /**
     * Fills a new DisplayMetrics from the activity's default display.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activityContext){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activityContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
    private static final String TABLE_TAG_REGEX = "<table>(.+?)</table>";
    /**
     * Patterns use a lazy group, so each match stops at the first closing tag. The dot does not
     * match line breaks and MULTILINE only affects ^ and $, which these patterns do not use, so a
     * row or cell split over lines is not found.
     */
    private static final String TABLE_TR_TAG_REGEX = "<tr>(.*?)</tr>";
    private static final String TABLE_TH_TAG_REGEX = "<th>(.*?)</th>";
    private static final String TABLE_TD_TAG_REGEX = "<td>(.*?)</td>";

    private static ArrayList<String> getTableValues(String content){
        final ArrayList<String> matches = new ArrayList<String>();
        return matches;
    }
    /**
     * Returns the inner text of each <tr> element in document order. For
     * "<tr><td>a</td><td>b</td></tr><tr><td>c</td></tr>" it returns "<td>a</td><td>b</td>" and
     * "<td>c</td>"; content with no rows gives an empty list.
     */
    public static ArrayList<String> getRowsValues(String content){
        final ArrayList<String> matches = new ArrayList<String>();

        Pattern pattern;
        pattern = Pattern.compile(TABLE_TR_TAG_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }
    /**
     * Returns the inner text of each <th> element in order, in the same way as the row and cell
     * helpers.
     */
    public static ArrayList<String> getHeadingValues(String content){
        final ArrayList<String> matches = new ArrayList<String>();
        Pattern pattern;
        pattern = Pattern.compile(TABLE_TH_TAG_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }
    /**
     * Returns the inner text of each <td> element in order; for "<td>a</td><td>b</td>" the list is
     * "a" and "b".
     */
    public static ArrayList<String> getContentRowsValues(String content){
        final ArrayList<String> matches = new ArrayList<String>();
        Pattern pattern;
        // Cell tags match in any letter case, as the table and row tags do.
        pattern = Pattern.compile(TABLE_TD_TAG_REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }

    //split content into episode rows
    public static ArrayList<EpisodeRow> getEpisodeRow(String content){
        // One delimiter is chosen by the first test that matches: "##", then "[ER]", then a blank
        // line, then CRLF, else "<br />". Only that delimiter splits the text, so text holding
        // both "##" and "[ER]" is split on "##" alone.
        ArrayList<EpisodeRow> episodeRows = new ArrayList<EpisodeRow>();
        ArrayList<String> rows;

        if(content.contains("##"))
            rows = new ArrayList<String>(Arrays.asList(content.split("##")));
        else if(content.contains("[ER]")){
            // Line breaks are removed before splitting on "[ER]" so the CRLF between markers does
            // not end up inside the rows.
            content = content.replaceAll("\r\n","");
            rows = new ArrayList<String>(Arrays.asList(content.split("\\[ER\\]")));
        }
        else if(content.contains("\n\n"))
            rows = new ArrayList<String>(Arrays.asList(content.split("\n\n")));
        else if(content.contains("\r\n"))
            rows = new ArrayList<String>(Arrays.asList(content.split("\r\n")));
        else
            rows = new ArrayList<String>(Arrays.asList(content.split("<br />")));

        int row_Index = 0;
        for (int i = 0; i < rows.size(); i++) {

            ArrayList<Integer> timespans = new ArrayList<Integer>();

            String row = rows.get(i);
            // String.split drops trailing empty strings but keeps empty pieces at the start or
            // between delimiters; those are skipped here, so "a####b" yields two rows.
            if(row.equals(""))
                continue;
            // Curly double quotes become straight ones and the curly apostrophe becomes a straight
            // one, so stored content uses plain ASCII quotes.
            row = row.replaceAll("“","\"");
            row = row.replaceAll("”","\"");
            row = row.replaceAll("’","\'");

            EpisodeRow episodeRow = new EpisodeRow();
            //set id for row
            episodeRow.setIndex(row_Index);
            // The index counts kept rows only, so skipped empty pieces leave no gaps: rows get 0,
            // 1, 2 even if empty pieces came between them.
            row_Index++;
            episodeRow.setContent(row);
            // The active flag goes to the first split piece; if that piece was empty and skipped,
            // no row is marked active.
            if(i == 0)
                episodeRow.setActive(true);

            // Each bracketed integer is removed from the content and collected in order; bracket
            // text that is not an integer fails parseInt and stays in the content. For
            // "[12][15]Hello" the start is 12, the end is 15 and the content is "Hello".
            Pattern pattern = Pattern.compile("\\[(.*?)\\]");
            Matcher matcher = pattern.matcher(row);
            boolean matchFound = matcher.find();
            //check start time and end time
            while (matchFound) {
                try
                {
                    timespans.add(Integer.parseInt(matcher.group(1)));
                    String old = episodeRow.getContent();
                    episodeRow.setContent(old.replaceAll("\\[" + matcher.group(1) + "\\]", ""));
                }
                catch (Exception ex)
                {}
                matchFound = matcher.find();
            }
            // A row with fewer than two bracketed numbers keeps the EpisodeRow's default start and
            // end times, and numbers beyond the second are dropped.
            if(timespans.size() >= 2){
                episodeRow.setStartTime(timespans.get(0));
                episodeRow.setEndTime(timespans.get(1));
            }
            // The image tests below look at the row as split, with brackets still present, not at
            // the stripped content. Removing the leading "<br />" lets the next test see the
            // "<IMG" start.
            if(row.toUpperCase().startsWith("<BR /><IMG")) {
                row = row.replaceAll("<br />", "");
                episodeRow.setContent(episodeRow.getContent().replaceAll("<br />", ""));
            }
            if(row.toUpperCase().startsWith("<IMG")){
                // Takes the first double-quoted src value, so '<img src="a.png">' gives "a.png";
                // without a src attribute, no image tag is set.
                pattern = Pattern.compile("src=\"(.*?)\"");
                matcher = pattern.matcher(row); //get image url
                if (matcher.find()) {
                    episodeRow.setImageTag(matcher.group(1));
                }

            }
            episodeRows.add(episodeRow);
        }

        return episodeRows;
    }
    /**
     * Sets the list's height to the sum of its items' heights, so it can sit inside a scrolling
     * parent without scrolling itself. Each item view is created fresh from the adapter and
     * measured. Returns false and changes nothing when the list has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // A measure spec of 0 means UNSPECIFIED, so each item reports its natural height,
                // unconstrained by the list's width.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // 150 extra pixels are added after the items and dividers: three items of 100 px with
            // 2 px dividers give 300 + 4 + 150 = 454.
            params.height = totalItemsHeight + totalDividersHeight + 150;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }
    }

    /**
     * Returns the width of the activity's default display in pixels, as reported by
     * Display.getSize.
     */
    public static int getDisplayWidth(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
    /**
     * Returns the height from the same measurement, in pixels.
     */
    public static int getDisplayHeight(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
}
