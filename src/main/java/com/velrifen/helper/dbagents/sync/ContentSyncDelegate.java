package com.velrifen.helper.dbagents.sync;

import android.content.Context;

import java.util.List;

/**
 * Implemented by the DAOs of the models a content sync stores.
 */
public interface ContentSyncDelegate<T> {

    long store(Context context, T data);

    List<String> getListOfStoredIDs(Context context);

    void deleteEntriesFromList(Context context, List<String> listOfIDs);
}
