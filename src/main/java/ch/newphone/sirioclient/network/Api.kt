/*
 * Declares the form-encoded POST calls to the server and builds a Retrofit client for them. Create
 * takes a base URL and returns an ApiProperties that pairs the URL with the generated client. Each
 * suspend method posts one form and returns the raw Retrofit Response for the caller to inspect.
 */
package ch.newphone.sirioclient.network

import android.util.Log
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Api {
    /**
     * Fields marked encoded are sent exactly as passed, so callers must supply values that are
     * already URL-encoded.
     */
    @FormUrlEncoded
    @POST("/app_login.asp")
    suspend fun login(@Field("login", encoded = true) login: String,
                      @Field("password", encoded = true) password: String,
                      @Field("token", encoded = true) token: String):
            Response<ActiveResponse>

    @FormUrlEncoded
    @POST("/app_logout.asp")
    suspend fun logout(@Field("token", encoded = true) token: String):
            Response<Unit>

    @FormUrlEncoded
    @POST("/app_pushdelivered.asp")
    suspend fun pushDelivered(@Field("l_job_id", encoded = true) jobId: String,
                              @Field("token", encoded = true) token: String):
            Response<Unit>

    @FormUrlEncoded
    @POST("/app_selftest.asp")
    suspend fun test(@Field("token", encoded = true) token: String):
            Response<Unit>

    /**
     * Retrofit form-encodes the platform, active, unixtime, version and lang fields itself. The
     * active flag is sent as a string, not a boolean.
     */
    @FormUrlEncoded
    @POST("/app_update.asp")
    suspend fun update(@Field("token", encoded = true) token: String,
                       @Field("platform") platform: Int,
                       @Field("active") isActive: String,
                       @Field("unixtime") timestamp: Long,
                       @Field("pushToken", encoded = true) pushToken: String,
                       @Field("version") version: String,
                       @Field("lang") languageTag: String):
            Response<ActiveResponse>

    companion object {
        // Returns null instead of throwing when the builder rejects the URL, for example a
        // malformed URL or one not ending in a slash.
        fun create(baseUrl: String): ApiProperties? {
            return try {
                val api = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .build()
                    .create(Api::class.java)

                ApiProperties(baseUrl, api)
            } catch (e: Exception) {
                Log.e("API Creation", e.message.toString())
                null
            }
        }
    }
}
