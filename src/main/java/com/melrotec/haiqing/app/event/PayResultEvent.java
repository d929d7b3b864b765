package com.melrotec.haiqing.app.event;

/** A payment finished; paid tells whether it went through. Posted sticky. */
public class PayResultEvent {
    /**
     * Sticky: a subscriber that registers afterwards still receives the last result.
     */
    public final boolean paid;

    public PayResultEvent(boolean paid) {
        this.paid = paid;
    }
}
