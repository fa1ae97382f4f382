/*
 * Holds one wallet entry: task name, amount, a debit flag and a timestamp. The database builds it
 * through the empty constructor, and readers such as the history adapter and the tests cast the
 * timestamp to Long.
 */
package com.lornera.moneystar.model;

/**
 * One wallet entry under Users/<uid>/Wallet: a credit for a task, or a debit for a redeem.
 * The timestamp is written as ServerValue.TIMESTAMP and read back as a Long of millis.
 */
public class Wallet {

    private String task;
    private float amount;
    private boolean debit;
    private Object timestamp;

    public Wallet() {
        // Required by the database
    }

    public Wallet(String task, float amount, boolean debit, Object timestamp) {
        this.task = task;
        this.amount = amount;
        this.debit = debit;
        this.timestamp = timestamp;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isDebit() {
        return debit;
    }

    public Object getTimestamp() {
        return timestamp;
    }
}
