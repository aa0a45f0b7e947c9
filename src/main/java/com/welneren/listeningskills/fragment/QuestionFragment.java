/*
 * Builds a scrolling vertical list in code and starts a QuestionRequest for the episode in its
 * "id" argument. When onDownloadComplete is called, it fills the list with one inflated row per
 * question.
 */
package com.welneren.listeningskills.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welneren.listeningskills.R;
import com.welneren.listeningskills.baseclass.QuestionRequest;
import com.welneren.listeningskills.common.LayoutUtils;
import com.welneren.listeningskills.interfaces.onDownloadQuestionComplete;
import com.welneren.listeningskills.model.Question;

import java.util.ArrayList;

/**
 * The questions of the episode named by the "id" argument, one below the other, each with its
 * answer controls.
 */
public class QuestionFragment extends Fragment implements onDownloadQuestionComplete {
    /**
     * The container that question rows are appended to; each onCreateView creates it anew.
     */
    private LinearLayout questionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        questionList = new LinearLayout(getContext());
        questionList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(questionList);
        // The "id" argument must be set, as MainActivity does. For example, id 123 gives
        // "(123)?$expand=Questions($expand=Answers)", which asks for the episode with its
        // questions and their answers in one request.
        new QuestionRequest(this).execute("(" + getArguments().getString("id") + ")?$expand=Questions($expand=Answers)");
        return scrollView;
    }

    @Override
    public void onDownloadComplete(ArrayList<Question> questions) {
        // The result can arrive after the fragment has left its activity, when inflating would
        // fail, so it is dropped.
        if (getActivity() == null) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        for (Question question : questions) {
            // Inflated against questionList to get its layout parameters but not attached, so the
            // row is added only once, after it is filled.
            View questionView = inflater.inflate(R.layout.row_question, questionList, false);
            LayoutUtils.SetQuestionView(question, questionView);
            LayoutUtils.CreateQuestionLayout(question, questionView);
            LayoutUtils.CreateAnswerLayout(question, questionView);
            questionList.addView(questionView);
        }
    }
}
