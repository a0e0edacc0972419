/*
 * Holds one company record as plain immutable fields; the detail screen builds it from a JSON
 * response with Gson, which matches property names to JSON keys.
 */
package ibw.sid.com.ibw

data class Company(
        val id: String,
        val email: String,
        val name: String,
        val image: String,
        val person: String,
        val products: String,
        val website: String,
        val phone: String,
        val address: String,
        val city: String,
        val description: String,
        val category: Category,
        val createdAt: String,
        val updatedAt: String,
        val isPaid: Boolean,
        val thumbnail: String,
        val enable: Boolean) {
}
