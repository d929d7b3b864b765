package com.melrotec.haiqing.app.pdu.base;

/**
 * A view model: load() reads its fields from the data pool.
 */
public abstract class ApiStructure {

    /**
     * Fields stay unset until load() runs; call it after the pool has the data.
     */
    public abstract void load();

    /** A button of the page data: its text and the command it runs. */
    public static class Button {
        public String text;
        public String cmd;
    }
}
