/*
 * Holds one episode's data as a Serializable bean. Its text fields cover identity, category, file
 * URLs, transcript, vocabulary, questions, grammar and summary; it also has two dates, several
 * status flags, and lists of questions, rows and vocabulary items. Setters store values exactly as
 * given, and most getters return the field as it is. String fields start empty and the lists start
 * null. getVocabulary and getSummary turn a null into an empty string, and getEpisodeRow creates
 * its list on first use, so those three getters never return null.
 */
package com.welneren.listeningskills.model;

import com.welneren.listeningskills.Vocabulary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Episode implements Serializable {
    /**
     * Strings start empty rather than null, but setters accept null. Only getVocabulary and
     * getSummary map a null back to an empty string.
     */
    private String id = "";
    private String category = "";
    private String categoryName = "";
    private String year = "";
    private String episodeName = "";
    private String fileUrl = "";
    private String publishedDate = "";
    private String transcript = "";
    private String vocabulary = "";
    private String question = "";
    private String summary = "";
    /**
     * Both dates have no default and stay null until set.
     */
    private Date createdDate = null;
    private Date originalPublishedDate = null;
    /**
     * The flags are boxed Booleans that default to false. A setter may store null, and unboxing
     * that null in a condition throws a NullPointerException.
     */
    private Boolean isNew = false;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    private String grammar="";
    /**
     * Stays null until setQuestions is called; getQuestions does not create a list.
     */
    private ArrayList<Question> questions=null;
    private String thumbImage="";
    private String secondFileUrl="";
    private Boolean isRead=false;
    private Boolean IsDownLoad=false;

    public Boolean getDownLoad() {
        return IsDownLoad;
    }

    public void setDownLoad(Boolean IsDownLoad) {
        this.IsDownLoad = IsDownLoad;
    }

    public Boolean getFavourite() {
        return isFavourite;
    }

    public void setFavourite(Boolean favourite) {
        isFavourite = favourite;
    }

    private Boolean isFavourite =false;

    private Boolean isEnableVoiceFunction =false;
    private String orgFileUrl ="";
    private String orgSecondFileUrl ="";
    private ArrayList<EpisodeRow> EpisodeRow =null;

    public ArrayList<com.welneren.listeningskills.model.EpisodeRow> getEpisodeRow() {
        // The list is created on first read and stored, so rows added to the returned list stay
        // with this episode. After setEpisodeRow(null), the next call makes a new empty list.
        if (EpisodeRow==null)
        {
            EpisodeRow = new ArrayList<com.welneren.listeningskills.model.EpisodeRow>();
        }
        return EpisodeRow;
    }

    public void setEpisodeRow(ArrayList<com.welneren.listeningskills.model.EpisodeRow> episodeRow) {
        EpisodeRow = episodeRow;
    }

    /**
     * Parsed vocabulary items. Unlike the raw vocabulary text, this stays null until
     * setVocabularies is called.
     */
    private ArrayList<Vocabulary> Vocabularies=null;

    public String getGrammar() {
        return grammar;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public String  getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getSecondFileUrl() {
        return secondFileUrl;
    }

    public void setSecondFileUrl(String secondFileUrl) {
        this.secondFileUrl = secondFileUrl;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public String getVocabulary() {
        // Never returns null, so callers can split the text directly. For an episode with no
        // vocabulary this returns "", and splitting it gives a single empty piece.
        if (vocabulary==null)
            return "";
        return vocabulary;
    }

    public void setVocabulary(String vocabulary) {
        this.vocabulary = vocabulary;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSummary() {
        // Follows the same null-to-empty rule as getVocabulary, so callers never get null.
        if (summary==null)
            return "";
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getOriginalPublishedDate() {
        return originalPublishedDate;
    }

    public void setOriginalPublishedDate(Date originalPublishedDate) {
        this.originalPublishedDate = originalPublishedDate;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Vocabulary> getVocabularies() {
        return Vocabularies;
    }

    public void setVocabularies(ArrayList<Vocabulary> vocabularies) {
        Vocabularies = vocabularies;
    }

    public String getOrgFileUrl() {
        return orgFileUrl;
    }

    public void setOrgFileUrl(String orgFileUrl) {
        this.orgFileUrl = orgFileUrl;
    }

    public String getOrgSecondFileUrl() {
        return orgSecondFileUrl;
    }

    public void setOrgSecondFileUrl(String orgSecondFileUrl) {
        this.orgSecondFileUrl = orgSecondFileUrl;
    }
}
