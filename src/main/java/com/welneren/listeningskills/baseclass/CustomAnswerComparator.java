/*
 * Orders answers ascending by their order value, so an answer with order 1 sorts before one with
 * order 3.
 */
package com.welneren.listeningskills.baseclass;

import com.welneren.listeningskills.model.Answer;

import java.util.Comparator;

/**
 * Give order for answer list
 */
public class CustomAnswerComparator implements Comparator<Answer> {

    @Override
    public int compare(Answer p1, Answer p2) {
        return p1.getOrder() - p2.getOrder();
    }

}
