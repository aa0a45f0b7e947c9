/*
 * Sorts episodes by original published date, using the date's own compareTo: oldest first for ASC
 * and newest first for DESC.
 */
package com.welneren.listeningskills.baseclass;

import com.welneren.listeningskills.model.Episode;

import java.util.Comparator;

/**
 * Sort Episode list based list type ASC/DESC
 */
public class CustomEpisodeComparator implements Comparator<Episode> {

    private SortType sortType;
    public enum SortType {
        ASC,
        DESC
    }

    public CustomEpisodeComparator(SortType type){
        this.sortType = type;
    }

    @Override
    public int compare(Episode episode1, Episode episode2) {
        // DESC swaps the two operands instead of negating the result, so equal dates still compare
        // as zero in both directions.
        return (sortType == SortType.DESC)?(episode2.getOriginalPublishedDate().compareTo(episode1.getOriginalPublishedDate())):(episode1.getOriginalPublishedDate().compareTo(episode2.getOriginalPublishedDate()));
    }

}
