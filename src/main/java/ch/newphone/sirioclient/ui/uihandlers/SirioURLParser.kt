package ch.newphone.sirioclient.ui.uihandlers

object SirioURLParser {
    const val DEFAULT_PROTOCOL = "http"
    const val DEFAULT_PORT = 8080

    private val validProtocols = arrayOf("http", "https")

    fun getParsedUrl(urlString: String): String {
        return setValidProtocol(urlString)
    }

    private fun setValidProtocol(url: String): String {
        validProtocols.forEach {
            if (url.startsWith("$it://")) return url
        }
        return "$DEFAULT_PROTOCOL://$url"
    }

}
