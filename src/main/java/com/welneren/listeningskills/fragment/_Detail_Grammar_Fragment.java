/*
 * Shows the grammar text of the host MainActivity's current episode, rendered as HTML. Text with
 * no "<br />" tag is treated as plain: it is split on CRLF and each line gets "<br />" appended,
 * so its line breaks survive HTML parsing. Text that already contains the tag is rendered as it
 * is.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;

import java.util.ArrayList;
import java.util.Arrays;

public class _Detail_Grammar_Fragment extends Fragment {

    LayoutInflater mInflater;
    private View view;
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        // Falls back to getActivity() when onAttach did not set a MainActivity.
        if (activity == null)
            activity = (MainActivity) getActivity();


        view = inflater.inflate(R.layout.fragment_detail_grammar, container, false);
        TextView txtGrammar = (TextView) view.findViewById(R.id.tvGrammarContent);

        // With no current episode the text view stays empty.
        if (activity.currentEpisode != null) {
            String grammar = activity.currentEpisode.getGrammar();
            // Plain text: turn line breaks into HTML breaks
            if (!grammar.toUpperCase().contains("<BR />"))
            {
                ArrayList<String> grammars = new ArrayList<>(Arrays.asList(grammar.split("\r\n")));
                String strGram = "";
                for (String gram : grammars){
                    strGram += gram + "<br />";
                }
                txtGrammar.setText(Html.fromHtml(strGram));
            }else {
                txtGrammar.setText(Html.fromHtml(activity.currentEpisode.getGrammar()));
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a MainActivity makes the cast throw; the exception is swallowed and
        // activity stays null.
        try {
            this.activity = (MainActivity) activity;
        } catch (Exception ex) {
        }
    }
}
