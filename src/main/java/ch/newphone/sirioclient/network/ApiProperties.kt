/*
 * Pairs a base URL with the Retrofit client built for it.
 */
package ch.newphone.sirioclient.network

data class ApiProperties(val url: String,
                         val api: Api)
