package com.melrotec.haiqing.app.units.task.viewmodel;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;

/**
 * The clock-in page: its title comes with the intent, so there is nothing to read from the pool.
 */
public class TaskClockViewModel extends ApiStructure {

    /**
     * Overrides load with nothing to read, so no pool values are fetched for this page.
     */
    @Override
    public void load() {
    }
}
