package com.melrotec.haiqing.app.event;

/** An answering session ended. Posted sticky. */
public class ExercisesEvent {
    /**
     * Sticky, so a tab registering later in onResume still receives it.
     */
    public final boolean changed;

    public ExercisesEvent(boolean changed) {
        this.changed = changed;
    }
}
