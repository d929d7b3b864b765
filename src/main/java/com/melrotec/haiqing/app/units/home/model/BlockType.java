package com.melrotec.haiqing.app.units.home.model;

/**
 * One entry of c.other.block_list: which block the home page shows at this position, and its
 * options (overflow "roll" lays the items out in one scrolling row).
 */
public class BlockType {
    public String blockID;
    /**
     * Starts non-null, so reading options.overflow needs no null check on options unless it is set
     * to null.
     */
    public Options options = new Options();

    public static class Options {
        public String overflow;
    }
}
