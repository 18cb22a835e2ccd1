package com.velrifen.helper.sync.models

import com.google.gson.annotations.SerializedName

class AmazonS3Credentials(@SerializedName("access_key_id") val accessKeyId: String,
                          @SerializedName("secret_access_key") val secretAccessKey: String,
                          @SerializedName("session_token") val sessionToken: String,
                          val bucket: String,
                          val region: String,
                          val endpoint: String?,
                          @SerializedName("path_style") val pathStyle: Boolean)
