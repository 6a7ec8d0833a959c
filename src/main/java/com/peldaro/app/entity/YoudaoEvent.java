/*
 * Holds one event string, set only through the constructor and exposed by no accessor.
 */
package com.peldaro.app.entity;

public class YoudaoEvent {
    private String event;

    public YoudaoEvent(String event) {
        this.event = event;
    }
}
