/*
 * Stores episodes and saved words in a two-table SQLite database, created on first open. An
 * episode is written once through insertEpisode and afterwards through updateEpisode; both use
 * episodeValues, which leaves out the id, the original file URL and the stored time, so an update
 * never changes them. Reads go through queryEpisodes and queryVocabularies, which copy each row
 * into a new model object, turn null text into "" and always close the cursor. Saved words carry
 * their episode's id, name and category, so they list without joining the episodes table.
 */
package com.welneren.listeningskills.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.model.Episode;

import java.util.ArrayList;

/**
 * The app's database: the episodes seen, with their favourite and download flags, and the words
 * saved from them. Text columns read back as "" where nothing was stored.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "listeningskills.db";
    /**
     * onCreate runs only when the database file is first made; a schema change reaches existing
     * installs only through a higher version and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Row limit of getTopEpisodes.
     */
    private static final int TOP_EPISODES = 20;

    private static final String EPISODES = "episodes";
    private static final String VOCABULARIES = "vocabularies";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the episode's own text key, so inserting a second row with the same id fails.
        // created_date has no default and must be given on insert.
        db.execSQL("CREATE TABLE " + EPISODES + " (id TEXT PRIMARY KEY, category TEXT, episode_name TEXT,"
                + " year TEXT, published_date TEXT, file_url TEXT, org_file_url TEXT, second_file_url TEXT,"
                + " transcript TEXT, vocabulary TEXT, summary TEXT, grammar TEXT, thumb_image TEXT,"
                + " is_favourite INTEGER NOT NULL DEFAULT 0, is_download INTEGER NOT NULL DEFAULT 0,"
                + " created_date INTEGER NOT NULL)");
        // The vocabulary id is a generated integer. Nothing makes a word unique, so the same word
        // can be saved more than once.
        db.execSQL("CREATE TABLE " + VOCABULARIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, vocab TEXT,"
                + " mean TEXT, episode_id TEXT, episode_name TEXT, episode_category TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Shared by insert and update. Leaving out id, org_file_url and created_date is what keeps
     * those fixed after the first insert.
     */
    private ContentValues episodeValues(Episode episode, boolean isFavourite, boolean isDownload) {
        ContentValues values = new ContentValues();
        values.put("category", episode.getCategory());
        values.put("episode_name", episode.getEpisodeName());
        values.put("year", episode.getYear());
        values.put("published_date", episode.getPublishedDate());
        values.put("file_url", episode.getFileUrl());
        values.put("second_file_url", episode.getSecondFileUrl());
        values.put("transcript", episode.getTranscript());
        values.put("vocabulary", episode.getVocabulary());
        values.put("summary", episode.getSummary());
        values.put("grammar", episode.getGrammar());
        values.put("thumb_image", episode.getThumbImage());
        values.put("is_favourite", isFavourite ? 1 : 0);
        values.put("is_download", isDownload ? 1 : 0);
        return values;
    }

    /** The file URL given here is kept as the original one, for when a download is deleted. */
    public long insertEpisode(Episode episode, boolean isFavourite, boolean isDownload) {
        ContentValues values = episodeValues(episode, isFavourite, isDownload);
        values.put("id", episode.getId());
        // The URL at insert time becomes the original that updateEpisode falls back to.
        values.put("org_file_url", episode.getFileUrl());
        values.put("created_date", System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, as for an id
        // already stored.
        return getWritableDatabase().insert(EPISODES, null, values);
    }

    /** The original file URL stays; an empty file URL falls back to it. */
    public int updateEpisode(Episode episode, boolean isFavourite, boolean isDownload) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the rows changed by this first statement. That is 0 when the id was never
        // inserted, since an update adds no rows.
        int rows = db.update(EPISODES, episodeValues(episode, isFavourite, isDownload), "id = ?", new String[]{episode.getId()});
        // Runs after the update, so a caller that clears the file URL gets the original URL back
        // in file_url; for example, passing "" once a download is removed. A non-empty URL is left
        // alone.
        db.execSQL("UPDATE " + EPISODES + " SET file_url = org_file_url WHERE id = ? AND (file_url IS NULL OR file_url = '')",
                new Object[]{episode.getId()});
        return rows;
    }

    public void setIsFavouriteEpisode(String id, boolean isFavourite) {
        setFlag(id, "is_favourite", isFavourite);
    }

    public void setIsDownloadEpisode(String id, boolean isDownload) {
        setFlag(id, "is_download", isDownload);
    }

    private void setFlag(String id, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        // An unknown id changes no row and raises nothing.
        getWritableDatabase().update(EPISODES, values, "id = ?", new String[]{id});
    }

    /** Null when the episode was never stored. */
    public Episode getEpisode(String id) {
        ArrayList<Episode> episodes = queryEpisodes("id = ?", new String[]{id}, null, null);
        // The id is the primary key, so there is at most one row.
        return episodes.isEmpty() ? null : episodes.get(0);
    }

    /** Every stored episode, or only the favourites, the latest stored first. */
    public ArrayList<Episode> getAllEpisodes(boolean onlyFavourite) {
        // created_date is the insert time in milliseconds, so this lists the newest-stored first;
        // an update does not move an episode up.
        return queryEpisodes(onlyFavourite ? "is_favourite = 1" : null, null, "created_date DESC", null);
    }

    /** The newest episodes by publishing date. */
    public ArrayList<Episode> getTopEpisodes() {
        // published_date is stored as text, so rows are ordered by string comparison, which
        // matches date order only when the stored format sorts that way. The limit gives at most
        // 20 rows.
        return queryEpisodes(null, null, "published_date DESC", String.valueOf(TOP_EPISODES));
    }

    public ArrayList<Episode> getEpisodesByCategory(String category) {
        return queryEpisodes("category = ?", new String[]{category}, "published_date DESC", null);
    }

    public ArrayList<Episode> getEpisodesByCategoryAndYear(String category, String year) {
        return queryEpisodes("category = ? AND year = ?", new String[]{category, year}, "published_date DESC", null);
    }

    private ArrayList<Episode> queryEpisodes(String selection, String[] args, String orderBy, String limit) {
        ArrayList<Episode> episodes = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(EPISODES, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                Episode episode = new Episode();
                episode.setId(text(cursor, "id"));
                episode.setCategory(text(cursor, "category"));
                episode.setEpisodeName(text(cursor, "episode_name"));
                episode.setYear(text(cursor, "year"));
                episode.setPublishedDate(text(cursor, "published_date"));
                episode.setFileUrl(text(cursor, "file_url"));
                episode.setOrgFileUrl(text(cursor, "org_file_url"));
                episode.setSecondFileUrl(text(cursor, "second_file_url"));
                episode.setTranscript(text(cursor, "transcript"));
                episode.setVocabulary(text(cursor, "vocabulary"));
                episode.setSummary(text(cursor, "summary"));
                episode.setGrammar(text(cursor, "grammar"));
                episode.setThumbImage(text(cursor, "thumb_image"));
                // Stored as 0 or 1; any other value reads as false.
                episode.setFavourite(cursor.getInt(cursor.getColumnIndexOrThrow("is_favourite")) == 1);
                episode.setDownLoad(cursor.getInt(cursor.getColumnIndexOrThrow("is_download")) == 1);
                episodes.add(episode);
            }
        } finally {
            cursor.close();
        }
        return episodes;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // Gives "" for SQL NULL, so callers never see null text fields from the database.
        return value == null ? "" : value;
    }

    public long insertVocabulary(String vocab, String mean, String episodeId, String episodeName, String episodeCategory) {
        ContentValues values = new ContentValues();
        values.put("vocab", vocab);
        values.put("mean", mean);
        values.put("episode_id", episodeId);
        values.put("episode_name", episodeName);
        values.put("episode_category", episodeCategory);
        // Returns the new row id, which queryVocabularies later reads back as the text in
        // Vocabulary.getId.
        return getWritableDatabase().insert(VOCABULARIES, null, values);
    }

    /** The word saved under any episode, or null. */
    public Vocabulary getVocabularyByName(String vocab) {
        // Matching with = compares text exactly, case included. When several rows match, the first
        // in vocab order is returned.
        ArrayList<Vocabulary> found = queryVocabularies("vocab = ?", new String[]{vocab});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The word saved for this episode, or null. */
    public Vocabulary getVocabularyByName(String vocab, String episodeId) {
        ArrayList<Vocabulary> found = queryVocabularies("vocab = ? AND episode_id = ?", new String[]{vocab, episodeId});
        return found.isEmpty() ? null : found.get(0);
    }

    public void deleteVocabularyById(String id) {
        // The id arrives as text; the column's integer affinity lets a string like "5" match row
        // 5.
        getWritableDatabase().delete(VOCABULARIES, "id = ?", new String[]{id});
    }

    public ArrayList<Vocabulary> getAllVocabularies() {
        return queryVocabularies(null, null);
    }

    private ArrayList<Vocabulary> queryVocabularies(String selection, String[] args) {
        ArrayList<Vocabulary> vocabularies = new ArrayList<>();
        // Sorted by vocab under SQLite's default binary collation, so capitalised words come
        // before lower-case ones.
        Cursor cursor = getReadableDatabase().query(VOCABULARIES, null, selection, args, null, null, "vocab");
        try {
            while (cursor.moveToNext()) {
                Vocabulary vocabulary = new Vocabulary();
                vocabulary.setId(text(cursor, "id"));
                vocabulary.setVocab(text(cursor, "vocab"));
                vocabulary.setMean(text(cursor, "mean"));
                vocabulary.setEpisodeId(text(cursor, "episode_id"));
                vocabulary.setEpisodeName(text(cursor, "episode_name"));
                vocabulary.setEpisodeCategory(text(cursor, "episode_category"));
                vocabularies.add(vocabulary);
            }
        } finally {
            cursor.close();
        }
        return vocabularies;
    }
}
