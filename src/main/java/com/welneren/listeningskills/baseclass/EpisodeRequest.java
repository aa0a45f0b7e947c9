/*
 * Fetches one episode as JSON through the app-wide Volley queue and maps it into an Episode with
 * its vocabularies, synonyms, questions and answers, then reports the result to a listener.
 * execute builds the request and returns at once. The parse runs later in the response callback
 * and fills the episode and questions fields, which execute resets on each call. The listener gets
 * back the position and ads flag given to the constructor, unchanged, with either the episode or
 * null.
 */
package com.welneren.listeningskills.baseclass;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.interfaces.onLoadEpisodeComplete;
import com.welneren.listeningskills.model.Answer;
import com.welneren.listeningskills.model.Episode;
import com.welneren.listeningskills.model.Question;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class use for request episode data and trigger event onLoadEpisodeComplete
 */
public class EpisodeRequest {
    Exception mException = null;
    JSONArray episodes = null;
    String TAG_EPISODE = "Episode";
    /**
     * Created fresh in execute and filled in place by the response callback, which then passes
     * this same instance to the listener.
     */
    Episode episode = null;
    /**
     * Rebuilt by execute and given one Question per element of the response's Questions array, in
     * response order.
     */
    ArrayList<Question> questions;

    private onLoadEpisodeComplete listener;
    boolean isAutoPlay;
    boolean isShowAds;
    /**
     * Caller-supplied index, echoed back to the listener unchanged in both the success and the
     * error callback.
     */
    int position;

    /**
     * Stores the listener plus the position and ads flag that every completion callback passes
     * back.
     */
    public EpisodeRequest(onLoadEpisodeComplete listener, int position, boolean isShowAds) {
        this.listener = listener;
        this.isShowAds = isShowAds;
        this.position = position;
    }

