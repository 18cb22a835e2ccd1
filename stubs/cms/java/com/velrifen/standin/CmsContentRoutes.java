// CMS server stand-in, content side (tests and StartApp only): serves the content of stubs/cms/data/content.json (update check, content data, S3 credentials, search terms, app update and message checks) and, as the S3 stand-in, the objects' bytes from stubs/cms/data/s3/<key>.
package com.velrifen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class CmsContentRoutes {
    private static final String DATA = "stubs/cms/data/";
    private static final String ACCESS_KEY = "STANDINACCESSKEY";
    // tests turn the application's storage off to see a sync without S3 credentials
    public static volatile boolean storageAvailable = true;

    public static MockResponse dispatch(CmsStandIn cms, RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        JsonObject content = JsonParser.parseString(read("content.json").replace("{s3}", "https://velrifen-content.s3.amazonaws.com")).getAsJsonObject();
        JsonObject s3 = content.getAsJsonObject("s3");
        if (path.startsWith("/s3/")) {
            return object(s3.get("bucket").getAsString(), path.substring(4), request.getHeader("Authorization"));
        }
        if (!path.matches("/content/(updateCheck|getData|getSearchTerms)|/amazons3/getAmazonS3Credentials|/application/updateCheck|/messages/check")) {
            return null;
        }
        if (cms.userIdOf(request) == null || cms.appIdOf(request) == null) {
            return CmsStandIn.failure(401, "Unknown user");
        }
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/content/updateCheck":
                String token = request.getHeader("last_updated");
                long since = Math.max(token == null ? 0 : Long.parseLong(token), cms.contentSentAt.getOrDefault(cms.userIdOf(request), 0L));
                answer.addProperty("files_changed", content.get("updated").getAsLong() > since);
                break;
            case "/content/getData":
                cms.contentSentAt.put(cms.userIdOf(request), System.currentTimeMillis() / 1000);
                answer.addProperty("success", true);
                answer.add("data", content.get("data"));
                break;
            case "/amazons3/getAmazonS3Credentials":
                if (!storageAvailable) {
                    return CmsStandIn.failure(404, "No storage for this application");
                }
                answer = s3;
                answer.addProperty("access_key_id", ACCESS_KEY);
                answer.addProperty("secret_access_key", "standin-secret");
                answer.addProperty("session_token", "standin-session");
                answer.addProperty("endpoint", "https://" + cms.endpoint() + "/s3");
                answer.addProperty("path_style", true);
                break;
            case "/content/getSearchTerms":
                JsonArray terms = content.getAsJsonArray("search_terms");
                int offset = url.queryParameter("offset") == null ? 0 : Integer.parseInt(url.queryParameter("offset"));
                int limit = url.queryParameter("limit") == null ? terms.size() : Integer.parseInt(url.queryParameter("limit"));
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(terms.size(), offset + limit); i++) {
                    JsonArray t = terms.get(i).getAsJsonArray();
                    JsonObject term = new JsonObject();
                    term.add("id", t.get(0));
                    term.add("term", t.get(1));
                    term.add("content_id", t.get(2));
                    page.add(term);
                }
                answer.addProperty("success", true);
                answer.add("data", page);
                break;
            case "/application/updateCheck":
                answer.add("appUpdate", content.get("app_update"));
                break;
            default:
                JsonObject data = new JsonObject();
                data.addProperty("hasMessages", content.getAsJsonArray("messages").size() > 0);
                data.add("messages", content.get("messages"));
                answer.add("data", data);
        }
        return CmsStandIn.json(200, answer);
    }

    // path-style S3: <bucket>/<key>, signed with the stand-in's access key
    private static MockResponse object(String bucket, String bucketAndKey, String authorization) {
        if (authorization == null || !authorization.contains(ACCESS_KEY)) {
            return new MockResponse().setResponseCode(403);
        }
        File file = new File(DATA + "s3/" + bucketAndKey.replaceFirst("^" + bucket + "/", ""));
        if (!bucketAndKey.startsWith(bucket + "/") || !file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            // Any Range header is ignored and the whole object comes back with 200, unlike S3,
            // which answers a range request with just those bytes and 206.
            return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(DATA + name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
