package com.welneren.listeningskills.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer of a question. The answer controls keep the user's choice in it: the select flag for
 * choices, the typed or chosen text for the others.
 */
public class Answer implements Serializable {
    private String id = "";
    private String answerText = "";
    private String imageUrl = "";
    private String audioUrl = "";
    private boolean correct = false;
    private String questionText = null;
    private String hint = "";
    private ArrayList<String> answers = new ArrayList<>();
    private int order = 0;
    private boolean select = false;
    private String userAnswerText = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /** The choices of a dropdown that this answer fills, from a hint of the form "text#a,b". */
    public ArrayList<String> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean is_Select() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** Null until the user types or picks something. */
    public String getUserAnswerText() {
        return userAnswerText;
    }

    public void setUserAnswerText(String userAnswerText) {
        this.userAnswerText = userAnswerText;
    }
}
