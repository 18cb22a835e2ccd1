/*
 * A message with a title and a body, as Gson parses it; considerReceivedMessages saves newly
 * received ones through MobileMessageDAO, skipping ids the table already holds.
 */
package com.velrifen.helper.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.velrifen.helper.dbagents.MobileMessageDAO;

import java.util.List;

public class MobileMessage extends SSBaseModel {

    @Expose
    private String title;
    @Expose
    private String body;

    public MobileMessage(String id, String title, String body) {
        this.id = id;
        this.title = title;
        this.body = body;
    }

    /**
     * Stores the messages not stored yet; stored ones stay as they are.
     */
    public static void considerReceivedMessages(Context ctx, List<MobileMessage> messages) {
        MobileMessageDAO dao = new MobileMessageDAO();
        // Runs one existence query per message, keyed on KEY_ID in MobileMessageDAO.TABLE; an
        // empty list stores nothing.
        for (MobileMessage message : messages)
            if (!MobileMessageDAO.isEntryAlreadyExist(ctx, MobileMessageDAO.TABLE, MobileMessageDAO.KEY_ID, message.getId()))
                dao.store(ctx, message);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
