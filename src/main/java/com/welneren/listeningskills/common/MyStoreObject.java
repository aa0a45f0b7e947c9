package com.welneren.listeningskills.common;

/**
 * A key with its stored value, kept in MyStoreObjectList.
 */
public class MyStoreObject<K, V> {
}
