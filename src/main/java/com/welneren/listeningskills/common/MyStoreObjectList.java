/*
 * Keeps one list of MyStoreObject pairs, each holding a String and an episode list, in a static
 * field shared across the whole process. Both methods create the list on first use, and
 * getStoreObjects returns the live list, so callers that modify it change the shared store.
 */
package com.welneren.listeningskills.common;

import com.welneren.listeningskills.model.Episode;

import java.util.ArrayList;

public class MyStoreObjectList {
    private static ArrayList<MyStoreObject<String, ArrayList<Episode>>> storeObjects;

    public static void addToStoreObjects(final MyStoreObject<String, ArrayList<Episode>> object){
        if(storeObjects == null)
            storeObjects = new ArrayList<>();
        storeObjects.add(object);
    }
    public static ArrayList<MyStoreObject<String, ArrayList<Episode>>> getStoreObjects(){
        if(storeObjects == null)
        {
            storeObjects = new ArrayList<MyStoreObject<String, ArrayList<Episode>>>();
        }
        return storeObjects;
    }
}
