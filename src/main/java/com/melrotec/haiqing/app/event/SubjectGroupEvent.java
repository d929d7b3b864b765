package com.melrotec.haiqing.app.event;

/** The user's subject group changed. Posted sticky. */
public class SubjectGroupEvent {
    /**
     * Sticky: subscribers registering after the change still get the last one.
     */
    public final boolean changed;

    public SubjectGroupEvent(boolean changed) {
        this.changed = changed;
    }
}
