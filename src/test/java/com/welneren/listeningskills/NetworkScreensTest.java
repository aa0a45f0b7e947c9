/*
 * Robolectric tests of the screens that talk to the local SampleServer, which @Before starts for
 * every test. They cover fetching and storing the home list, the per-category tabs and year tabs,
 * search, EpisodeRequest parsing, DownloadTask's fallback URL, reading a list fetched today back
 * from the database until a refresh, favourite hearts on several screens, vocabulary saved from a
 * search result, questions, "Your words" and back navigation. Small helpers read row titles, tab
 * titles, the search list and question views by walking the view tree. Anonymous listeners write
 * into one-element arrays, which the idleUntil conditions poll until a callback has run.
 */
package com.welneren.listeningskills;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welneren.listeningskills.baseclass.DownloadTask;
import com.welneren.listeningskills.baseclass.EpisodeRequest;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.controls.basecontrol.BaseRadioGroup;
import com.welneren.listeningskills.database.DBHelper;
import com.welneren.listeningskills.fragment.EpisodeCategoryFragment;
import com.welneren.listeningskills.fragment.EpisodeFragment;
import com.welneren.listeningskills.fragment.HomeFragment;
import com.welneren.listeningskills.fragment.QuestionFragment;
import com.welneren.listeningskills.fragment.SearchResultFragment;
import com.welneren.listeningskills.interfaces.onDownloadEpisodeComplete;
import com.welneren.listeningskills.interfaces.onLoadEpisodeComplete;
import com.welneren.listeningskills.model.Answer;
import com.welneren.listeningskills.model.Episode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import sampleserver.SampleServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    @Before
    public void startServer() throws Exception {
        SampleServer.start();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView and its R.id.row_title text is read, in adapter
            // order.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.row_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void homePageListsTheFetchedEpisodesAndStoresThem() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> Screens.homeList(activity) != null && Screens.homeList(activity).getAdapter() != null);

        // The sample server returns four episodes, the newest first, and fetching stores them, so
        // episode 104 and its summary can be read from the database.
        assertEquals(4, titles(Screens.homeList(activity)).size());
        assertEquals("Robots That Deliver Lunch", titles(Screens.homeList(activity)).get(0));
        assertNotNull(AppController.getInstance().getDBHelper().getEpisode("104"));
        assertEquals("Farmers in a big city plant vegetables on top of buildings.",
                AppController.getInstance().getDBHelper().getEpisode("104").getSummary());
    }

    private static List<String> tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    @Test
    public void eachCategoryGetsItsTabsAndListsItsOwnSampleEpisodes() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // In each row the first entry is the menu title to choose and the rest are the titles that
        // list must show, in order.
        String[][] categories = {
                {"Everyday Grammar", "Using the Present Perfect", "Phrasal Verbs at Work"},
                {"As It Is & US History", "City Gardens Grow on Rooftops"},
                {"America's Presidents, Stories & Parks", "A President Who Loved Books"},
                {"What's Trending Today", "Robots That Deliver Lunch"}};
        // Expected tab titles for each category, in the same order. null skips the check for
        // Everyday Grammar, whose year tabs are checked below, and the last category has a single
        // tab with empty text.
        List<List<String>> tabs = Arrays.asList(null, Arrays.asList("As It Is", "US History"),
                Arrays.asList("America's Presidents", "American Stories", "National Parks"), Arrays.asList(""));
        for (int i = 0; i < categories.length; i++) {
            Screens.choose(activity, categories[i][0]);
            final List<String> expected = Arrays.asList(categories[i]).subList(1, categories[i].length);
            // The wait also compares titles, so it does not pass on the list left over from the
            // previous category.
            Screens.idleUntil(() -> Screens.homeList(activity) != null && Screens.homeList(activity).getAdapter() != null
                    && titles(Screens.homeList(activity)).equals(expected));
            if (tabs.get(i) != null) assertEquals(tabs.get(i), tabTitles(activity));
        }
        // After moving through the categories, no HomeFragment or EpisodeFragment remains in the
        // fragment manager.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof HomeFragment || fragment instanceof EpisodeFragment);
        }
        Screens.choose(activity, "Everyday Grammar");
        List<String> years = tabTitles(activity);
        // Everyday Grammar has one tab per year, from the current year Y down to 2017, which gives
        // Y − 2016 tabs.
        assertEquals(year - 2016, years.size());
        assertEquals(String.valueOf(year), years.get(0));
        assertEquals("2017", years.get(years.size() - 1));
    }

    @Test
    public void anEpisodeOpenedFromAYearTabGetsThatYearsList() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.choose(activity, "Everyday Grammar");
        // The wait requires both Everyday Grammar episodes to be listed, so the click on row 1
        // hits the second one, "Phrasal Verbs at Work".
        Screens.idleUntil(() -> Screens.homeList(activity) != null && Screens.homeList(activity).getAdapter() != null
                && Screens.homeList(activity).getAdapter().getCount() == 2);

        Screens.homeList(activity).getAdapter().getView(1, null, Screens.homeList(activity)).performClick();
        Screens.idleUntil(() -> activity.findViewById(R.id.episodesListview) != null);
        ListView episodes = activity.findViewById(R.id.episodesListview);
        // The opened episode shows that year's list of both grammar episodes, while currentEpisode
        // is the clicked one, 102.
        assertEquals(Arrays.asList("Using the Present Perfect", "Phrasal Verbs at Work"), titles(episodes));
        assertEquals("102", activity.currentEpisode.getId());
    }

    @Test
    public void searchListsTheMatchingEpisodesOrNone() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView searchView = (SearchView) Screens.menuItem(activity, "Search").getActionView();

        // setQuery with submit set to true runs the search. "sleep" matches one sample episode, id
        // 110.
        searchView.setQuery("sleep", true);
        Screens.idleUntil(() -> searchList(activity) != null && searchList(activity).getAdapter() != null);
        assertEquals(Arrays.asList("Sleep and Memory"), titles(searchList(activity)));

        DBHelper db = AppController.getInstance().getDBHelper();
        ListView results = searchList(activity);
        View heart = results.getAdapter().getView(0, null, results).findViewById(R.id.btnfavourite);
        // The heart toggles the favourite in the database on each click.
        heart.performClick();
        assertTrue(db.getEpisode("110").getFavourite());
        heart.performClick();
        assertFalse(db.getEpisode("110").getFavourite());
        File audio = new File(activity.getFilesDir(), "VOA/110.mp3");
        audio.getParentFile().mkdirs();
        new FileOutputStream(audio).close();
        // With a file on disk and the episode marked as downloaded, the row's delete button
        // removes the file but keeps the favourite set by the third heart click.
        db.setIsDownloadEpisode("110", true);
        heart.performClick();
        results.getAdapter().getView(0, null, results).findViewById(R.id.btndelete).performClick();
        assertFalse(audio.exists());
        assertTrue(db.getEpisode("110").getFavourite());

        // A query with no matches still shows the search list, with an adapter holding zero rows.
        searchView.setQuery("volcano", true);
        Screens.idleUntil(() -> searchList(activity) != null && searchList(activity).getAdapter() != null
                && searchList(activity).getAdapter().getCount() == 0);
    }

    private static ListView searchList(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Returns null until the search fragment is in R.id.content and has a view, so wait
        // conditions can poll it.
        return fragment instanceof SearchResultFragment && fragment.getView() != null
                ? (ListView) fragment.getView().findViewById(R.id.home_list) : null;
    }

    @Test
    public void episodeRequestFillsVocabulariesAndQuestions() throws Exception {
        final Episode[] loaded = new Episode[1];
        // The one-element array lets the anonymous listener hand the loaded episode back to the
        // test.
        new EpisodeRequest(new onLoadEpisodeComplete() {
            @Override
            public void onLoadEpisodeComplete(Episode episode, int position, Boolean showAds) {
                loaded[0] = episode;
            }
        }, 0, false).execute("101");
        Screens.idleUntil(() -> loaded[0] != null);

        // The grammar text keeps its \r\n line break.
        assertEquals("Form: have or has + past participle.\r\nExample: She has visited Boston twice.", loaded[0].getGrammar());
        assertEquals(2, loaded[0].getVocabularies().size());
        assertEquals("tense", loaded[0].getVocabularies().get(0).getVocab());
        // synonyms is read by reflection because Vocabulary does not expose it here. The first
        // synonym of "tense" is "verb form".
        Field synonyms = Vocabulary.class.getDeclaredField("synonyms");
        synonyms.setAccessible(true);
        List<Vocabulary> tenseSynonyms = (List<Vocabulary>) synonyms.get(loaded[0].getVocabularies().get(0));
        assertEquals("verb form", tenseSynonyms.get(0).getVocab());
        assertEquals(6, loaded[0].getQuestions().size());
        // Question index 5 is a fill-in question: its first answer has hint "(1)" and accepts
        // either "since" or "for".
        Answer hinted = loaded[0].getQuestions().get(5).getAnswers().get(0);
        assertEquals("(1)", hinted.getHint());
        assertEquals(Arrays.asList("since", "for"), hinted.getAnswers());

        final boolean[] failed = new boolean[1];
        new EpisodeRequest(new onLoadEpisodeComplete() {
            @Override
            public void onLoadEpisodeComplete(Episode episode, int position, Boolean showAds) {
                failed[0] = episode == null;
            }
        }, 0, false).execute("999");
        Screens.idleUntil(() -> failed[0]);
    }

    @Test
    public void downloadSavesTheAudioFromTheSecondUrlWhenTheFirstIsMissing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Boolean[] result = new Boolean[1];
        onDownloadEpisodeComplete listener = new onDownloadEpisodeComplete() {
            @Override
            public void onDownloadEpisodeComplete(Boolean isDownloaded) {
                result[0] = isDownloaded;
            }
        };
        // The first URL does not exist on the server, so the task falls back to the second. The
        // saved file must be exactly as long as the stub lesson.mp3.
        new DownloadTask(activity, listener, "109", new ProgressDialog(activity))
                .execute("https://api.example/files/audio/missing-109.mp3", "https://api.example/files/audio/lesson.mp3");
        Screens.idleUntil(() -> result[0] != null);
        assertTrue(result[0]);
        File saved = new File(activity.getFilesDir(), "VOA/109.mp3");
        assertEquals(new File("stubs/server/files/audio/lesson.mp3").length(), saved.length());

        // The holder is reset to null so the next wait waits for the second task's result.
        result[0] = null;
        new DownloadTask(activity, listener, "111", new ProgressDialog(activity))
                .execute("https://api.example/files/audio/missing-111.mp3", "https://api.example/files/audio/gone-111.mp3");
        Screens.idleUntil(() -> result[0] != null);
        assertFalse(result[0]);
    }

    @Test
    public void aListFetchedTodayIsReadBackFromTheDatabaseUntilPulledToRefresh() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> Screens.homeList(first) != null && Screens.homeList(first).getAdapter() != null);
        // Inserted after the first fetch with a later published date than any sample episode. It
        // tops the second activity's list only if that list was read from the database instead of
        // fetched again.
        Episode newer = new Episode();
        newer.setId("900");
        newer.setEpisodeName("Stored after the fetch");
        newer.setPublishedDate("2027-01-01");
        AppController.getInstance().getDBHelper().insertEpisode(newer, false, false);

        final MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> Screens.homeList(second) != null && Screens.homeList(second).getAdapter() != null);
        assertEquals("Stored after the fetch", titles(Screens.homeList(second)).get(0));

        // A pull-to-refresh fetches again and replaces the list with the four server episodes,
        // newest first.
        homeFragment(second).onRefresh();
        Screens.idleUntil(() -> Screens.homeList(second).getAdapter().getCount() == 4);
        assertEquals("Robots That Deliver Lunch", titles(Screens.homeList(second)).get(0));

        // Moving the HomePage date into the past makes the next activity fetch from the server
        // even without a refresh.
        second.getPreferences(Context.MODE_PRIVATE).edit().putString("HomePage", "2020-01-01").commit();
        final MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> Screens.homeList(third) != null && Screens.homeList(third).getAdapter() != null);
        assertEquals(4, titles(Screens.homeList(third)).size());
    }

    private static HomeFragment homeFragment(MainActivity activity) {
        for (Fragment fragment : Screens.pages(activity)) {
            if (fragment instanceof HomeFragment) return (HomeFragment) fragment;
        }
        return null;
    }

    @Test
    public void theHeartOfAHomeRowARecentRowAndTheDetailTogglesTheFavourite() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> Screens.homeList(activity) != null && Screens.homeList(activity).getAdapter() != null);
        ListView list = Screens.homeList(activity);
        DBHelper db = AppController.getInstance().getDBHelper();

        // Home row 1 is episode 104, and its heart toggles the favourite.
        View homeHeart = list.getAdapter().getView(1, null, list).findViewById(R.id.btnfavourite);
        homeHeart.performClick();
        assertTrue(db.getEpisode("104").getFavourite());
        homeHeart.performClick();
        assertFalse(db.getEpisode("104").getFavourite());

        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        EpisodeFragment recentViews = Screens.recentViews(activity);
        // A refresh reloads recent views so they include episodes stored by the home fetch. The
        // first row's id is then read from the adapter rather than fixed.
        recentViews.onRefresh();
        ListView recent = recentViews.getListView();
        String id = ((Episode) recent.getAdapter().getItem(0)).getId();
        File audio = new File(activity.getFilesDir(), "VOA/" + id + ".mp3");
        audio.getParentFile().mkdirs();
        new FileOutputStream(audio).close();
        View recentRow = recent.getAdapter().getView(0, null, recent);
        ImageButton recentHeart = recentRow.findViewById(R.id.btnfavourite);
        recentHeart.performClick();
        assertTrue(db.getEpisode(id).getFavourite());
        assertEquals(R.drawable.favorited, shadowOf(recentHeart.getDrawable()).getCreatedFromResId());
        // A freshly built row still shows the favourited icon, so the icon follows stored state,
        // not only the clicked view.
        ImageButton redrawn = recent.getAdapter().getView(0, null, recent).findViewById(R.id.btnfavourite);
        assertEquals(R.drawable.favorited, shadowOf(redrawn.getDrawable()).getCreatedFromResId());
        // Deleting the audio file keeps the favourite, and the original heart view still toggles
        // it off afterwards.
        recentRow.findViewById(R.id.btndelete).performClick();
        assertFalse(audio.exists());
        assertTrue(db.getEpisode(id).getFavourite());
        recentHeart.performClick();
        assertFalse(db.getEpisode(id).getFavourite());

        // Home row 2 is episode 101. The detail screen's heart toggles the favourite and switches
        // between the favorited and btnfavourite images.
        list.getAdapter().getView(2, null, list).performClick();
        Screens.idleUntil(() -> activity.findViewById(R.id.favourite) != null);
        ImageButton detailHeart = activity.findViewById(R.id.favourite);
        detailHeart.performClick();
        assertTrue(db.getEpisode("101").getFavourite());
        assertEquals(R.drawable.favorited, shadowOf(detailHeart.getDrawable()).getCreatedFromResId());
        detailHeart.performClick();
        assertFalse(db.getEpisode("101").getFavourite());
        assertEquals(R.drawable.btnfavourite, shadowOf(detailHeart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSearchResultNotStoredOpensFromTheApiAndIsStoredForItsHeartAndWords() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SearchView) Screens.menuItem(activity, "Search").getActionView()).setQuery("Sleep", true);
        Screens.idleUntil(() -> searchList(activity) != null && searchList(activity).getAdapter() != null);

        ListView results = searchList(activity);
        // Episode 110 has not been opened before, so its grammar, transcript rows and vocabulary
        // come from the API.
        results.getAdapter().getView(0, null, results).performClick();
        Screens.idleUntil(() -> activity.currentEpisode != null && "110".equals(activity.currentEpisode.getId()));
        assertEquals("Notice the verb after can: can weaken, not can weakens.", activity.currentEpisode.getGrammar());
        Screens.idleUntil(() -> activity.findViewById(R.id.tvGrammarContent) != null);
        assertEquals("Notice the verb after can: can weaken, not can weakens.",
                ((TextView) activity.findViewById(R.id.tvGrammarContent)).getText().toString().trim());
        ListView rows = activity.findViewById(R.id.episoderowListview);
        assertEquals(2, rows.getAdapter().getCount());
        ListView words = activity.findViewById(R.id.listVocab);
        assertEquals("memory", ((Vocabulary) words.getAdapter().getItem(0)).getVocab());

        // Saving the word "memory" makes the episode reachable from "Your words". Opening it from
        // there shows the same two transcript rows, and its heart stores the favourite.
        words.getAdapter().getView(0, null, words).findViewById(R.id.love).performClick();
        Screens.choose(activity, "Your words");
        ListView saved = activity.findViewById(R.id.list_yourword);
        View row = saved.getAdapter().getView(0, null, saved);
        ((ViewGroup) row.findViewById(R.id.lnl_episodes)).getChildAt(0).performClick();
        Screens.idleUntil(() -> activity.findViewById(R.id.episoderowListview) != null);
        assertEquals("110", activity.currentEpisode.getId());
        assertEquals(2, ((ListView) activity.findViewById(R.id.episoderowListview)).getAdapter().getCount());
        activity.findViewById(R.id.favourite).performClick();
        assertTrue(AppController.getInstance().getDBHelper().getEpisode("110").getFavourite());
    }

    @Test
    public void theQuestionsOfTheCurrentEpisodeShowWithTheirAnswerControls() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Episode current = new Episode();
        current.setId("101");
        // currentEpisode is set by hand so the Questions screen loads the questions of episode 101
        // without opening it first.
        activity.currentEpisode = current;
        Screens.choose(activity, "Questions");
        Screens.idleUntil(() -> questionViews(activity).size() == 6);

        List<View> questions = questionViews(activity);
        assertEquals("Which sentence uses the present perfect?",
                ((TextView) questions.get(0).findViewById(R.id.txtQuestionText)).getText().toString());
        // Each question view has four fixed children before its answer controls, so child 4 is the
        // radio group of question 0.
        BaseRadioGroup choices = (BaseRadioGroup) ((ViewGroup) questions.get(0)).getChildAt(4);
        assertEquals(2, choices.getChildCount());
        ((ViewGroup) choices.getChildAt(1)).findViewWithTag("radio").performClick();
        assertTrue(choices.question.getAnswers().get(1).is_Select());
        // Subtracting the four fixed children counts the answer controls: question 2 has three.
        assertEquals(3, ((ViewGroup) questions.get(2)).getChildCount() - 4);
        assertTrue(((ViewGroup) questions.get(4).findViewById(R.id.lnlQuestion)).getChildAt(0) instanceof TableLayout);
        // Only questions that have a description show lnldescription: question 1 does and question
        // 0 does not.
        assertEquals(View.VISIBLE, questions.get(1).findViewById(R.id.lnldescription).getVisibility());
        assertEquals(View.GONE, questions.get(0).findViewById(R.id.lnldescription).getVisibility());
    }

    private static List<View> questionViews(MainActivity activity) {
        List<View> views = new ArrayList<>();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof QuestionFragment && fragment.getView() != null) {
            // The question views are the children of the first child of the fragment's root view.
            // The result is empty until QuestionFragment is in place with a view.
            ViewGroup list = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++) views.add(list.getChildAt(i));
        }
        return views;
    }

    @Test
    public void yourWordsListsFiltersAndOpensTheEpisodeOfAWord() throws Exception {
        DBHelper db = AppController.getInstance().getDBHelper();
        // Two saved words from different episodes. The filter below matches "Rooftops" against the
        // episode name, not the word.
        db.insertVocabulary("harvest", "the crops that are gathered", "104", "City Gardens Grow on Rooftops", "AIIS");
        db.insertVocabulary("tense", "the form of a verb that shows time", "101", "Using the Present Perfect", "EG");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.choose(activity, "Your words");
        ListView words = activity.findViewById(R.id.list_yourword);
        assertEquals(2, words.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.vocab_search)).setText("Rooftops");
        // The list is looked up again after each filter change, and row 0 of the "Rooftops" result
        // is "harvest", whose episode link opens episode 104.
        words = activity.findViewById(R.id.list_yourword);
        assertEquals(1, words.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.vocab_search)).setText("volcano");
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_yourword)).getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.vocab_search)).setText("Rooftops");
        View row = words.getAdapter().getView(0, null, words);
        ((ViewGroup) row.findViewById(R.id.lnl_episodes)).getChildAt(0).performClick();
        Screens.idleUntil(() -> activity.currentEpisode != null && "104".equals(activity.currentEpisode.getId()));
    }

    @Test
    public void backOnACategorySearchOrYourWordsReturnsToTheHomeTabs() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.choose(activity, "Everyday Grammar");
        Screens.idleUntil(() -> Screens.homeList(activity) != null);
        pressBack(activity);

        ((SearchView) Screens.menuItem(activity, "Search").getActionView()).setQuery("sleep", true);
        Screens.idleUntil(() -> searchList(activity) != null);
        pressBack(activity);

        Screens.choose(activity, "Your words");
        pressBack(activity);
    }

    private static void pressBack(MainActivity activity) {
        // A single back key-down from a category, search or "Your words" returns to
        // EpisodeCategoryFragment with the two home tabs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EpisodeCategoryFragment);
        assertEquals(Arrays.asList("New episodes", "recent views"), tabTitles(activity));
    }
}
