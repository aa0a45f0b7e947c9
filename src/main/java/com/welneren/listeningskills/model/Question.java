/*
 * A serializable holder for one quiz question as read from the questions request, with its answers
 * in a list the question owns. It has no logic beyond its getters and setters.
 */
package com.welneren.listeningskills.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question of an episode's quiz. The type picks the answer controls: "0" and "1" one choice,
 * "2" several, "3" typed text, "4" and "5" dropdowns.
 */
public class Question implements Serializable {
    private String id = "";
    private String questionText = "";
    private String imageUrl = "";
    private String audioUrl = "";
    /**
     * Kept as text, so the type is compared as a string such as "3", not as a number.
     */
    private String questionType = "";
    private int order = 0;
    private String description = "";
    private String category = "";
    private int score = 0;
    /**
     * Text, with no getter here.
     */
    private String questionIndex = "";
    private ArrayList<String> answerValues = null;
    /**
     * Has a setter only here; there is no getter.
     */
    private boolean hideQuestion = false;
    private boolean hideAnswer = false;
    /**
     * Never null and has no setter, so answers are added by changing the list that getAnswers
     * returns.
     */
    private ArrayList<Answer> answers = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setQuestionIndex(String questionIndex) {
        this.questionIndex = questionIndex;
    }

    /** Null unless the question shares one list of choices among its answers. */
    public ArrayList<String> getAnswerValues() {
        return answerValues;
    }

    public void setAnswerValues(ArrayList<String> answerValues) {
        this.answerValues = answerValues;
    }

    public void setHideQuestion(boolean hideQuestion) {
        this.hideQuestion = hideQuestion;
    }

    public boolean isHideAnswer() {
        return hideAnswer;
    }

    public void setHideAnswer(boolean hideAnswer) {
        this.hideAnswer = hideAnswer;
    }

    /**
     * Returns the list itself, not a copy, so changes to it change the question.
     */
    public ArrayList<Answer> getAnswers() {
        return answers;
    }
}
