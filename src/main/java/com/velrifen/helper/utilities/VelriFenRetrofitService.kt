/*
 * Declares the app's HTTP endpoints for Retrofit to implement. The three login calls use an
 * absolute URL whose host comes from the cmsEndpoint path value, so they bypass the base URL; all
 * other calls are relative to it. Most calls return a Call to execute or enqueue, while the
 * suspend ones return parsed models directly.
 */
package com.velrifen.helper.utilities

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velrifen.helper.api.models.LoginRequest
import com.velrifen.helper.api.models.LoginSSORequest
import com.velrifen.helper.sync.models.ContentSyncCheckResponse
import com.velrifen.helper.sync.periodicsync.models.AppUpdateCheckResponse
import com.velrifen.helper.sync.periodicsync.models.MessageCheckResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface VelriFenRetrofitService {
    /**
     * login, loginBasic and loginSSO post to the same route and differ only in body type: a raw
     * JsonObject or a model serialized by the converter.
     */
    @POST("https://{cmsEndpoint}/login/authenticate")
    fun login(@Path("cmsEndpoint") cmsEndpoint: String, @Body credentials: JsonObject): Call<JsonObject>

    @POST("https://{cmsEndpoint}/login/authenticate")
    fun loginBasic(@Path("cmsEndpoint") cmsEndpoint: String, @Body credentials: LoginRequest): Call<JsonObject>

    @POST("https://{cmsEndpoint}/login/authenticate")
    fun loginSSO(@Path("cmsEndpoint") cmsEndpoint: String, @Body credentials: LoginSSORequest): Call<JsonObject>

    @GET("application/appData")
    fun getAppData(): Call<JsonObject>

    @GET("application/appDataBySubdomain")
    fun getAppDataBySubdomain(@Header("subdomain") subdomain: String): Call<JsonObject>

    @GET("content/getData")
    fun getContentData(): Call<JsonObject>

    /**
     * Same route as getContentUpdateCheck; this suspend form throws on a non-2xx response instead
     * of returning it.
     */
    @GET("content/updateCheck")
    suspend fun getContentUpdateCheckSuspended(): ContentSyncCheckResponse

    @GET("application/updateCheck")
    suspend fun getAppUpdateCheck(): AppUpdateCheckResponse

    @GET("messages/check")
    suspend fun getMessageCheck(): MessageCheckResponse

    @GET("content/updateCheck")
    fun getContentUpdateCheck(): Call<JsonObject>

    /**
     * Retrofit leaves a null query parameter out of the URL, so any of these three may be omitted.
     */
    @GET("content/getSearchTerms")
    fun getSearchResults(@Query("lastUpdated") lastUpdated: Int?, @Query("limit") limit: Int?, @Query("offset") offset: Int?): Call<JsonObject>

    @POST("analytics/sync")
    fun sendAnalytics(@Body analyticsRecords: JsonArray): Call<JsonObject>

    @GET("amazons3/getAmazonS3Credentials")
    fun getAmazonS3Credentials(): Call<JsonObject>

    @POST("forms/syncManyNewSubmissions")
    fun sendFormSubmissions(@Body formSubmissions: JsonArray): Call<JsonObject>
}
