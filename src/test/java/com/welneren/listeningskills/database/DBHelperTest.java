/*
 * Exercises DBHelper on the app's own database: episodes with their favourite and download flags,
 * URL handling on update, queries by category and year, and vocabulary entries. The counts
 * asserted assume that each test starts with an empty database.
 */
package com.welneren.listeningskills.database;

import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.model.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final DBHelper db = AppController.getInstance().getDBHelper();

    /**
     * Every episode built here gets a remote file URL derived from its id, which the URL test
     * later expects back as the original.
     */
    private static Episode episode(String id, String category, String year, String date) {
        Episode episode = new Episode();
        episode.setId(id);
        episode.setEpisodeName("Episode " + id);
        episode.setCategory(category);
        episode.setYear(year);
        episode.setPublishedDate(date);
        episode.setFileUrl("http://files.example/" + id + ".mp3");
        return episode;
    }

    @Test
    public void flagsAreStoredAndChangedPerEpisode() {
        // The two booleans set the favourite and download flags, as the asserts below read them
        // back.
        db.insertEpisode(episode("1", "EG", "2025", "2025-01-01"), true, false);
        db.insertEpisode(episode("2", "EG", "2025", "2025-02-01"), false, true);

        assertTrue(db.getEpisode("1").getFavourite());
        assertFalse(db.getEpisode("1").getDownLoad());
        db.setIsFavouriteEpisode("1", false);
        db.setIsDownloadEpisode("1", true);
        assertFalse(db.getEpisode("1").getFavourite());
        assertTrue(db.getEpisode("1").getDownLoad());
        assertTrue(db.getEpisode("2").getDownLoad());
        assertNull(db.getEpisode("3"));
        db.setIsFavouriteEpisode("2", true);
        // After the changes, only episode 2 is a favourite, so the favourites-only query returns
        // just it, while false returns both.
        assertEquals(1, db.getAllEpisodes(true).size());
        assertEquals("2", db.getAllEpisodes(true).get(0).getId());
        assertEquals(2, db.getAllEpisodes(false).size());
    }

    @Test
    public void originalFileUrlSurvivesUpdatesAndComesBackForAnEmptyUrl() {
        Episode episode = episode("5", "TREND", "2026", "2026-01-05");
        episode.setSummary(null);
        db.insertEpisode(episode, false, false);
        // A null summary is expected to come back as an empty string.
        assertEquals("", db.getEpisode("5").getSummary());

        episode.setFileUrl("/data/files/VOA/5.mp3");
        // Updating with a local path must keep the first remote URL as the original file URL.
        db.updateEpisode(episode, false, true);
        Episode stored = db.getEpisode("5");
        assertEquals("/data/files/VOA/5.mp3", stored.getFileUrl());
        assertEquals("http://files.example/5.mp3", stored.getOrgFileUrl());

        episode.setFileUrl("");
        // An empty URL on update makes getFileUrl return the original remote URL again.
        db.updateEpisode(episode, false, false);
        assertEquals("http://files.example/5.mp3", db.getEpisode("5").getFileUrl());
    }

    @Test
    public void categoryQueriesFilterByCategoryAndYearNewestFirst() {
        db.insertEpisode(episode("10", "EG", "2025", "2025-05-01"), false, false);
        db.insertEpisode(episode("11", "EG", "2026", "2026-04-01"), false, false);
        db.insertEpisode(episode("12", "EG", "2026", "2026-06-01"), false, false);
        db.insertEpisode(episode("13", "HL", "2026", "2026-07-01"), false, false);

        ArrayList<Episode> eg = db.getEpisodesByCategory("EG");
        assertEquals(3, eg.size());
        // Episode 12 has the latest date of the three EG episodes, so newest-first puts it first.
        assertEquals("12", eg.get(0).getId());
        ArrayList<Episode> eg2026 = db.getEpisodesByCategoryAndYear("EG", "2026");
        assertEquals(2, eg2026.size());
        assertEquals("12", eg2026.get(0).getId());
        assertEquals("11", eg2026.get(1).getId());
        // The top list crosses categories, so HL episode 13, the latest of all, leads.
        assertEquals("13", db.getTopEpisodes().get(0).getId());
    }

    @Test
    public void aWordIsFoundByNamePerEpisodeAndDeletedById() {
        db.insertVocabulary("harvest", "to gather crops", "20", "Farming", "HL");
        // The same word is stored once for each of two episodes, so lookups by name must be able
        // to tell them apart by episode id.
        db.insertVocabulary("harvest", "to gather crops", "21", "Autumn", "AC");

        assertEquals("20", db.getVocabularyByName("harvest", "20").getEpisodeId());
        assertNull(db.getVocabularyByName("harvest", "22"));
        Vocabulary saved = db.getVocabularyByName("harvest", "21");
        assertEquals("Autumn", saved.getEpisodeName());

        db.deleteVocabularyById(saved.getId());
        assertNull(db.getVocabularyByName("harvest", "21"));
        // Once the entry for episode 21 is deleted, the lookup by name alone finds the one left,
        // for episode 20.
        assertEquals("20", db.getVocabularyByName("harvest").getEpisodeId());
        assertEquals(1, db.getAllVocabularies().size());
    }
}
