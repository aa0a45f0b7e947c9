/*
 * Callback that receives the list of questions once downloading has finished.
 */
package com.welneren.listeningskills.interfaces;

import com.welneren.listeningskills.model.Question;

import java.util.ArrayList;

public interface onDownloadQuestionComplete {
    void onDownloadComplete(ArrayList<Question> questions);
}
