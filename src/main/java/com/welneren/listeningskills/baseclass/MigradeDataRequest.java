/*
 * Moves downloaded episodes, favourite episodes and saved vocabulary from the activity's private
 * SharedPreferences into the database on a background thread, then reports a status to the
 * listener. Each of the three preference keys is read, its entries are written through DBHelper,
 * and the key is removed once its entries are processed. The result is DONEBEFORE when none of the
 * keys holds data, DONE when any did, and ERROR on any exception. A key is removed only after its
 * loop finishes, so a failed run leaves that key for the next run, and existing rows are updated
 * rather than inserted again.
 */
package com.welneren.listeningskills.baseclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.Enumaration;
import com.welneren.listeningskills.common.FileUtils;
import com.welneren.listeningskills.database.DBHelper;
import com.welneren.listeningskills.interfaces.onMigradeDataComplete;
import com.welneren.listeningskills.model.Episode;

import java.util.ArrayList;
import java.util.Arrays;

public class MigradeDataRequest extends AsyncTask<String, Void, Enumaration.MigradeDataStatus> {
    MainActivity activity;
    Exception mException = null;
    /**
     * Name prefixes of the per-episode text files that are read and then deleted during migration.
     */
    private final String transcriptPrefix = "TRANSCRIPT_";
    private final String vocabularyPrefix = "VOCABULARY_";
    private onMigradeDataComplete listener;

    /**
     * The context must be a MainActivity, since its preferences are the source of the data.
     */
    public MigradeDataRequest(Context context, onMigradeDataComplete listener) {
        activity = (MainActivity)context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    @Override
    protected Enumaration.MigradeDataStatus doInBackground(String... params) {
        try {
            DBHelper dbHelper = AppController.getInstance().getDBHelper();

            // Stays true only when all three keys are empty, which selects the DONEBEFORE status.
            Boolean isDoneBefore = true;

            SharedPreferences settings;
            // getPreferences reads the preference file scoped to this activity, so only data
            // stored there is migrated.
            settings = activity.getPreferences(Context.MODE_PRIVATE);

            //IsDownload
            String episodes = settings.getString("EPISODE_DOWNLOAD", "");
            if (episodes != "") {
                isDoneBefore = false;
                // Entries are separated by semicolons and each is id_name split on underscores;
                // only the first two pieces are used, so 42_My_Talk gives id 42 and name My, and
                // an entry without an underscore is skipped.
                ArrayList<String> arrEps =new ArrayList(Arrays.asList(episodes.split(";")));
                for(int i = 0; i < arrEps.size(); i++){
                    String[] ep = arrEps.get(i).split("_");
                    if(ep.length  >= 2){
                        Episode episode = new Episode();
                        episode.setId(ep[0]);
                        episode.setEpisodeName(ep[1]);
                        String transcript = FileUtils.getFileContent(transcriptPrefix + episode.getId() + ".txt");
                        String vocabulary = FileUtils.getFileContent(vocabularyPrefix + episode.getId() + ".txt");
                        episode.setTranscript(transcript);
                        episode.setVocabulary(vocabulary);

                        // An existing episode only gets its download flag set; the transcript and
                        // vocabulary read above are stored only when a new row is inserted.
                        Episode ep2 = dbHelper.getEpisode(episode.getId());
                        if (ep2 != null){
                            dbHelper.setIsDownloadEpisode(episode.getId(), true);
                        } else {
                            episode.setDownLoad(true);
                            dbHelper.insertEpisode(episode, false, true);
                        }

                        // A failed move from the SD card is ignored so the rest of the migration
                        // proceeds; the text files are deleted either way.
                        try {
                            FileUtils.moveFromSDCardToInternal(episode.getId());
                        } catch (Exception ex) {

                        }

                        FileUtils.deleteFile(transcriptPrefix + episode.getId() + ".txt");
                        FileUtils.deleteFile(vocabularyPrefix + episode.getId() + ".txt");
                    }
                }
                // commit writes synchronously on this background thread and runs only after every
                // entry was handled, so an exception in the loop leaves the key in place for a
                // retry.
                settings.edit().remove("EPISODE_DOWNLOAD").commit();
            }
            //IsFavourite
            String favEpisodes = settings.getString("EPISODE_FAVOURITE", "");
            if (favEpisodes != "") {
                isDoneBefore = false;
                ArrayList<String> arrFavEps = new ArrayList(Arrays.asList(favEpisodes.split(";")));
                for(int i = 0; i < arrFavEps.size(); i++){
                    String[] ep = arrFavEps.get(i).split("_");
                    if(ep.length  >= 2){
                        // Favourites use the same id_name format; an existing episode gets its
                        // favourite flag, otherwise a row with only id and name is inserted.
                        Episode episode = dbHelper.getEpisode(ep[0]);
                        if(episode != null) {
                            dbHelper.setIsFavouriteEpisode(episode.getId(), true);
                        } else {
                            episode = new Episode();
                            episode.setId(ep[0]);
                            episode.setEpisodeName(ep[1]);
                            dbHelper.insertEpisode(episode, true, false);
                        }
                    }
                }

                settings.edit().remove("EPISODE_FAVOURITE").commit();
            }

            //YourVocabulary
            String vocabulary = settings.getString("YOUR_VOCABULARY", "");
            if (vocabulary != "") {
                isDoneBefore = false;
                ArrayList<String> vocabularyList =new ArrayList(Arrays.asList(vocabulary.split(";")));
                for(int i = 0; i < vocabularyList.size(); i++){
                    if (vocabularyList.get(i) != "") {
                        // Each vocabulary entry is word:meaning; only the first two pieces are
                        // used.
                        String[] v = vocabularyList.get(i).split(":");
                        if (v.length >= 2) {
                            // A word already saved under that name is skipped, so rerunning after
                            // a partial failure adds no duplicates; new words are stored with
                            // empty episode id, name and category.
                            Vocabulary hasVocabulary = dbHelper.getVocabularyByName(v[0]);
                            if (hasVocabulary == null){
                                dbHelper.insertVocabulary(v[0], v[1], "", "", "");
                            }
                        }
                    }
                }

                settings.edit().remove("YOUR_VOCABULARY").commit();
            }

            if (isDoneBefore == true) {
                return Enumaration.MigradeDataStatus.DONEBEFORE;
            } else {
                return Enumaration.MigradeDataStatus.DONE;
            }
        }catch (Exception e){
            // Any exception from the database, file access or preferences ends the whole migration
            // with ERROR; keys already removed stay removed.
            return Enumaration.MigradeDataStatus.ERROR;
        }
    }

    protected void onPostExecute(Enumaration.MigradeDataStatus status) {
        super.onPostExecute(status);

        // Runs on the UI thread and passes the status to the listener.
        listener.onMigradeDataComplete(status);
    }
}
