/*
 * A serializable holder for a word, its meaning and the episode it came from, filled by DBHelper
 * from the vocabularies table. Every text field starts as "", so a fresh object reads as empty
 * rather than null; only synonyms starts as null.
 */
package com.welneren.listeningskills;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A word with its meaning. A saved word also names the episode it was saved from; a word parsed
 * from an episode's text carries none.
 */
public class Vocabulary implements Serializable {
    /**
     * When read by DBHelper, this is the text form of the table's integer row id, which
     * deleteVocabularyById takes back.
     */
    private String id = "";
    private String vocab = "";
    private String mean = "";
    private String examples = "";
    /**
     * Null until set, and there is no getter here.
     */
    private ArrayList<Vocabulary> synonyms = null;
    private boolean islove = false;
    /**
     * Stays "" for a word that was not read from the saved-words table.
     */
    private String episodeId = "";
    private String episodeName = "";
    private String episodeCategory = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVocab() {
        return vocab;
    }

    public void setVocab(String vocab) {
        this.vocab = vocab;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setExamples(String examples) {
        this.examples = examples;
    }

    public void setSynonyms(ArrayList<Vocabulary> synonyms) {
        this.synonyms = synonyms;
    }

    public boolean getIslove() {
        return islove;
    }

    public void setIslove(boolean islove) {
        this.islove = islove;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getEpisodeCategory() {
        return episodeCategory;
    }

    public void setEpisodeCategory(String episodeCategory) {
        this.episodeCategory = episodeCategory;
    }
}
