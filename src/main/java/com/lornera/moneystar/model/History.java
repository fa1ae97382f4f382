/*
 * Holds one redeem request as stored under Users/<uid>/history: payout type, level, note, mobile
 * number, coin amount, timestamp and status. The database builds it through the empty constructor;
 * the app builds it through the full one before pushing it.
 */
package com.lornera.moneystar.model;

/**
 * One redeem request under Users/<uid>/history.
 */
public class History {

    private String type;
    private int level;
    private String note;
    private String mobile;
    private float coin;
    private Object timestamp;
    private String status;

    public History() {
        // Required by the database
    }

    public History(String type, int level, String note, String mobile, float coin, Object timestamp,
                   String status) {
        this.type = type;
        this.level = level;
        this.note = note;
        this.mobile = mobile;
        this.coin = coin;
        this.timestamp = timestamp;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public String getMobile() {
        return mobile;
    }

    public float getCoin() {
        return coin;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }
}
