package com.melrotec.haiqing.app.event;

/** The user's subject order or chosen subject changed; subject tab pages rebuild. Posted sticky. */
public class SubjectSortEvent {
    /**
     * Sticky, so tabs that register later in onResume still see it.
     */
    public final boolean changed;

    public SubjectSortEvent(boolean changed) {
        this.changed = changed;
    }
}
