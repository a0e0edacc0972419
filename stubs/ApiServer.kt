// Stands in for the app's backend, which can't be had here: a small REST server on localhost
// that serves the API the app reads (GET /advertisements, /categories, /companies,
// /companies/{id} and the files under /uploads/) from the JSON files in stubs/data and the
// images in stubs/uploads. Every answer is computed from the query: `_sort=<field>` ascending
// (numbers as numbers), `_limit=<n>`, `<field>=<value>` (a field that holds an object is compared
// by its id) and `<field>_contains=<text>` (ignoring case); empty parameters are ignored.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServer(private val root: File = File("stubs"), port: Int = 1337) {
    private val collections = listOf("advertisements", "categories", "companies").associateWith { name ->
        JsonParser.parseString(File(root, "data/$name.json").readText()).asJsonArray.map { it.asJsonObject }
    }
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val rows = collections[path[0]]
        val file = File(root, "uploads/" + path.last())
        when {
            exchange.requestMethod != "GET" -> send(exchange, 405, "text/plain", "GET only")
            rows != null && path.size == 1 -> send(exchange, 200, "application/json", json(query(rows, exchange.requestURI.rawQuery)))
            rows != null && path.size == 2 -> rows.firstOrNull { text(it, "id") == path[1] }
                ?.let { send(exchange, 200, "application/json", json(it)) }
                ?: send(exchange, 404, "application/json", "{\"error\":\"Not Found\"}")
            path[0] == "uploads" && path.size == 2 && file.isFile -> send(exchange, 200, "image/png", file.readBytes())
            else -> send(exchange, 404, "text/plain", "Not Found")
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: Any) {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray()
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun json(value: Any) = Gson().toJson(value)

    companion object {
        /** The rows that the query's filters keep, sorted and limited as it asks. */
        fun query(rows: List<JsonObject>, rawQuery: String?): JsonArray {
            var kept = rows
            var sort: String? = null
            var limit = Int.MAX_VALUE
            for (parameter in rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }) {
                val key = decode(parameter.substringBefore('='))
                val value = decode(parameter.substringAfter('=', ""))
                when {
                    key == "_sort" -> sort = value
                    key == "_limit" -> limit = value.toInt()
                    key.endsWith("_contains") ->
                        kept = kept.filter { text(it, key.removeSuffix("_contains"))?.contains(value, ignoreCase = true) == true }
                    else -> kept = kept.filter { text(it, key) == value }
                }
            }
            sort?.let { field -> kept = kept.sortedWith { a, b -> compareFields(text(a, field), text(b, field)) } }
            return JsonArray().apply { kept.take(limit).forEach { add(it) } }
        }

        /** A field's value as text; a field that holds an object gives that object's id. */
        private fun text(row: JsonObject, field: String): String? {
            val value = row.get(field) ?: return null
            return when {
                value.isJsonObject -> text(value.asJsonObject, "id")
                value.isJsonNull -> null
                else -> value.asString
            }
        }

        private fun compareFields(a: String?, b: String?): Int {
            val x = a?.toDoubleOrNull()
            val y = b?.toDoubleOrNull()
            return if (x != null && y != null) x.compareTo(y) else compareValues(a, b)
        }

        private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

        /** Runs the server alone, until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            ApiServer()
            println("API on http://localhost:1337, serving stubs/data and stubs/uploads")
        }
    }
}
