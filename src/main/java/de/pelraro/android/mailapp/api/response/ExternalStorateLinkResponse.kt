package de.pelraro.android.mailapp.api.response

/** Answer of "storage/files/link": per file id its share link ([LinkInfo.dl], relative to the link location). */
class ExternalStorateLinkResponse : ApiResponse() {
    var linkInfo: Map<String, LinkInfo>? = null

    class LinkInfo {
        var dl: String = ""
        var validUntil: Long = 0
        var downloads: Long = 0
    }
}
