/*
 * Holds one uploaded file's metadata record, with its hash, size, MIME type, URL and timestamps.
 */
package ibw.sid.com.ibw

data class Image(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val ext: String,
    val hash: String,
    val id: String,
    val mime: String,
    val name: String,
    val provider: String,
    val related: List<String>,
    val sha256: String,
    val size: String,
    val updatedAt: String,
    val url: String
)
