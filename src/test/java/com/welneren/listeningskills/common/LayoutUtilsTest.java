/*
 * Tests of LayoutUtils run under Robolectric so the real Android widgets are built. Each test
 * drives one helper directly: the transcript and table parsers, the answer and question layouts
 * built from Question and Answer models, and the dp-to-pixel conversion. The answer tests read the
 * model after touching a control, to check that the controls write the user's choice back into the
 * Answer objects.
 */
package com.welneren.listeningskills.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welneren.listeningskills.controls.basecontrol.BaseCheckBox;
import com.welneren.listeningskills.controls.basecontrol.BaseEditText;
import com.welneren.listeningskills.controls.customcontrol.CustomDropdownList;
import com.welneren.listeningskills.controls.customcontrol.CustomEditText;
import com.welneren.listeningskills.model.Answer;
import com.welneren.listeningskills.model.EpisodeRow;
import com.welneren.listeningskills.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilsTest {

    @Test
    public void transcriptRowsSplitOnTheFirstDelimiterFoundAndTakeTheirTimes() {
        // The text begins with ##, so the test expects ## alone to be used: the empty part before
        // it gives no row, and the blank lines stay inside the second row. The first row takes
        // 1200 and 3400 from its leading and trailing bracketed numbers. The second row drops its
        // [5000] but keeps [note], and its start is 0.
        ArrayList<EpisodeRow> rows = LayoutUtils.getEpisodeRow("##[1200]Hello[3400]##[note] Hi [5000]\n\nthere");
        assertEquals(2, rows.size());
        assertEquals(0, rows.get(0).getIndex());
        assertEquals(1, rows.get(1).getIndex());
        assertEquals("Hello", rows.get(0).getContent());
        assertEquals(1200, rows.get(0).getStartTime());
        assertEquals(3400, rows.get(0).getEndTime());
        assertEquals("[note] Hi \n\nthere", rows.get(1).getContent());
        assertEquals(0, rows.get(1).getStartTime());

        // Here \r\n splits the rows, the [ER] marker is removed and curly quotes become straight
        // ones.
        rows = LayoutUtils.getEpisodeRow("one\r\n[ER]two “quoted”");
        assertEquals(Arrays.asList("one", "two \"quoted\""), Arrays.asList(rows.get(0).getContent(), rows.get(1).getContent()));
        assertEquals(3, LayoutUtils.getEpisodeRow("a<br />b<br />c").size());
        // \r\n is found before <br />, so only it splits and "b<br />c" stays one row.
        assertEquals(2, LayoutUtils.getEpisodeRow("a\r\nb<br />c").size());
    }

    @Test
    public void tableRowsAndCellsMatchInAnyCase() {
        // Uppercase TR and TD must match as well as lowercase.
        ArrayList<String> rows = LayoutUtils.getRowsValues("<table><tr><td>a</td><td>b</td></tr><TR><TD>c</TD></TR></table>");
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("a", "b"), LayoutUtils.getContentRowsValues(rows.get(0)));
        assertEquals(Arrays.asList("c"), LayoutUtils.getContentRowsValues(rows.get(1)));
    }

    private static Answer answer(String id, String text, int order) {
        Answer answer = new Answer();
        answer.setId(id);
        answer.setAnswerText(text);
        answer.setOrder(order);
        return answer;
    }

    /**
     * The type strings used below are the ones these tests pair with radio buttons, checkboxes,
     * text boxes and dropdowns.
     */
    private static Question question(String type, Answer... answers) {
        Question question = new Question();
        question.setQuestionType(type);
        question.getAnswers().addAll(Arrays.asList(answers));
        return question;
    }

    /**
     * The root gets the application context because no activity is needed to hold these views.
     */
    private static LinearLayout answerLayout(Question question) {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        LayoutUtils.CreateAnswerLayout(question, root);
        return root;
    }

    @Test
    public void choiceControlsKeepTheUsersChoiceInTheAnswers() {
        // The first answer starts selected, so the click must also clear it, not only select the
        // second one.
        Question single = question("0", answer("a", "first", 1), answer("b", "second", 2));
        single.getAnswers().get(0).setSelect(true);
        // Radio answers sit in one group at child 0 of the root, with one child per answer.
        ViewGroup group = (ViewGroup) answerLayout(single).getChildAt(0);
        ((ViewGroup) group.getChildAt(1)).findViewWithTag("radio").performClick();
        assertTrue(single.getAnswers().get(1).is_Select());
        assertFalse(single.getAnswers().get(0).is_Select());

        Question several = question("2", answer("c", "one", 1), answer("d", "two", 2));
        // Checkbox answers are direct children of the root, so child 1 is the second answer.
        BaseCheckBox box = answerLayout(several).getChildAt(1).findViewWithTag("checkbox");
        box.setChecked(true);
        assertTrue(several.getAnswers().get(1).is_Select());
        assertFalse(several.getAnswers().get(0).is_Select());
    }

    @Test
    public void textAnswersAreSortedByOrderAndSavedWhenTheBoxLosesFocus() {
        // The answers are given with orders 2 and 1, so the first box must belong to x.
        Question typed = question("3", answer("y", "second", 2), answer("x", "first", 1));
        LinearLayout root = answerLayout(typed);
        assertEquals("x", ((CustomEditText) root.getChildAt(0)).getCustomId());
        BaseEditText box = root.getChildAt(0).findViewWithTag("textbox");
        box.setText("spoken");
        // Calling the listener with false stands for the box losing focus, which is when the text
        // is saved.
        box.getOnFocusChangeListener().onFocusChange(box, false);
        // Before the layout was built, index 0 held y. The test expects the list itself to be
        // sorted, so index 0 is now x, the answer behind the first box.
        assertEquals("spoken", typed.getAnswers().get(0).getUserAnswerText());
        assertEquals(null, typed.getAnswers().get(1).getUserAnswerText());
    }

    @Test
    public void dropdownsWithoutSharedValuesComeOnlyForOrderedAnswers() {
        // With orders 2, 0 and 1 and no shared values, the order-0 answer gets no dropdown: that
        // leaves two, and r, with order 1, comes first.
        Question gaps = question("4", answer("p", "has", 2), answer("q", "have", 0), answer("r", "had", 1));
        LinearLayout root = answerLayout(gaps);
        assertEquals(2, root.getChildCount());
        assertEquals("r", ((CustomDropdownList) root.getChildAt(0)).getCustomId());

        Question shared = question("4", answer("s", "have", 1), answer("t", "has", 2));
        // With shared values, every answer gets a dropdown, and each dropdown shows the answer's
        // saved user text.
        shared.setAnswerValues(new ArrayList<>(Arrays.asList("have", "has", "had")));
        shared.getAnswers().get(1).setUserAnswerText("had");
        root = answerLayout(shared);
        assertEquals(2, root.getChildCount());
        assertEquals("had", ((CustomDropdownList) root.getChildAt(1)).getText());
    }

    @Test
    public void questionTextStartingWithATableReplacesTheTextView() {
        View view = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.welneren.listeningskills.R.layout.row_question, null);
        Question question = question("0");
        question.setQuestionText("<TABLE><tr><td>a</td><td>b</td></tr></TABLE>");
        // Question text that starts with a table is expected to become a TableLayout as the only
        // child of lnlQuestion.
        LayoutUtils.CreateQuestionLayout(question, view);
        ViewGroup holder = view.findViewById(com.welneren.listeningskills.R.id.lnlQuestion);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof android.widget.TableLayout);
    }

    @Test
    public void dpConvertToPixelsTruncatingOnce() {
        // 320 dpi is twice the 160 baseline, so 10 dp gives 20.
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        metrics.densityDpi = 320;
        assertEquals(20, LayoutUtils.getDPI(10, metrics));
        // 120 dpi is 0.75 of 160, and 3 × 0.75 = 2.25 truncates to 2. If the factor were truncated
        // first, it would be 0 and the result 0.
        metrics.densityDpi = 120;
        assertEquals(2, LayoutUtils.getDPI(3, metrics));
    }
}
