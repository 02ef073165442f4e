package com.connection.connect;

/**
 * Kind of login: a production user, a paper-trading user or the shared demo user.
 */
public enum UserType {
    PROD,
    PAPER,
    DEMO;

    public boolean isDemo() {
        return this == DEMO;
    }

    public boolean isPaper() {
        return this == PAPER;
    }
}
