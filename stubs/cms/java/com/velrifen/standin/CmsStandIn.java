// CMS server stand-in (tests and StartApp only): HTTPS on 127.0.0.1 serving sign-in, application data and an OIDC identity provider from stubs/cms/data/tenant.json; other paths go to CmsContentRoutes.
package com.velrifen.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class CmsStandIn {
    private static final HeldCertificate CERT = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    private static final long DAY = 24 * 3600;

    private final MockWebServer server = new MockWebServer();
    private final String data;
    private final byte[] signingKey = new byte[32];
    private final Map<String, JsonObject> codes = new ConcurrentHashMap<>();
    // when each user last fetched the content data (s): the update check counts changes after it
    public final Map<String, Long> contentSentAt = new ConcurrentHashMap<>();

    private CmsStandIn() throws IOException {
        data = new String(Files.readAllBytes(new File("stubs/cms/data/tenant.json").toPath()), StandardCharsets.UTF_8);
        new SecureRandom().nextBytes(signingKey);
    }

    public static CmsStandIn start() throws IOException {
        CmsStandIn cms = new CmsStandIn();
        cms.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), false);
        cms.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return cms.dispatch(request);
            }
        });
        cms.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return cms;
    }

    public String endpoint() {
        return "127.0.0.1:" + server.getPort();
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            // MockWebServer 4.x at times misses its own idle signal here ("Gave up waiting for queue
            // to shut down") while all its threads are idle; the server socket is closed by then
        }
    }

    // this JVM trusts the stand-in: OkHttp clients built from now on (trust store) and HttpsURLConnection (AppAuth)
    public void trustInThisJvm() throws Exception {
        char[] password = "standin".toCharArray();
        String path = System.getProperty("javax.net.ssl.trustStore");
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (path == null) {
            File file = File.createTempFile("cms-standin", ".p12");
            file.deleteOnExit();
            path = file.getPath();
            store.load(null, password);
        } else {
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, password);
            }
        }
        if (store.getCertificateAlias(CERT.certificate()) == null) {
            store.setCertificateEntry("cms" + store.size(), CERT.certificate());
            try (OutputStream out = new FileOutputStream(path)) {
                store.store(out, password);
            }
        }
        System.setProperty("javax.net.ssl.trustStore", path);
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(CERT.certificate()).build().sslSocketFactory());
    }

    public JsonObject tenant() {
        return JsonParser.parseString(data.replace("{base}", "https://" + endpoint())).getAsJsonObject();
    }

    public JsonObject application() {
        return tenant().getAsJsonObject("application");
    }

    // the "user_id" header when that user exists, else null
    public String userIdOf(RecordedRequest request) {
        JsonObject user = user("id", request.getHeader("user_id"));
        return user == null ? null : user.get("id").getAsString();
    }

    // the "app_id" header when it is the tenant's application, else null
    public String appIdOf(RecordedRequest request) {
        String id = request.getHeader("app_id");
        return application().get("id").getAsString().equals(id) ? id : null;
    }

    // an id token of the identity provider, signed by this stand-in
    public String idToken(String email, String clientId, long exp, String nonce) {
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "https://" + endpoint() + "/oidc");
        claims.addProperty("sub", email);
        claims.addProperty("aud", clientId);
        claims.addProperty("iat", now());
        claims.addProperty("exp", exp);
        claims.addProperty("nonce", nonce);
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/login/authenticate":
                return login(JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject());
            case "/application/appData":
                return appData(appIdOf(request) != null);
            case "/application/appDataBySubdomain":
                return appData(tenant().get("subdomain").getAsString().equals(request.getHeader("subdomain")));
            case "/oidc/authorize":
                return authorize(url);
            case "/oidc/token":
                return token(HttpUrl.get("https://form/?" + request.getBody().readUtf8()));
        }
        MockResponse content = CmsContentRoutes.dispatch(this, request);
        return content != null ? content : failure(404, "Not found");
    }

    private MockResponse appData(boolean known) {
        return known ? json(200, application()) : failure(404, "Unknown company code");
    }

    private MockResponse login(JsonObject body) {
        JsonObject user;
        if (body.has("id_token")) {
            user = user("email", subjectOfLiveToken(body.get("id_token").getAsString()));
            if (user == null) {
                return failure(401, "Your sign-in has expired, please sign in again");
            }
        } else {
            JsonObject credentials = body.getAsJsonObject("User");
            if (!application().get("id").getAsString().equals(string(credentials, "application_id"))) {
                return failure(403, "Unknown application");
            }
            user = user("email", string(credentials, "email"));
            if (user == null || !user.get("password").getAsString().equals(string(credentials, "password"))) {
                return failure(401, "Invalid email or password");
            }
        }
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.addProperty("current_expiration", String.valueOf(now() + 30 * DAY));
        return json(200, answer);
    }

    // the browser's visit: the identity provider signs in its user and sends the code to redirect_uri
    private MockResponse authorize(HttpUrl url) {
        // Hands out a code at once, with no sign-in page and no check of client_id, response_type
        // or redirect_uri, unlike an OIDC provider, which authenticates the user first and rejects
        // unregistered redirect URIs.
        String code = UUID.randomUUID().toString();
        JsonObject grant = new JsonObject();
        grant.addProperty("client_id", url.queryParameter("client_id"));
        grant.addProperty("nonce", url.queryParameter("nonce"));
        // code_challenge_method is ignored: the challenge is later compared as S256, even where
        // PKCE would treat a missing method as plain.
        grant.addProperty("challenge", url.queryParameter("code_challenge"));
        codes.put(code, grant);
        String location = url.queryParameter("redirect_uri") + "?code=" + code + "&state="
                + URLEncoder.encode(url.queryParameter("state"));
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    // PKCE code exchange: the id token carries the nonce of the authorization request
    private MockResponse token(HttpUrl form) {
        // Only the code and code_verifier are checked; grant_type, client_id and redirect_uri,
        // which OAuth 2.0 has the token endpoint check, are never read.
        JsonObject grant = codes.remove(String.valueOf(form.queryParameter("code")));
        if (grant == null || !b64(sha256(form.queryParameter("code_verifier"))).equals(grant.get("challenge").getAsString())) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            return json(400, error);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", UUID.randomUUID().toString());
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", 3600);
        answer.addProperty("id_token", idToken(tenant().get("idp_user").getAsString(),
                grant.get("client_id").getAsString(), now() + 3600, grant.get("nonce").getAsString()));
        return json(200, answer);
    }

    // the subject of a token signed here that has not expired, else null
    private String subjectOfLiveToken(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !b64(hmac(parts[0] + "." + parts[1])).equals(parts[2])) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return claims.get("exp").getAsLong() > now() ? claims.get("sub").getAsString() : null;
    }

    private JsonObject user(String key, String value) {
        for (JsonElement user : tenant().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static MockResponse failure(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(code, body);
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
