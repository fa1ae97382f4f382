/*
 * Holds the click and impression counts of one task. The database fills the fields through the
 * empty constructor, and new UserTask(0, 0) stands for a task with no progress yet.
 */
package com.lornera.moneystar.model;

/**
 * Progress of one task under Users/<uid>/Task_N: the field names are the database's names.
 */
public class UserTask {

    private int click;
    private int impression;

    public UserTask() {
        // Required by the database
    }

    public UserTask(int click, int impression) {
        this.click = click;
        this.impression = impression;
    }

    public int getClick() {
        return click;
    }

    public int getImpression() {
        return impression;
    }
}
