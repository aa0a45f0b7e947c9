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
    public int compare(Episode milestone1, Episode milestone2) {
        return (sortType == SortType.DESC)?(milestone2.getOriginalPublishedDate().compareTo(milestone1.getOriginalPublishedDate())):(milestone1.getOriginalPublishedDate().compareTo(milestone2.getOriginalPublishedDate()));
    }

}
