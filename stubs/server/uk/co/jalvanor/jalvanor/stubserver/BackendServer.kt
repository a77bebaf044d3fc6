// A stand-in for the app's backend, which can't be had here: a small loopback HTTP server
// (com.sun.net.httpserver) that answers every address Config names. Each answer is computed from
// the request and from stubs/server/backend-data.json; writes (payment transactions, contact
// messages) are kept in memory only. Images are the placeholder PNGs in stubs/server/images.
package uk.co.jalvanor.jalvanor.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import uk.co.jalvanor.jalvanor.Utility.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object BackendServer {

    /** A payment transaction recorded by the payment-id endpoint. */
    data class Transaction(
        val id: Int,
        val tenantID: String,
        val receiptID: String,
        val amount: String,
        val status: String,
    )

    /** Paths relative to the working directory (the project root when Maven runs the tests). */
    private const val DATA_FILE = "stubs/server/backend-data.json"
    private const val IMAGE_DIR = "stubs/server/images"

    private val lock = Any()
    private var started = false
    private lateinit var data: JSONObject
    private lateinit var nextTransactionId: AtomicInteger
    private val recordedMessages = ArrayList<String>()
    private val recordedTransactions = ArrayList<Transaction>()

    /** Contact message bodies received, oldest first (a snapshot). */
    val messages: List<String>
        get() = synchronized(lock) { recordedMessages.toList() }

    /** While set, every request is answered 503, as by a backend that is down. */
    @Volatile
    var unavailable = false

    /** Payment transactions recorded, oldest first (a snapshot). */
    val transactions: List<Transaction>
        get() = synchronized(lock) { recordedTransactions.toList() }

    // Route paths, all taken from Config so its base address stays the one setting.
    private val loginPath = pathOf(Config.LOGIN_URL)
    private val forgotPrefix = pathOf(Config.FORGOT_PASSWORD)
    private val tenantPrefix = pathOf(Config.TENANT_ACCOUNT)
    private val receiptPrefix = pathOf(Config.TENANT_RECEIPT)
    private val paymentIdPath = pathOf(Config.GET_PAYMENT_ID)
    private val paymentPagePath = pathOf(Config.PAYMENT_URL)
    private val contactPath = pathOf(Config.CONTACT_ADMIN)
    private val recentPath = pathOf(Config.SHAN_RECENT)
    private val featuredPath = pathOf(Config.SHAN_Featured)
    private val agentsPath = pathOf(Config.SHAN_ADMIN)
    private val propertyPrefix = pathOf(Config.SHAN_PROPERTY_DETAILS)
    private val galleryPrefix = pathOf(Config.SHAN_PROPERTY_GALLERY)
    private val searchPath = pathOf(Config.SEARCH_API)
    private val imagePrefix = pathOf(Config.BED_ICON).substringBeforeLast('/') + "/"
    private val imageBaseUrl = Config.BED_ICON.substringBeforeLast('/') + "/"

    private fun pathOf(url: String): String = URI(url).path

    /** Starts the server once per JVM; returns quietly if the port is already bound. */
    fun start() {
        synchronized(lock) {
            if (started) return
            val file = File(DATA_FILE)
            check(file.isFile) { "backend data not found at ${file.absolutePath} (run from the project root)" }
            data = JSONObject(file.readText(Charsets.UTF_8))
            nextTransactionId = AtomicInteger(data.optInt("next_transaction_id", 1))

            val base = URI(Config.BASE_URL)
            val port = if (base.port != -1) base.port else 80
            val server = try {
                HttpServer.create(InetSocketAddress(InetAddress.getByName(base.host), port), 0)
            } catch (e: BindException) {
                return // already running (another instance holds the port)
            }
            server.createContext("/") { exchange -> handle(exchange) }
            server.executor = Executors.newFixedThreadPool(4) { r ->
                Thread(r, "backend-stub").apply { isDaemon = true }
            }
            // The dispatcher thread inherits daemon status from the thread that starts it.
            val starter = Thread { server.start() }
            starter.isDaemon = true
            starter.start()
            starter.join()
            started = true
        }
    }

    // ---- dispatch ----

    private fun handle(ex: HttpExchange) {
        try {
            route(ex)
        } catch (e: Exception) {
            try {
                send(ex, 500, "text/plain; charset=utf-8", "server error: $e".toByteArray())
            } catch (_: Exception) {
            }
        } finally {
            ex.close()
        }
    }

    private fun route(ex: HttpExchange) {
        val path = decode(ex.requestURI.rawPath ?: "/", plusIsSpace = false)
        val method = ex.requestMethod.uppercase()
        fun rest(prefix: String) = path.removePrefix(prefix).removeSuffix("/")
        when {
            unavailable -> json(ex, 503, mapOf("message" to "service unavailable"))
            path == loginPath -> post(ex, method) { login(ex) }
            path.startsWith(forgotPrefix) -> get(ex, method) { forgotPassword(ex, rest(forgotPrefix)) }
            path.startsWith(tenantPrefix) -> get(ex, method) { tenantAccount(ex, rest(tenantPrefix)) }
            path.startsWith(receiptPrefix) -> get(ex, method) { receipts(ex, rest(receiptPrefix)) }
            path == paymentIdPath -> post(ex, method) { paymentId(ex) }
            path == paymentPagePath -> get(ex, method) { paymentPage(ex) }
            path == contactPath -> post(ex, method) { contact(ex) }
            path == recentPath -> get(ex, method) { json(ex, 200, recent().map(::propertyOut)) }
            path == featuredPath -> get(ex, method) { json(ex, 200, featured().map(::propertyOut)) }
            path == agentsPath -> get(ex, method) { json(ex, 200, data.getJSONArray("agents")) }
            path.startsWith(propertyPrefix) -> get(ex, method) { propertyDetails(ex, rest(propertyPrefix)) }
            path.startsWith(galleryPrefix) -> get(ex, method) { gallery(ex, rest(galleryPrefix)) }
            path == searchPath -> get(ex, method) { search(ex) }
            path.startsWith(imagePrefix) -> get(ex, method) { image(ex, path.removePrefix(imagePrefix)) }
            else -> notFound(ex, "no such address: $path")
        }
    }

    private inline fun get(ex: HttpExchange, method: String, body: () -> Unit) =
        if (method == "GET") body() else methodNotAllowed(ex, "GET")

    private inline fun post(ex: HttpExchange, method: String, body: () -> Unit) =
        if (method == "POST") body() else methodNotAllowed(ex, "POST")

    // ---- tenant endpoints ----

    private fun tenants(): List<JSONObject> = data.getJSONArray("tenants").objects()

    private fun tenantByLogin(loginId: String): JSONObject? =
        tenants().firstOrNull { it.getString("login_id").equals(loginId.trim(), ignoreCase = true) }

    private fun login(ex: HttpExchange) {
        val form = parseForm(readBody(ex))
        val tenant = tenantByLogin(form["LoginId"].orEmpty())
        val ok = tenant != null && tenant.getString("password") == form["Password"]
        json(ex, 200, mapOf("IsAuthenticated" to ok))
    }

    private fun forgotPassword(ex: HttpExchange, address: String) {
        val tenant = tenants().firstOrNull {
            it.getString("login_id").equals(address.trim(), ignoreCase = true) ||
                it.getJSONObject("account").optString("email").equals(address.trim(), ignoreCase = true)
        }
        json(ex, 200, mapOf("id" to (tenant?.getJSONObject("account")?.get("id") ?: JSONObject.NULL)))
    }

    private fun tenantAccount(ex: HttpExchange, loginId: String) {
        val tenant = tenantByLogin(loginId) ?: return notFound(ex, "no tenant with login id '$loginId'")
        json(ex, 200, tenant.getJSONObject("account"))
    }

    private fun receipts(ex: HttpExchange, loginId: String) {
        val tenantId = tenantByLogin(loginId)?.getJSONObject("account")?.get("id")?.toString()
        val list = if (tenantId == null) emptyList() else
            data.getJSONArray("receipts").objects().filter { it.get("recieved_FromID").toString() == tenantId }
        json(ex, 200, list)
    }

    private fun paymentId(ex: HttpExchange) {
        val form = parseForm(readBody(ex))
        val missing = listOf("tenantID", "receiptID", "amount").filter { form[it].isNullOrBlank() }
        if (missing.isNotEmpty()) return json(ex, 400, mapOf("message" to "missing ${missing.joinToString()}"))
        val tx = synchronized(lock) {
            Transaction(
                id = nextTransactionId.getAndIncrement(),
                tenantID = form.getValue("tenantID"),
                receiptID = form.getValue("receiptID"),
                amount = form.getValue("amount"),
                status = form["status"]?.takeIf { it.isNotBlank() } ?: "Pending",
            ).also { recordedTransactions.add(it) }
        }
        json(ex, 200, mapOf("TransactionID" to tx.id))
    }

    private fun paymentPage(ex: HttpExchange) {
        val query = parseQuery(ex.requestURI.rawQuery)
        val amount = query["amount"].orEmpty()
        val order = query["orderid"].orEmpty()
        if (amount.isBlank() || order.isBlank()) {
            return send(ex, 400, "text/html; charset=utf-8",
                page("Payment", "<p>Both amount and orderid are needed.</p>").toByteArray())
        }
        val tx = transactions.firstOrNull { it.id.toString() == order.trim() }
        val known = if (tx != null)
            "<p>Order ${html(order)} was recorded for receipt ${html(tx.receiptID)} (status ${html(tx.status)}).</p>"
        else "<p>Order ${html(order)} is not one this server recorded.</p>"
        val body = """
            <h1>Payment</h1>
            <p>Order: <b id="order">${html(order)}</b></p>
            <p>Amount: <b id="amount">${html(amount)}</b></p>
            $known
            <p>This page stands in for the billing gateway: no payment is taken here.</p>
        """.trimIndent()
        send(ex, 200, "text/html; charset=utf-8", page("Payment for order ${html(order)}", body).toByteArray())
    }

    private fun contact(ex: HttpExchange) {
        val body = parseForm(readBody(ex))["bodyHtml"].orEmpty()
        if (body.isBlank()) return json(ex, 200, mapOf("message" to "Message is empty"))
        synchronized(lock) { recordedMessages.add(body) }
        json(ex, 200, mapOf("message" to "Message Sent Successfully"))
    }

    // ---- property endpoints ----

    private fun properties(): List<JSONObject> = data.getJSONArray("properties").objects()

    private fun recent(): List<JSONObject> = properties().sortedByDescending { it.optString("post_date") }

    private fun featured(): List<JSONObject> =
        recent().filter { it.getJSONObject("meta_data").optString("fave_featured") == "1" }

    private fun propertyById(id: String): JSONObject? = properties().firstOrNull { it.get("ID").toString() == id.trim() }

    /** The property as the app sees it: image file names become absolute addresses on this server. */
    private fun propertyOut(p: JSONObject): JSONObject {
        val out = JSONObject()
        for (key in p.keys()) {
            when (key) {
                "thumbnail_image" -> out.put("thumbnail_url", imageBaseUrl + p.getString(key))
                "gallery_images" -> {}
                else -> out.put(key, p.get(key))
            }
        }
        return out
    }

    private fun propertyDetails(ex: HttpExchange, id: String) {
        val p = propertyById(id) ?: return notFound(ex, "no property with id '$id'")
        json(ex, 200, propertyOut(p))
    }

    private fun gallery(ex: HttpExchange, id: String) {
        val p = propertyById(id) ?: return notFound(ex, "no property with id '$id'")
        val names = p.optJSONArray("gallery_images")?.strings().orEmpty()
        json(ex, 200, mapOf("images" to names.map { imageBaseUrl + it }))
    }

    private fun search(ex: HttpExchange) {
        val q = parseQuery(ex.requestURI.rawQuery)
        fun filter(name: String) = q[name]?.trim()?.takeUnless { it.isEmpty() || it == "0" }
        val bedrooms = filter("bedroom")
        val bathrooms = filter("bathroom")
        val address = filter("address")?.lowercase()
        val upper = filter("priceUpperBound")?.let(::number)
        val lower = filter("priceLowerBound")?.let(::number)

        val found = recent().filter { p ->
            val meta = p.getJSONObject("meta_data")
            val terms = p.getJSONObject("terms")
            val price = number(meta.optString("fave_property_price"))
            sameCount(meta, "fave_property_bedrooms", bedrooms) &&
                sameCount(meta, "fave_property_bathrooms", bathrooms) &&
                (address == null || addressFields(meta, terms).any { it.lowercase().contains(address) }) &&
                (upper == null || (price != null && price <= upper)) &&
                (lower == null || (price != null && price >= lower))
        }
        json(ex, 200, found.map(::propertyOut))
    }

    private fun sameCount(meta: JSONObject, key: String, wanted: String?): Boolean {
        if (wanted == null) return true
        val have = meta.optString(key, "").trim()
        if (have.isEmpty()) return false
        val a = number(have)
        val b = number(wanted)
        return if (a != null && b != null) a == b else have.equals(wanted, ignoreCase = true)
    }

    private fun addressFields(meta: JSONObject, terms: JSONObject): List<String> =
        listOf("fave_property_map_address", "fave_property_country", "fave_property_zip")
            .mapNotNull { meta.optString(it, "").takeIf(String::isNotEmpty) } +
            terms.optJSONArray("property_city")?.strings().orEmpty() +
            terms.optJSONArray("property_state")?.strings().orEmpty()

    /** A lenient number: digits and a dot only, so "£1,650" reads as 1650. */
    private fun number(s: String): Double? = s.filter { it.isDigit() || it == '.' }.toDoubleOrNull()

    // ---- images ----

    private val imageName = Regex("[A-Za-z0-9_-]+\\.png")

    private fun image(ex: HttpExchange, name: String) {
        val file = File(IMAGE_DIR, name)
        if (!imageName.matches(name) || !file.isFile) return notFound(ex, "no image '$name'")
        send(ex, 200, "image/png", file.readBytes())
    }

    // ---- HTTP helpers ----

    private fun readBody(ex: HttpExchange): String = ex.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun parseForm(body: String): Map<String, String> = parseQuery(body)

    /** Parses a=1&b=2 (empty pieces, as in the app's "?&bedroom=...", are skipped). */
    private fun parseQuery(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        val out = LinkedHashMap<String, String>()
        for (piece in raw.split('&')) {
            if (piece.isEmpty()) continue
            val eq = piece.indexOf('=')
            val key = decode(if (eq < 0) piece else piece.substring(0, eq), plusIsSpace = true)
            val value = if (eq < 0) "" else decode(piece.substring(eq + 1), plusIsSpace = true)
            out.putIfAbsent(key, value)
        }
        return out
    }

    /** Percent-decodes leniently: a malformed escape is kept as it is rather than rejected. */
    private fun decode(s: String, plusIsSpace: Boolean): String {
        val bytes = ByteArrayOutputStream()
        var i = 0
        while (i < s.length) {
            val c = s[i]
            val hex = if (c == '%' && i + 2 < s.length && isHex(s[i + 1]) && isHex(s[i + 2]))
                s.substring(i + 1, i + 3).toInt(16) else null
            when {
                hex != null -> { bytes.write(hex); i += 3 }
                c == '+' && plusIsSpace -> { bytes.write(' '.code); i++ }
                else -> { bytes.write(c.toString().toByteArray(Charsets.UTF_8)); i++ }
            }
        }
        return bytes.toString(Charsets.UTF_8)
    }

    private fun isHex(c: Char) = c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'

    private fun json(ex: HttpExchange, status: Int, value: Any?) =
        send(ex, status, "application/json; charset=utf-8", toJson(value).toByteArray(Charsets.UTF_8))

    private fun notFound(ex: HttpExchange, why: String) = json(ex, 404, mapOf("message" to why))

    private fun methodNotAllowed(ex: HttpExchange, allowed: String) {
        ex.responseHeaders.set("Allow", allowed)
        json(ex, 405, mapOf("message" to "use $allowed"))
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        // One request a connection: no client keeps a connection that the server may drop.
        ex.responseHeaders.set("Connection", "close")
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    private fun html(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;")

    private fun page(title: String, body: String) =
        "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>$title</title></head>\n<body>\n$body\n</body></html>\n"

    // ---- JSON ----

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
    private fun JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }

    /**
     * Writes JSON by hand so a Double keeps its fraction (0.0 stays "0.0"): Android's org.json
     * writes 0.0 as 0, which the app would then read back as "0" instead of "0.0".
     */
    private fun toJson(value: Any?): String = StringBuilder().also { write(it, value) }.toString()

    private fun write(sb: StringBuilder, v: Any?) {
        when {
            v == null || v === JSONObject.NULL -> sb.append("null")
            v is JSONObject -> {
                sb.append('{')
                var first = true
                for (key in v.keys()) {
                    if (!first) sb.append(',')
                    first = false
                    sb.append(JSONObject.quote(key)).append(':')
                    write(sb, v.opt(key))
                }
                sb.append('}')
            }
            v is JSONArray -> writeList(sb, (0 until v.length()).map { v.opt(it) })
            v is Map<*, *> -> {
                sb.append('{')
                v.entries.forEachIndexed { i, (k, value) ->
                    if (i > 0) sb.append(',')
                    sb.append(JSONObject.quote(k.toString())).append(':')
                    write(sb, value)
                }
                sb.append('}')
            }
            v is Iterable<*> -> writeList(sb, v.toList())
            v is Double || v is Float -> {
                val d = (v as Number).toDouble()
                require(d.isFinite()) { "not a JSON number: $d" }
                sb.append(d.toString())
            }
            v is Number || v is Boolean -> sb.append(v.toString())
            else -> sb.append(JSONObject.quote(v.toString()))
        }
    }

    private fun writeList(sb: StringBuilder, items: List<Any?>) {
        sb.append('[')
        items.forEachIndexed { i, item ->
            if (i > 0) sb.append(',')
            write(sb, item)
        }
        sb.append(']')
    }
}

/** Runs the stand-in backend alone (from the project root) until the process is stopped. */
fun main() {
    BackendServer.start()
    println("Stand-in backend listening at ${Config.BASE_URL}")
    CountDownLatch(1).await()
}
