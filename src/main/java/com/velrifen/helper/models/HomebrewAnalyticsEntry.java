/*
 * Holds one analytics touch record: user, app, remote id, notes, timestamp and type, all as
 * nullable boxed values exposed to Gson. It saves itself through HomebrewAnalyticsEntryDAO.
 * deleteFromDataBase passes only the touch timestamp, so the timestamp is what picks the entry to
 * remove.
 */
package com.velrifen.helper.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.velrifen.helper.dbagents.HomebrewAnalyticsEntryDAO;

public class HomebrewAnalyticsEntry {

    @Expose
    private Integer userID;
    @Expose
    private Integer appID;
    @Expose
    private Integer touchRemoteID;
    @Expose
    private String touchNotes;
    /**
     * Doubles as the removal key in deleteFromDataBase, so it should be set before deleting.
     */
    @Expose
    private Long touchTimestamp;
    @Expose
    private String touchType;

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public Integer getAppID() {
        return appID;
    }

    public void setAppID(Integer appID) {
        this.appID = appID;
    }

    public Integer getTouchRemoteID() {
        return touchRemoteID;
    }

    public void setTouchRemoteID(Integer touchRemoteID) {
        this.touchRemoteID = touchRemoteID;
    }

    public String getTouchNotes() {
        return touchNotes;
    }

    /**
     * Leaves every field null; values arrive later through setters or deserialization.
     */
    public HomebrewAnalyticsEntry(){

    }

    /**
     * Fills all six fields at once, in the declared order.
     */
    public HomebrewAnalyticsEntry(Integer userID, Integer appID, Integer touchRemoteID, String touchNotes, Long touchTimestamp, String touchType) {
        this.userID = userID;
        this.appID = appID;
        this.touchRemoteID = touchRemoteID;
        this.touchNotes = touchNotes;
        this.touchTimestamp = touchTimestamp;
        this.touchType = touchType;
    }

    public void setTouchNotes(String touchNotes) {
        this.touchNotes = touchNotes;
    }

    public Long getTouchTimestamp() {
        return touchTimestamp;
    }

    public void setTouchTimestamp(Long touchTimestamp) {
        this.touchTimestamp = touchTimestamp;
    }

    public String getTouchType() {
        return touchType;
    }

    public void setTouchType(String touchType) {
        this.touchType = touchType;
    }

    public void storeToDatabase(Context ctx) {
        new HomebrewAnalyticsEntryDAO().store(ctx,this);
    }

    public void deleteFromDataBase(Context ctx) {
        // Removal is by timestamp alone; if the timestamp was never set, null is passed to the
        // DAO.
        HomebrewAnalyticsEntryDAO.removeEntryForTimestamp(ctx, this.getTouchTimestamp());
    }
}
