/*
 * Fetches a JSON array of episodes with Volley from a Firebase database path and converts each
 * element into an Episode. execute builds the URL from category and page, then queues a
 * JsonArrayRequest. The response callback parses each element on its own, keeping those that parse
 * and skipping those that fail, then passes the whole list to the listener once. Published dates
 * are cut to "yyyy-MM-dd" and also parsed into a Date, and each category code is given a display
 * name.
 */
package com.welneren.listeningskills.baseclass;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.interfaces.onLoadEpisodesComplete;
import com.welneren.listeningskills.model.Episode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyEpisodesRequest {
    /**
     * Filled by the response callback and handed to the listener; execute replaces it with a new
     * empty list on each call.
     */
    ArrayList<Episode> arrEpisode = null;
    private onLoadEpisodesComplete listener;
    MainActivity activity;

    public VolleyEpisodesRequest(Context context, onLoadEpisodesComplete listener) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) context;
        this.listener = listener;
    }

    /**
     * Category "EG" with page 2 gives base + "EG/2.json"; page 0 drops the page segment, giving
     * base + "EG.json". A null category leaves the base URL unchanged.
     */
    public void execute(String category, int page) {
        arrEpisode = new ArrayList<>();
        String strUrl = "https://your-project-id.firebaseio.com/";

        if (category != null && category != "") {
            strUrl += category +
                    (page != 0 ? "/" + page : "") +
                    ".json";
        }

        // Volley delivers both callbacks on the main thread, so the listener runs there.
        JsonArrayRequest req = new JsonArrayRequest(strUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each element is parsed on its own, so a JSONException, or a published date
                        // too short or not numeric, drops only that episode.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                Episode item = new Episode();
                                item.setId(obj.getString("Id"));
                                item.setEpisodeName(obj.getString("EpisodeName"));
                                // The value is discarded, but a missing PublishedDate key throws
                                // JSONException here, dropping the episode.
                                obj.getString("PublishedDate");
                                // Both a JSON null and the text "null" count as no date; the
                                // episode is then kept without one.
                                if (!obj.isNull("PublishedDate")
                                        && !obj.getString("PublishedDate").equals("null")) {
                                    // Only the first ten characters, "yyyy-MM-dd", are kept from a
                                    // longer timestamp. A shorter value throws
                                    // StringIndexOutOfBoundsException, caught below with the
                                    // JSONException.
                                    item.setPublishedDate(obj
                                            .getString("PublishedDate").substring(0, 10));

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String str = obj.getString("PublishedDate").substring(0, 10);
                                    // The pattern parse is tried first; on success the first four
                                    // characters also become the year.
                                    try {
                                        Date date = dateFormat.parse(str);
                                        item.setOriginalPublishedDate(date);
                                        item.setYear(str.substring(0, 4));
                                    } catch (ParseException ppe) {
                                        // Explicitly construct new date
                                        int year = Integer.parseInt(str.substring(0, 4));
                                        int month = Integer.parseInt(str.substring(5, 7));
                                        int day = Integer.parseInt(str.substring(8, 10));
                                        // Date's constructor takes years since 1900 and a
                                        // zero-based month, hence the offsets; a non-numeric piece
                                        // above throws NumberFormatException, caught outside,
                                        // dropping the episode.
                                        Date date = new Date(year - 1900, month - 1, day);
                                        item.setOriginalPublishedDate(date);
                                    }
                                }

                                // FileUrl is optional, while ThumbImage and Summary below are
                                // required keys whose absence throws and drops the episode.
                                if (!obj.isNull("FileUrl"))
                                    item.setFileUrl(obj.getString("FileUrl"));

                                item.setThumbImage(obj.getString("ThumbImage"));
                                String summary = obj.getString("Summary");
                                // A JSON null comes back from getString as the text "null", which
                                // becomes an empty summary.
                                if (summary == null || summary.equals("null"))
                                    item.setSummary("");
                                else
                                    item.setSummary(summary);

                                // TranscriptHtml wins when both are present; with neither, no
                                // transcript is set.
                                if (!obj.isNull("TranscriptHtml"))
                                    item.setTranscript(obj.getString("TranscriptHtml"));
                                else
                                if (!obj.isNull("Transcript"))
                                    item.setTranscript(obj.getString("Transcript"));

                                if (!obj.isNull("Vocabulary"))
                                    item.setVocabulary(obj.getString("Vocabulary"));

                                // Category is required; its code is stored as-is and also mapped
                                // to a display name.
                                String category = obj.getString("Category");
                                item.setCategory(category);
                                switch (category) {
                                    case "NP":
                                        item.setCategoryName("America's National Parks");
                                        break;
                                    case "AC":
                                        item.setCategoryName("Arts & Culture");
                                        break;
                                    case "EDU":
                                        item.setCategoryName("Education");
                                        break;
                                    case "EG":
                                        item.setCategoryName("Everyday Grammar");
                                        break;
                                    case "HL":
                                        item.setCategoryName("Health & Lifestyle");
                                        break;
                                    case "WS":
                                        item.setCategoryName("Words and Their Stories");
                                        break;
                                    case "TREND":
                                        item.setCategoryName("What's Trending Today");
                                        break;
                                    case "AP":
                                        item.setCategoryName("America's Presidents");
                                        break;
                                    case "AIIS":
                                        item.setCategoryName("As it is");
                                        break;
                                    case "UH":
                                        item.setCategoryName("Us History");
                                        break;
                                    case "WT":
                                        item.setCategoryName("What It Takes");
                                        break;
                                    // Any code not listed above gets this general name, so an
                                    // episode is never left without one.
                                    default:
                                        item.setCategoryName("VOA Learning English");
                                        break;
                                }

                                // Only episodes that got through every required field reach the
                                // list.
                                arrEpisode.add(item);
                            } catch (JSONException | StringIndexOutOfBoundsException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Called once per response with every parsed episode, or an empty list if
                        // none parsed.
                        listener.onLoadEpisodesComplete(arrEpisode);
                    }
                }, new Response.ErrorListener() {
            // On a network or server error the listener gets null, as from EpisodesRequest.
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoadEpisodesComplete(null);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }
}
