/*
 * Fetches one page of episodes from an OData endpoint on a background thread and hands the parsed
 * list to the listener on the UI thread. doInBackground builds the request URL from an optional
 * query string and reads the whole response. It keeps the paging link when one is present and
 * turns each entry of the value array into an Episode with dates, summary and a display name for
 * its category code. A JSON error stops parsing but returns the episodes read so far, while a
 * network, URL or date-substring error returns null instead.
 */
package com.welneren.listeningskills.baseclass;

import android.content.Context;
import android.os.AsyncTask;

import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.interfaces.onLoadEpisodesComplete;
import com.welneren.listeningskills.model.Episode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodesRequest extends AsyncTask<String, Void, ArrayList<Episode>> {
    MainActivity activity;
    Exception mException = null;
    JSONArray episodes = null;
    String TAG_EPISODE = "Episode";
    ArrayList<Episode> arrEpisode = null;
    /**
     * Holds the paging link from the last response; it keeps its old value when a response has
     * none.
     */
    String nextLink = "";
    Boolean isLoadMore = false;
    private onLoadEpisodesComplete listener;

    /**
     * The context must be a MainActivity because of the cast.
     */
    public EpisodesRequest(Context context, onLoadEpisodesComplete listener) {
        activity = (MainActivity)context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    @Override
    protected ArrayList<Episode> doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        try {
            String query = null;
            if (params.length > 0) {
                query = params[0];
            }
            String request = "https://api.example/odata/VOAEpisodes";
            // The query string is appended after ? without encoding, so it must already be a valid
            // URL query.
            if ( query != null && query != "") {
                request = request + "?" + query;
            }
            // The list is created before connecting, so a later JSON failure still returns this
            // list with whatever entries were added.
            arrEpisode = new ArrayList<>();
            URL url = new URL(request);
            urlConnection = (HttpURLConnection) url.openConnection();
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line).append('\n');
            }
            rd.close();

            String responseData = sb.toString();

            try {
                JSONObject jsonRootObject = new JSONObject(responseData);
                // isNull is true both when the key is missing and when it holds JSON null, so only
                // a real link replaces nextLink.
                if (!jsonRootObject.isNull("@odata.nextLink")) {
                    try {
                        nextLink = jsonRootObject.getString("@odata.nextLink");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONArray jsonArray = jsonRootObject.getJSONArray("value");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    Episode rowItem = new Episode();
                    // Id, EpisodeName, PublishedDate, ThumbImage, Summary and Category are read
                    // with getString, which throws when a key is missing; that ends the loop
                    // through the JSON catch, dropping this entry and all later ones.
                    rowItem.setId(jObj.getString("Id"));
                    rowItem.setEpisodeName(jObj.getString("EpisodeName"));
                    String publishedDate = jObj.getString("PublishedDate");
                    if (!jObj.isNull("PublishedDate") && jObj.getString("PublishedDate") != "null") {
                        // The first ten characters are the calendar date: 2017-03-05T14:30:00.000
                        // gives 2017-03-05.
                        rowItem.setPublishedDate(jObj.getString("PublishedDate").substring(0, 10));

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                        Date d = null;
                        // The part through the seconds is read as UTC. A PublishedDate shorter
                        // than 19 characters throws here and reaches the outer catch, so the
                        // whole page yields null.
                        String date = jObj.getString("PublishedDate").substring(0, 19);

                        try {
                            // Appending +0000 lets the Z pattern read the time as UTC:
                            // 2017-03-05T14:30:00 becomes 14:30 UTC on that day.
                            d = sdf.parse(date + "+0000");
                            rowItem.setOriginalPublishedDate(d);
                        } catch (ParseException e) {
                            // fall back to reading the date fields by hand
                            int year = Integer.parseInt(date.substring(0, 4));
                            int month = Integer.parseInt(date.substring(5, 7));
                            int day = Integer.parseInt(date.substring(8, 10));
                            int hour = Integer.parseInt(date.substring(11, 13));
                            int minutes = Integer.parseInt(date.substring(14, 16));
                            // The fallback Date constructor counts years from 1900 and months from
                            // zero, and it uses the device's time zone, not UTC; seconds are
                            // dropped. For 2017-03-05T14:30 it is Date(117, 2, 5, 14, 30).
                            d = new Date(year - 1900, month - 1, day, hour, minutes);

                            rowItem.setOriginalPublishedDate(d);
                        }
                    }

                    // FileUrl is set only when present and not null, so otherwise the episode
                    // keeps its default.
                    if (!jObj.isNull("FileUrl")) {
                        rowItem.setFileUrl(jObj.getString("FileUrl"));
                    }
                    rowItem.setThumbImage(jObj.getString("ThumbImage"));
                    String summary = jObj.getString("Summary");
                    // A JSON null read through getString comes back as the text null, which is
                    // stored as an empty summary.
                    if (summary != null && !summary.equals("null")) {
                        rowItem.setSummary(summary);
                    } else {
                        rowItem.setSummary("");
                    }
                    String category = jObj.getString("Category");

                    rowItem.setCategory(category);
                    // Known category codes map to display names; any other code, including an
                    // empty one, gets the general fallback name.
                    switch (category) {
                        case "NP":
                            rowItem.setCategoryName("America's National Parks");
                            break;
                        case "AC":
                            rowItem.setCategoryName("Arts & Culture");
                            break;
                        case "EDU":
                            rowItem.setCategoryName("Education");
                            break;
                        case "EG":
                            rowItem.setCategoryName("Everyday Grammar");
                            break;
                        case "HL":
                            rowItem.setCategoryName("Health & Lifestyle");
                            break;
                        case "WS":
                            rowItem.setCategoryName("Words and Their Stories");
                            break;
                        case "TREND":
                            rowItem.setCategoryName("What's Trending Today");
                            break;
                        case "AP":
                            rowItem.setCategoryName("America's Presidents");
                            break;
                        case "AIIS":
                            rowItem.setCategoryName("As it is");
                            break;
                        case "UH":
                            rowItem.setCategoryName("Us History");
                            break;
                        case "WT":
                            rowItem.setCategoryName("What It Takes");
                            break;
                        default:
                            rowItem.setCategoryName("VOA Learning English");
                            break;
                    }

                    arrEpisode.add(rowItem);
                }
            } catch (JSONException e) {
                // Parse errors are only printed, so the caller cannot tell a truncated page from a
                // complete one.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Connection, URL and reading failures, and any other error outside JSON parsing, make
            // the task yield null; the finally block still disconnects.
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return arrEpisode;
    }

    protected void onPostExecute(ArrayList<Episode> episodes) {
        super.onPostExecute(episodes);

        // Runs on the UI thread; the listener gets either a list, possibly empty, or null.
        listener.onLoadEpisodesComplete(episodes);
    }
}
