/*
 * Builds the list rows of an episode's transcript, one view per EpisodeRow. Content that begins
 * with a TABLE tag is drawn as a grid of equal-width cells. Other content is split into lines,
 * each shown as a selectable TextView in which words from the episode's vocabulary text become
 * underlined links. Tapping a link opens a dialog with the word's meaning and a button that adds
 * the word to, or removes it from, the saved vocabulary through DBHelper, keyed by the activity's
 * current episode. Non-table rows with a positive start time get a play button that seeks the
 * shared JcPlayerView to that time.
 */
package com.welneren.listeningskills.baseclass;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.jean.jcplayer.view.JcPlayerView;
import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.LayoutUtils;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.database.DBHelper;
import com.welneren.listeningskills.model.EpisodeRow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The context passed in must be a MainActivity, because the constructor casts to it and the click
 * handlers read its current episode; any other Activity makes construction throw
 * ClassCastException.
 */
public class EpisodeRowArrayAdapter extends ArrayAdapter<EpisodeRow> {
    private final MainActivity activity;
    private final ArrayList<EpisodeRow> episodes;
    /**
     * Raw vocabulary text for the episode, one entry per line in the form word: meaning; it is
     * parsed again on every getView call.
     */
    private final String vocabulary;
    JcPlayerView jcPlayerView;

    public EpisodeRowArrayAdapter(Activity activity, ArrayList<EpisodeRow> episodes, String vocabulary, JcPlayerView jcPlayerView) {
        super(activity, R.layout.row_episode, episodes);
        this.activity = (MainActivity) activity;
        this.episodes = episodes;
        this.vocabulary = vocabulary;
        this.jcPlayerView = jcPlayerView;
    }

