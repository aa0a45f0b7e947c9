/*
 * Orders questions ascending by their order value, so a question with order 2 sorts before one
 * with order 5.
 */
package com.welneren.listeningskills.baseclass;

import com.welneren.listeningskills.model.Question;

import java.util.Comparator;

/**
 * Give order for Question list
 */
public class CustomQuestionComparator implements Comparator<Question> {

    @Override
    public int compare(Question p1, Question p2) {
        return p1.getOrder() - p2.getOrder();
    }

}
