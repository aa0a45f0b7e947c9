/*
 * Downloads a quiz as JSON over HTTP on an AsyncTask worker thread and turns it into Question
 * objects, each holding its own Answer list. doInBackground appends the optional first argument to
 * a fixed endpoint and reads the whole body. It then walks the "Questions" array, copying each
 * field only when the key is present and not JSON null. onPostExecute runs on the UI thread, sorts
 * a non-null result with CustomQuestionComparator and hands it to the listener. A null result,
 * from a URL, connection or read failure, reaches no one.
 */
package com.welneren.listeningskills.baseclass;

import android.os.AsyncTask;

import com.welneren.listeningskills.interfaces.onDownloadQuestionComplete;
import com.welneren.listeningskills.model.Answer;
import com.welneren.listeningskills.model.Question;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRequest extends AsyncTask<String, Void, ArrayList<Question>> {
    Exception mException = null;
    /**
     * Receives the sorted list in onPostExecute, and only when the download produced a non-null
     * result.
     */
    private onDownloadQuestionComplete listener;

    public QuestionRequest(onDownloadQuestionComplete listener) {
        this.listener = listener;
    }

    JSONArray episodes = null;
    String TAG_EPISODE = "Episode";

    /**
     * Recreated at the start of doInBackground and returned as its result, so the listener gets
     * this same list object after sorting.
     */
    ArrayList<Question> questions = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared on the UI thread before the background work starts.
        mException = null;
    }


    @Override
    protected ArrayList<Question> doInBackground(String... strings) {
        String linkAddress = null;
        // Only the first argument is used, and it is appended to the endpoint as-is, with no
        // separator added.
        if (strings.length > 0) {
            linkAddress = strings[0];
        }
        String strUrl = "http://quiz-api.example/odata/VOAEpisodes";
        if (linkAddress != null && linkAddress != "") {
            strUrl += linkAddress;
        }

        String jsonResult = "";

        HttpURLConnection urlConnection = null;
        // Create URL
        URL endpoint = null;
        // Failing to form the URL or open the connection returns null before any read, so
        // onPostExecute skips the listener.
        try {
            questions = new ArrayList<Question>();
            endpoint = new URL(strUrl);
            urlConnection = (HttpURLConnection) endpoint.openConnection();
        } catch (Exception ex) {
            return null;
        }

        try {

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(
                            urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            // The whole body is buffered in memory before any JSON parsing begins.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            jsonResult = stringBuilder.toString();
            try {

                JSONObject mainObject = new JSONObject(jsonResult);

                // A missing "Questions" key throws JSONException, caught below, and the
                // still-empty list is returned.
                JSONArray jsonQuestions = mainObject.getJSONArray("Questions");

                for (int i = 0; i < jsonQuestions.length(); i++) {
                    JSONObject jsonObj = jsonQuestions.getJSONObject(i);
                    Question temp = new Question();

                    if (!jsonObj.isNull("Id"))
                        temp.setId(jsonObj.getString("Id"));

                    if (!jsonObj.isNull("QuestionText"))
                        temp.setQuestionText(jsonObj.getString("QuestionText"));

                    if (!jsonObj.isNull("ImageUrl"))
                        temp.setImageUrl(jsonObj.getString("ImageUrl"));

                    if (!jsonObj.isNull("AudioUrl"))
                        temp.setAudioUrl(jsonObj.getString("AudioUrl"));

                    if (!jsonObj.isNull("QuestionType"))
                        temp.setQuestionType(jsonObj
                                .getString("QuestionType"));

                    if (!jsonObj.isNull("Order"))
                        temp.setOrder(jsonObj.getInt("Order"));

                    if (!jsonObj.isNull("Description"))
                        temp.setDescription(jsonObj.getString("Description"));

                    if (!jsonObj.isNull("Category"))
                        temp.setCategory(jsonObj.getString("Category"));

                    if (!jsonObj.isNull("Score"))
                        temp.setScore(jsonObj.getInt("Score"));

                    if (!jsonObj.isNull("QuestionIndex"))
                        temp.setQuestionIndex(jsonObj.getString("QuestionIndex"));

                    // A comma list becomes one entry per value: "1,3" gives ["1","3"].
                    if (!jsonObj.isNull("AnswerValue"))
                        temp.setAnswerValues(new ArrayList<String>(Arrays.asList(jsonObj.getString("AnswerValue").split(","))));

                    // The empty-string check keeps "" away from getBoolean, which takes only a
                    // boolean or the text "true"/"false" in any case; other text throws
                    // JSONException and stops parsing the remaining questions.
                    if (!jsonObj.isNull("IsShowQuestion") && !jsonObj.getString("IsShowQuestion").isEmpty())
                        temp.setHideQuestion(jsonObj.getBoolean("IsShowQuestion"));

                    if (!jsonObj.isNull("IsShowAnswer") && !jsonObj.getString("IsShowAnswer").isEmpty())
                        temp.setHideAnswer(jsonObj.getBoolean("IsShowAnswer"));

                    // Answers is required: without it getJSONArray throws, this question is not
                    // added and the loop stops, keeping only earlier questions.
                    JSONArray answers = jsonObj.getJSONArray("Answers");

                    for (int j = 0; j < answers.length(); j++) {
                        JSONObject jsonAnswer = answers.getJSONObject(j);
                        Answer answer = new Answer();
                        if (!jsonAnswer.isNull("Id"))
                            answer.setId(jsonAnswer.getString("Id"));

                        if (!jsonAnswer.isNull("AnswerText"))
                            answer.setAnswerText(jsonAnswer.getString("AnswerText"));

                        if (!jsonAnswer.isNull("ImageUrl"))
                            answer.setImageUrl(jsonAnswer.getString("ImageUrl"));

                        if (!jsonAnswer.isNull("AudioUrl"))
                            answer.setAudioUrl(jsonAnswer.getString("AudioUrl"));

                        if (!jsonAnswer.isNull("Is_Correct"))
                            answer.setCorrect(jsonAnswer.getBoolean("Is_Correct"));

                        if (!jsonAnswer.isNull("QuestionText"))
                            answer.setQuestionText(jsonAnswer.getString("QuestionText"));

                        // A Hint containing "#" splits into hint text and a comma list of answers:
                        // "Pick one#a,b,c" gives hint "Pick one" and answers ["a","b","c"]. With
                        // fewer than two parts, as "abc#" (split drops the trailing empty piece),
                        // neither is set.
                        if (!jsonAnswer.isNull("Hint")) {
                            if (!jsonAnswer.getString("Hint").contains("#"))
                                answer.setHint(jsonAnswer.getString("Hint"));
                            else {
                                ArrayList<String> myList = new ArrayList<String>(Arrays.asList(jsonAnswer.getString("Hint").split("#")));
                                if (myList.size() >= 2) {
                                    answer.setHint(myList.get(0));
                                    answer.setAnswers(new ArrayList<String>(Arrays.asList(myList.get(1).split(","))));
                                }
                            }
                        }

                        if (!jsonAnswer.isNull("Order"))
                            answer.setOrder(jsonAnswer.getInt("Order"));

                        // Answers are added through getAnswers(); a null list there would throw
                        // and the outer catch would return null for the whole download.
                        temp.getAnswers().add(answer);
                    }
                    questions.add(temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return questions;
        } catch (Exception ex) {
            return null;
        } finally {
            // Runs after either return above; its own return would replace that result with null.
            try {
                urlConnection.disconnect();
            } catch (Exception e) {
                return null;
            }
        }
    }


    @Override
    protected void onPostExecute(ArrayList<Question> result) {
        super.onPostExecute(result);
        // Null means the download failed, and the listener is then never called.
        if (result != null) {
            // The list is sorted in place before delivery.
            Collections.sort(result, new CustomQuestionComparator());
            listener.onDownloadComplete(result);
        }
    }
}
