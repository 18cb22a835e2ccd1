package com.velrifen.helper.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A file to download from S3: its URL and the table row (table, key column, id) whose flag column
 * marks it as still to download.
 */
public class S3Item implements Comparable<S3Item> {

    private final String table;
    private final String id;
    private final String url;
    private final String keyCol;
    private final String flagCol;
    private final long updated;

    public S3Item(String table, String id, String url, String keyCol, String flagCol, long updated) {
        this.table = table;
        this.id = id;
        this.url = url;
        this.keyCol = keyCol;
        this.flagCol = flagCol;
        this.updated = updated;
    }

    public static List<Integer> getSlashIndices(String url) {
        List<Integer> ret = new ArrayList<>();
        for (int i = url.indexOf('/'); i >= 0; i = url.indexOf('/', i + 1))
            ret.add(i);
        return ret;
    }

    // Newest first
    @Override
    public int compareTo(S3Item o) {
        return Long.compare(o.updated, updated);
    }

    public String getTable() {
        return table;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getKeyCol() {
        return keyCol;
    }

    public String getFlagCol() {
        return flagCol;
    }

    public long getUpdated() {
        return updated;
    }

    /**
     * Splits a full URL: dir is the path after the host up to the last '/' ("/a/b" for
     * "https://host/a/b/c.pdf"), fileName what follows the last '/'.
     */
    public static class S3URL {
        private final String dir;
        private final String fileName;

        public S3URL(String fullPath) {
            int scheme = fullPath.indexOf("://");
            int pathStart = fullPath.indexOf('/', scheme < 0 ? 0 : scheme + 3);
            int last = fullPath.lastIndexOf('/');
            dir = pathStart < 0 || last <= pathStart ? "" : fullPath.substring(pathStart, last);
            fileName = fullPath.substring(last + 1);
        }

        public String getDir() {
            return dir;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