    /**
     * A new row is inflated on every call and convertView is not reused, so each row's views are
     * built from scratch and the row's placeholder TextView is swapped for the generated layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EpisodeRow episodeRow = episodes.get(position);

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.row_episode, parent, false);
        final DBHelper dbHelper = AppController.getInstance().getDBHelper();

        TextView rowContent = (TextView) rowView.findViewById(R.id.rowContent);
        // The check ignores case, so content starting with either <table> or <TABLE> takes the
        // grid path; content with leading whitespace does not.
        if (episodeRow.getContent().toUpperCase().startsWith("<TABLE>")) {
            TableLayout tableLayout = new TableLayout(activity);
            tableLayout.setLayoutParams(new TableRow.LayoutParams
                    (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tableLayout.setPadding(0, 0, 5, 0);
            // LayoutUtils splits the HTML into row strings here and each row into cell strings
            // below; each cell's HTML is rendered through Html.fromHtml.
            ArrayList<String> arrTrContent = LayoutUtils.getRowsValues(episodeRow.getContent());
            for (String tr:arrTrContent) {
                TableRow tableRow = new TableRow(activity);
                tableRow.setLayoutParams(new TableRow.LayoutParams
                        (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                ArrayList<String> arrTdContent = LayoutUtils.getContentRowsValues(tr);
                // The weight sum equals the cell count and every cell has width 0 and weight 1, so
                // cells share the row equally: with three cells, each takes one third.
                tableRow.setWeightSum(arrTdContent.size());
                for (String td: arrTdContent) {
                    TextView cell = new TextView(activity);
                    cell.setBackgroundResource(R.drawable.table_border);
                    cell.setLayoutParams(new TableRow.LayoutParams
                            (0, TableRow.LayoutParams.MATCH_PARENT, 1));
                    cell.setPadding(5, 5, 5, 5);
                    cell.setTextIsSelectable(true);
                    cell.setText(Html.fromHtml(td));
                    cell.setTextSize(12);
                    // Rows with four or more cells use size 10 instead of 12.
                    if(arrTdContent.size() >= 4){
                        cell.setTextSize(10);
                    }
                    tableRow.addView(cell);
                }
                tableLayout.addView(tableRow);
            }
            // The placeholder TextView is replaced by the grid in its parent; in this branch the
            // play button is left as inflated.
            ViewGroup parentTextView = (ViewGroup) rowContent.getParent();
            parentTextView.removeView(rowContent);
            parentTextView.addView(tableLayout);

        } else {
            // Each vocabulary line is split on colons and only the first two pieces are kept,
            // trimmed: benefit : a good effect gives word benefit and meaning a good effect, while
            // a line without a colon is skipped.
            ArrayList<String> vocabList =new ArrayList(Arrays.asList(vocabulary.split("\\r?\\n")));
            ArrayList<Vocabulary> rowVocabs = new ArrayList<>();
            for(int i = 0; i < vocabList.size(); i++){
                if(vocabList.get(i) != ""){
                    String[] vocabs = vocabList.get(i).split("\\:");
                    if(vocabs.length  >= 2){
                        Vocabulary v = new Vocabulary();
                        v.setVocab(vocabs[0].trim());
                        v.setMean(vocabs[1].trim());

                        rowVocabs.add(v);
                    }
                }
            }

            ViewGroup parentTextView = (ViewGroup) rowContent.getParent();
            parentTextView.removeView(rowContent);

            LinearLayout linearLayout = new LinearLayout(activity);

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The content is split on the exact text <br /> and each piece becomes its own
            // TextView, so other spellings of a line break stay inside one piece.
            ArrayList<String> lines = new ArrayList(Arrays.asList(episodeRow.getContent().split("<br />")));

            for(final String l: lines) {
                SpannableString spannableString = new SpannableString(Html.fromHtml(l));
                for(final Vocabulary vocab: rowVocabs){
                    // A leading space is added so the match starts at a word boundary on the left,
                    // and the resulting link covers that space plus the word.
                    final String hasVocab = " " + vocab.getVocab();
                    // This first check runs on the raw HTML line, and a match at index 0 is not
                    // counted; the rendered text is checked again before the span is set.
                    if( l.indexOf(hasVocab)> 0) {
                        // A click reads the word's saved state for the current episode, then shows
                        // a titleless dialog that closes on an outside touch and shows the word,
                        // its meaning and the love button.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Vocabulary hasVocabulary = dbHelper.getVocabularyByName(vocab.getVocab(), activity.currentEpisode.getId());
                                vocab.setIslove(hasVocabulary != null);
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setContentView(R.layout.dialog_vocabulary);
                                TextView vocabularyText = ((TextView) dialog.findViewById(R.id.vocab));
                                vocabularyText.setText(vocab.getVocab());
                                TextView mean = ((TextView) dialog.findViewById(R.id.mean));
                                mean.setText(vocab.getMean());

                                ImageButton love = ((ImageButton) dialog.findViewById(R.id.love));
                                if (vocab.getIslove()){
                                    love.setImageResource(R.drawable.loved);
                                }
                                love.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ImageButton b = (ImageButton)view;
                                        // The saved state is read again on each press instead of
                                        // taking the dialog's first value, so repeated presses
                                        // alternate between insert and delete.
                                        Vocabulary hasVocabulary = dbHelper.getVocabularyByName(vocab.getVocab(), activity.currentEpisode.getId());
                                        if(hasVocabulary == null){
                                            dbHelper.insertVocabulary(vocab.getVocab(), vocab.getMean(), activity.currentEpisode.getId(), activity.currentEpisode.getEpisodeName(), activity.currentEpisode.getCategory());
                                            b.setImageResource(R.drawable.loved);
                                        } else {
                                            dbHelper.deleteVocabularyById(hasVocabulary.getId());
                                            b.setImageResource(R.drawable.love);
                                        }
                                    }
                                });
                                dialog.show();
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {// override updateDrawState
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }
                        };
                        // The offsets are taken in the rendered text, which the span applies to.
                        // If setSpan rejects the range, that word is left unlinked and the row
                        // still renders.
                        try{
                            String text = spannableString.toString();
                            if(text.indexOf(hasVocab)> 0 && text.indexOf(hasVocab) + hasVocab.length() <= text.length()){
                                spannableString.setSpan(clickableSpan, text.indexOf(hasVocab), text.indexOf(hasVocab) + hasVocab.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }catch (Exception ex) {

                        }
                    }
                }

                TextView contents = new TextView(activity);
                contents.setTextIsSelectable(true);
                contents.setText(spannableString, TextView.BufferType.SPANNABLE);
                contents.setMovementMethod(LinkMovementMethod.getInstance());

                // Text size comes from the user settings, unlike the fixed sizes used in table
                // cells.
                contents.setTextSize(Utils.getUserSettings().getTextSize());
                linearLayout.addView(contents);

                // The button lookup and listener setup run once per line but act on the same row
                // button, so the last pass sets its final state.
                ImageButton playButton = (ImageButton)rowView.findViewById(R.id.play_row);
                // A start time of zero or less hides the button; otherwise a press seeks to the
                // start time cast to int, and only when the player has an audio item loaded.
                if(episodeRow.getStartTime() > 0){
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(jcPlayerView.getCurrentAudio() != null) {
                                jcPlayerView.seekAudio((int) episodeRow.getStartTime());
                            }
                        }
                    });
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
            // All line views are appended to the end of the placeholder's former parent after the
            // loop.
            parentTextView.addView(linearLayout);
        }
        return rowView;
    }
}