    /**
     * Queues a GET for the given episode id and returns before any response arrives. The listener
     * is called later from a Volley callback.
     */
    public void execute(final String episodeId) {
        questions = new ArrayList<>();
        String requestUrl = "http://api.example/odata/VOAEpisodes({0})?$expand=Vocabularies($expand=Synonyms),Questions($expand=Answers)";
        if(episodeId != null && episodeId != ""){
            // The id is put in as given, with no encoding: for id 42 the path becomes
            // VOAEpisodes(42).
            requestUrl = requestUrl.replace("{0}",episodeId);
        }
        episode = new Episode();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Id, EpisodeName, Summary, Vocabulary, Grammar and FileUrl are read
                            // with getString, which throws on a missing key. The throw lands in
                            // the catch below, and the listener still receives the episode filled
                            // up to that point.
                            episode.setId(response.getString("Id"));
                            episode.setEpisodeName(response.getString("EpisodeName"));
                            // TranscriptHtml is preferred. Transcript is read only when
                            // TranscriptHtml is absent or JSON null.
                            if(!response.isNull("TranscriptHtml")){
                                episode.setTranscript(response.getString("TranscriptHtml"));
                            } else {
                                episode.setTranscript(response.getString("Transcript"));
                            }
                            if(!response.isNull("Category")){
                                episode.setCategory(response.getString("Category"));
                            }
                            episode.setSummary(response.getString("Summary"));
                            episode.setVocabulary(response.getString("Vocabulary"));
                            episode.setGrammar(response.getString("Grammar"));
                            episode.setFileUrl(response.getString("FileUrl"));
                            // SecondFileUrl is optional. When it is absent, its setter is not
                            // called.
                            if(!response.isNull("SecondFileUrl")) {
                                episode.setSecondFileUrl(response.getString("SecondFileUrl"));
                            }
                            ArrayList<Vocabulary> lstVocabulary = new ArrayList<>();
                            // Vocabularies, and Synonyms inside each entry, must be present as
                            // arrays. An empty array gives an empty list, and a missing one
                            // throws.
                            JSONArray jsonArray = response.getJSONArray("Vocabularies");
                            for(int i = 0; i < jsonArray.length(); i++){
                                Vocabulary temp = new Vocabulary();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                temp.setId(jsonObject.getString("Id"));
                                temp.setVocab(jsonObject.getString("Vocab"));
                                temp.setMean(jsonObject.getString("Mean"));
                                JSONArray arr = jsonObject.getJSONArray("Synonyms");
                                ArrayList<Vocabulary> lstSynonyms = new ArrayList<>();
                                for(int j=0; j< arr.length(); j++) {
                                    Vocabulary voc = new Vocabulary();
                                    final JSONObject obj = arr.getJSONObject(j);
                                    voc.setId(obj.getString("Id"));
                                    voc.setVocab(obj.getString("Vocab"));
                                    voc.setMean(obj.getString("Mean"));
                                    // Only synonyms read Examples; top-level vocabulary entries do
                                    // not.
                                    voc.setExamples(obj.getString("Examples"));
                                    lstSynonyms.add(voc);
                                }
                                temp.setSynonyms(lstSynonyms);
                                lstVocabulary.add(temp);
                            }
                            episode.setVocabularies(lstVocabulary);
                            JSONArray jsonQuestions = response.getJSONArray("Questions");
                            for(int index = 0; index < jsonQuestions.length(); index++) {
                                final JSONObject source = jsonQuestions.getJSONObject(index);
                                final Question temp = new Question();
                                // Each scalar question field is optional. A missing or null key
                                // just skips its setter, leaving the Question default.
                                if(!source.isNull("Id")){
                                    temp.setId(source.getString("Id"));
                                }
                                if(!source.isNull("QuestionText")){
                                    temp.setQuestionText(source.getString("QuestionText"));
                                }
                                if(!source.isNull("ImageUrl")){
                                    temp.setImageUrl(source.getString("ImageUrl"));
                                }
                                if(!source.isNull("AudioUrl")){
                                    temp.setAudioUrl(source.getString("AudioUrl"));
                                }
                                if(!source.isNull("QuestionType")){
                                    temp.setQuestionType(source.getString("QuestionType"));
                                }
                                if(!source.isNull("Order")){
                                    // Order is the value the question comparator sorts by,
                                    // ascending.
                                    temp.setOrder(source.getInt("Order"));
                                }
                                if(!source.isNull("Description")){
                                    temp.setDescription(source.getString("Description"));
                                }
                                if(!source.isNull("Category")){
                                    temp.setCategory(source.getString("Category"));
                                }
                                if(!source.isNull("Score")){
                                    temp.setScore(source.getInt("Score"));
                                }
                                if(!source.isNull("QuestionIndex")){
                                    temp.setQuestionIndex(source.getString("QuestionIndex"));
                                }
                                if(!source.isNull("AnswerValue")){
                                    // The comma-separated AnswerValue becomes a list without
                                    // trimming, so "A, B" yields "A" and " B".
                                    ArrayList<String> list = new ArrayList<String>(Arrays.asList(source.getString("AnswerValue").split(",")));
                                    temp.setAnswerValues(list);
                                }
                                // The value is fetched as a string first so that an empty string
                                // is skipped. getBoolean then accepts a boolean or the text true
                                // or false, and throws on anything else. The result goes to
                                // setHideQuestion unchanged.
                                if(!source.isNull("IsShowQuestion") && !source.getString("IsShowQuestion").isEmpty()){
                                    temp.setHideQuestion(source.getBoolean("IsShowQuestion"));
                                }
                                // Same handling as IsShowQuestion: an empty string is skipped, and
                                // the boolean goes to setHideAnswer unchanged.
                                if(!source.isNull("IsShowAnswer") && !source.getString("IsShowAnswer").isEmpty()){
                                    temp.setHideAnswer(source.getBoolean("IsShowAnswer"));
                                }
                                // Answers is required on each question. A missing key throws,
                                // which stops parsing for this and all later questions.
                                JSONArray jsonAnswers = source.getJSONArray("Answers");
                                for(int indexA = 0; indexA < jsonAnswers.length(); indexA++) {
                                    JSONObject answerSource = jsonAnswers.getJSONObject(indexA);
                                    Answer tempA = new Answer();
                                    if(!answerSource.isNull("Id")){
                                        tempA.setId(answerSource.getString("Id"));
                                    }
                                    if(!answerSource.isNull("AnswerText")){
                                        tempA.setAnswerText(answerSource.getString("AnswerText"));
                                    }
                                    if(!answerSource.isNull("ImageUrl")){
                                        tempA.setImageUrl(answerSource.getString("ImageUrl"));
                                    }
                                    if(!answerSource.isNull("AudioUrl")){
                                        tempA.setAudioUrl(answerSource.getString("AudioUrl"));
                                    }
                                    if(!answerSource.isNull("Is_Correct")){
                                        tempA.setCorrect(answerSource.getBoolean("Is_Correct"));
                                    }
                                    if(!answerSource.isNull("QuestionText")){
                                        tempA.setQuestionText(answerSource.getString("QuestionText"));
                                    }
                                    if(!answerSource.isNull("Hint")){
                                        // A Hint containing # is split into the hint text before
                                        // the first # and a comma list after it. For "Say
                                        // it#yes,no", the hint is "Say it" and the answers are yes
                                        // and no. Text after a second # is dropped. "abc#" splits
                                        // to a single piece because trailing empty strings are
                                        // removed, so no hint is set.
                                        if(!answerSource.getString("Hint").contains("#")){
                                            tempA.setHint(answerSource.getString("Hint"));
                                        }else{
                                            ArrayList<String> s = new ArrayList<String>(Arrays.asList(answerSource.getString("Hint").split("#")));
                                            if(s.size()>= 2) {
                                                tempA.setHint(s.get(0));
                                                tempA.setAnswers(new ArrayList<String>(Arrays.asList(s.get(1).split(","))));
                                            }
                                        }
                                    }
                                    if(!answerSource.isNull("Order")){
                                        tempA.setOrder(answerSource.getInt("Order"));
                                    }
                                    // Answers are appended to the list the Question already holds,
                                    // in response order, without sorting by Order.
                                    temp.getAnswers().add(tempA);
                                }
                                questions.add(temp);
                            }
                            // Reached only when every question parsed. After an earlier exception
                            // the episode gets no question list, although the questions field
                            // keeps those already added.
                            episode.setQuestions(questions);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both a full parse and a JSONException, so a non-null episode
                        // does not by itself mean every field was read.
                        listener.onLoadEpisodeComplete(episode, position, isShowAds);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or a non-2xx status, reports a null episode
                // with the same position and ads flag.
                listener.onLoadEpisodeComplete(null, position, isShowAds);
            }
        }) {
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
