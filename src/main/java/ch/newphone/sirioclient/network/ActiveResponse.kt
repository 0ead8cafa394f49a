/*
 * Gson maps the reply's restricted and active JSON keys onto these two booleans.
 */
package ch.newphone.sirioclient.network

import com.google.gson.annotations.SerializedName

data class ActiveResponse(@SerializedName("restricted") val isRestricted: Boolean,
                          @SerializedName("active") val isActive: Boolean)
