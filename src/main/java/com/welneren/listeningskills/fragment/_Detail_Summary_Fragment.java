/*
 * Shows the summary of the host MainActivity's current episode as plain text.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;

public class _Detail_Summary_Fragment extends Fragment {

    LayoutInflater mInflater;
    private View view;
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

         // Falls back to getActivity() when onAttach did not set a MainActivity.
         if (activity == null)
          activity = (MainActivity) getActivity();

        view = inflater.inflate(R.layout.fragment_detail_summary, container, false);
        TextView txtSummary = (TextView) view.findViewById(R.id.tvSummaryContent);
        // A missing text view, no host, or no current episode each leave the summary blank.
        if (txtSummary != null && activity != null && activity.currentEpisode != null)
        {
            txtSummary.setText(activity.currentEpisode.getSummary());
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
