package com.welneren.listeningskills.common;

public class Enumaration {
    /**
     * Outcome of the one-time data migration: DONE moved data, DONEBEFORE found none left to move.
     */
    public enum MigradeDataStatus {
        DONE,
        DONEBEFORE,
        ERROR
    }
}
