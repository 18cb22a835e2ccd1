package com.velrifen.helper.utilities;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class JWTUtils {

    // the claims of a JWT (header.payload.signature); the signature is not checked
    public static JsonObject getPayload(String jwt) {
        byte[] payload = Base64.decode(jwt.split("\\.")[1], Base64.URL_SAFE);
        return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
