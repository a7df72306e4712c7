// Stand-in for the restaurant API server (it can't be had here): a small working replacement that
// serves every endpoint the app calls over HTTP on 127.0.0.1, with real state in memory and the
// menu of menu.json beside this file. Replies use the API's envelope {"status", "msg", "data"};
// a refusal is a non-200 reply with {"msg"}. The app reaches it through the JVM's http.proxyHost /
// http.proxyPort settings (see use()), so its base URL stays as written.
package stubs.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToLong

class RestaurantApi(private val menuFile: File = File("stubs/api/menu.json")) {
    class Refused(val code: Int, message: String) : Exception(message)

    private class User(val id: String, val mobile: String, var name: String = "", var email: String = "")
    private class CartLine(val productId: String, var qty: Int, var type: String)
    private class Address(val id: String, val userId: String, val fields: Map<String, String>)
    private class Order(val user: User, val lines: List<Map<String, Any>>, val fields: MutableMap<String, Any>)

    private val gson = Gson()
    private val menu = gson.fromJson(menuFile.readText(), JsonObject::class.java)
    private val products = menu.getAsJsonArray("products").map { it.asJsonObject }
    private val users = LinkedHashMap<String, User>()
    private val carts = HashMap<String, LinkedHashMap<String, CartLine>>()
    private val addresses = LinkedHashMap<String, Address>()
    private val orders = LinkedHashMap<String, Order>()
    private var nextId = 1
    private lateinit var server: HttpServer
    val port get() = server.address.port

    fun start(port: Int = 0) = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Points this JVM's HTTP requests (the app's among them) at this server. */
    fun use() = apply {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    /** The kitchen's side: moves an order to another status (Constants.ORDER_* in the app). */
    @Synchronized
    fun setOrderStatus(orderId: String, status: String) {
        orders.getValue(orderId).fields["order_status"] = status
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        var code = 200
        var bytes: ByteArray
        var type = "application/json"
        try {
            if (path.startsWith("/images/")) {
                bytes = File("src/main/res/drawable-nodpi/img_no_preview.png").readBytes()
                type = "image/png"
            } else {
                val params = parse(exchange.requestURI.rawQuery) + parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val data = route(exchange.requestMethod, path, params)
                bytes = gson.toJson(mapOf("status" to "1", "msg" to "Success", "data" to data)).toByteArray()
            }
        } catch (e: Refused) {
            code = e.code
            bytes = gson.toJson(mapOf("status" to "0", "msg" to e.message)).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(form: String?): Map<String, String> =
        form.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun route(method: String, path: String, p: Map<String, String>): Any = when ("$method $path") {
        "POST Authentication/user_auth" -> login(p.need("mobile_number"))
        "POST Authentication/update_customer_info" -> user(p).also {
            it.name = p.need("customer_name")
            it.email = p["customer_email"].orEmpty()
        }.let { loginInfo(it) }
        "GET Dashboardinfo" -> dashboard(user(p))
        "GET Searchinfo/search_food" -> searchFood(p.need("food_name"))
        "GET Productinfo/get_product_details_info" -> productDetails(user(p), p.need("product_id"))
        "GET Productinfo" -> user(p).let { u -> products.filter { it.s("category") == p.need("category_id") }.map { productInfo(u, it) } }
        "GET Categoryinfo" -> categories().map { mapOf("category_id" to it.s("id"), "category_name" to it.s("name")) }
        "POST Cartinfo" -> addToCart(user(p), p)
        "GET Cartinfo/get_product_cart_info" -> cartInfo(user(p))
        "POST Cartinfo/remove_cart_item" -> user(p).let { u ->
            cart(u).remove(p.need("product_cart_id")) ?: throw Refused(404, "This item is not in your cart.")
            mapOf("cart_count" to cart(u).size.toString())
        }
        "POST Deliveryaddressinfo" -> addAddress(user(p), p)
        "GET Deliveryaddressinfo/user_address_info" -> user(p).let { u -> addresses.values.filter { it.userId == u.id }.map { addressInfo(it) } }
        "POST Addressinfo/delete_address" -> {
            addresses.remove(p.need("user_address_id")) ?: throw Refused(404, "Address not found.")
            "Address deleted."
        }
        "GET Paymentinfo" -> payment(user(p), p)
        "POST Ordersinfo/food_order_place" -> placeOrder(user(p), p)
        "GET Ordersinfo/food_order_list" -> user(p).let { u -> orders.values.filter { it.user == u }.reversed().map { orderRow(it) } }
        "GET Ordersinfo/food_order_details" -> order(p).let { it.fields + mapOf("food_list" to it.lines) }
        "POST Ordersinfo/cancel_order" -> order(p).let {
            if (it.fields["order_status"] != "Pending") throw Refused(400, "Only a pending order can be cancelled.")
            it.fields["order_status"] = "Cancelled"
            it.fields["cancel_reason"] = p.need("cancel_reason")
            "Order cancelled."
        }
        else -> throw Refused(404, "No such API: $method $path")
    }

    private fun Map<String, String>.need(key: String) =
        this[key].takeUnless { it.isNullOrBlank() } ?: throw Refused(400, "The $key is required.")

    private fun JsonObject.s(key: String): String = get(key).asString

    private fun JsonObject.d(key: String) = get(key).asDouble

    private fun newId() = (nextId++).toString()

    private fun photo(name: String) = "http://restaurant-api.example/images/$name.png"

    private fun money(value: Double): String {
        val cents = (value * 100).roundToLong()
        return if (cents % 100 == 0L) (cents / 100).toString() else String.format(Locale.US, "%.2f", cents / 100.0)
    }

    private fun rate(percent: Double) = percent.toBigDecimal().stripTrailingZeros().toPlainString()

    private fun categories() = menu.getAsJsonArray("categories").map { it.asJsonObject }

    private fun product(id: String) = products.firstOrNull { it.s("id") == id } ?: throw Refused(404, "Product not found.")

    private fun user(p: Map<String, String>) = users[p.need("user_id")] ?: throw Refused(401, "Please log in again.")

    private fun order(p: Map<String, String>) = orders[p.need("food_order_id")] ?: throw Refused(404, "Order not found.")

    private fun cart(user: User) = carts.getOrPut(user.id) { LinkedHashMap() }

    private fun login(mobile: String): Map<String, String> {
        if (!mobile.matches(Regex("[0-9]{10,15}"))) throw Refused(400, "Please enter a valid mobile number.")
        val user = users.values.firstOrNull { it.mobile == mobile } ?: User(newId(), mobile).also { users[it.id] = it }
        return loginInfo(user)
    }

    private fun loginInfo(user: User) = mapOf(
        "user_id" to user.id, "mobile_number" to user.mobile, "customer_name" to user.name,
        "customer_email" to user.email, "total_cart_item" to cart(user).size.toString()
    )

    private fun productInfo(user: User, product: JsonObject) = mapOf(
        "product_id" to product.s("id"), "product_name" to product.s("name"), "product_photo" to photo("product_" + product.s("id")),
        "product_type" to product.s("type"), "product_price" to money(product.d("mrp")),
        "product_discount_price" to money(product.d("discount_price")), "product_discount" to product.s("discount"),
        "cart_already_added" to cart(user).containsKey(product.s("id")), "product_jain_type" to product.s("jain")
    )

    private fun dashboard(user: User) = mapOf(
        "restaurant_info" to menu.get("restaurant_info").asString,
        "delivery_kilometers" to menu.get("delivery_kilometers").asString,
        "offer_banner_list" to menu.getAsJsonArray("banners").map { mapOf("banner_photo" to photo(it.asString)) },
        "category_list" to categories().map {
            mapOf("category_id" to it.s("id"), "category_name" to it.s("name"), "category_photo" to photo(it.s("photo")))
        },
        "today_special_list" to menu.getAsJsonArray("today_special").map { productInfo(user, product(it.asString)) },
        "most_popular_list" to menu.getAsJsonArray("most_popular").map { productInfo(user, product(it.asString)) }
    )

    private fun searchFood(name: String) = products.filter { it.s("name").contains(name, ignoreCase = true) }.map {
        mapOf(
            "product_id" to it.s("id"), "product_name" to it.s("name"), "product_photo" to photo("product_" + it.s("id")),
            "product_type" to it.s("type"), "product_price" to money(it.d("mrp")), "product_discount_price" to money(it.d("discount_price"))
        )
    }

    private fun productDetails(user: User, productId: String): Map<String, Any> {
        val product = product(productId)
        return productInfo(user, product) + mapOf(
            "product_description" to product.s("description"), "product_ingredient" to product.s("ingredients"),
            "more_love_list" to products.filter { it.s("category") == product.s("category") && it != product }.map { productInfo(user, it) }
        )
    }

    private fun addToCart(user: User, p: Map<String, String>): Map<String, String> {
        val productId = product(p.need("product_id")).s("id")
        val qty = p.need("qty").toIntOrNull()?.takeIf { it in 1..21 } ?: throw Refused(400, "Please choose a quantity from 1 to 21.")
        val type = p["reguler_jain_type"].takeUnless { it.isNullOrBlank() } ?: "Regular"
        if (type == "Jain" && product(productId).s("jain") == "No") throw Refused(400, "This dish has no Jain option.")
        cart(user).getOrPut(productId) { CartLine(productId, qty, type) }.also { it.qty = qty; it.type = type }
        return mapOf("cart_count" to cart(user).size.toString())
    }

    private fun cartLines(user: User) = cart(user).values.map {
        val product = product(it.productId)
        mapOf(
            "product_id" to it.productId, "product_name" to product.s("name"), "product_photo" to photo("product_" + it.productId),
            "product_type" to product.s("type"), "product_jain_type" to product.s("jain"), "reguler_jain_type" to it.type,
            "product_qty" to it.qty.toString(), "cart_qty" to it.qty.toString(), "cart_mrp" to money(product.d("mrp")),
            "cart_price" to money(product.d("discount_price")), "cart_price_discount" to product.s("discount"),
            "total_price" to money(product.d("discount_price") * it.qty)
        )
    }

    private fun cartAmount(user: User) = cart(user).values.sumOf { product(it.productId).d("discount_price") * it.qty }

    private fun cartInfo(user: User) = mapOf("cart_list" to cartLines(user), "total_price" to money(cartAmount(user)))

    private fun addAddress(user: User, p: Map<String, String>): List<Map<String, String>> {
        val keys = listOf("delivery_lat", "delivery_long", "customer_lat", "customer_long", "delivery_address", "customer_address",
            "delivery_house_no", "delivery_land_mark", "delivery_pincode", "km", "address_type")
        val fields = keys.associateWith { p[it].orEmpty() }
        listOf("delivery_lat", "delivery_long", "delivery_house_no", "delivery_land_mark").forEach { p.need(it) }
        val km = p["km"]?.toDoubleOrNull() ?: throw Refused(400, "The km is required.")
        if (km > menu.get("delivery_kilometers").asDouble) throw Refused(400, "Home delivery is not available at this address.")
        val address = Address(newId(), user.id, fields)
        addresses[address.id] = address
        return listOf(loginInfo(user))
    }

    private fun addressInfo(address: Address) = mapOf("user_address_id" to address.id) + address.fields

    private fun payment(user: User, p: Map<String, String>): Map<String, String> {
        val cartAmount = cartAmount(user)
        val promo = menu.getAsJsonArray("promo_codes").map { it.asJsonObject }
            .firstOrNull { it.s("code").equals(p["promocode"].orEmpty(), ignoreCase = true) }
        val discount = if (promo == null) 0.0 else minOf(cartAmount * promo.d("percent") / 100, promo.d("max_discount"))
        val taxable = cartAmount - discount
        val cgst = menu.get("cgst").asDouble
        val sgst = menu.get("sgst").asDouble
        val cgstPrice = (taxable * cgst).roundToLong() / 100.0
        val sgstPrice = (taxable * sgst).roundToLong() / 100.0
        val shipping = menu.getAsJsonObject("shipping")
        val shippingCharge = if (p["order_type"] == "Home Delivery" && taxable < shipping.d("free_above")) shipping.d("charge") else 0.0
        val total = taxable + cgstPrice + sgstPrice + shippingCharge
        val pay = total.roundToLong().toDouble()
        return mapOf(
            "cart_amount" to money(cartAmount), "promocode_discount_price" to money(discount),
            "cgst" to rate(cgst), "cgst_price" to money(cgstPrice), "sgst" to rate(sgst), "sgst_price" to money(sgstPrice),
            "shipping_charge" to money(shippingCharge), "rounded_value" to money(pay - total), "pay_amount" to money(pay)
        )
    }

    private fun placeOrder(user: User, p: Map<String, String>): Map<String, String> {
        if (cart(user).isEmpty()) throw Refused(400, "Your cart is empty.")
        val orderType = p.need("order_type")
        val address = if (orderType == "Home Delivery") {
            addresses[p["user_address_id"]]?.takeIf { it.userId == user.id } ?: throw Refused(400, "Please select a valid delivery address.")
        } else null
        val bill = payment(user, p)
        val lines = cart(user).values.map {
            val product = product(it.productId)
            mapOf(
                "product_name" to product.s("name"), "qty" to it.qty.toString(), "product_photo" to photo("product_" + it.productId),
                "product_description" to product.s("description"), "food_type" to it.type, "product_type" to product.s("type"),
                "product_mrp" to money(product.d("mrp")), "product_price" to money(product.d("discount_price")),
                "product_price_discount" to product.s("discount")
            )
        }
        val now = Date()
        val id = newId()
        val fields = mutableMapOf<String, Any>(
            "order_id" to id, "order_no" to "CP$id", "name" to user.name, "mobile_number" to user.mobile,
            "order_type" to orderType, "order_date" to SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now),
            "order_time" to SimpleDateFormat("HH:mm", Locale.US).format(now), "order_status" to "Pending",
            "food_details" to lines.joinToString(", ") { "${it["qty"]} x ${it["product_name"]}" },
            "item_total" to bill.getValue("cart_amount"), "promocode_discount" to bill.getValue("promocode_discount_price"),
            "cgst" to bill.getValue("cgst"), "cgst_price" to bill.getValue("cgst_price"), "sgst" to bill.getValue("sgst"),
            "sgst_price" to bill.getValue("sgst_price"), "rounded_value" to bill.getValue("rounded_value"),
            "pay_total" to bill.getValue("pay_amount"), "shipping_charge" to bill.getValue("shipping_charge"),
            "order_description" to p["order_description"].orEmpty(), "cancel_reason" to ""
        )
        if (address != null) fields += address.fields.filterKeys { it != "km" }
        orders[id] = Order(user, lines, fields)
        cart(user).clear()
        return mapOf("food_order_id" to id)
    }

    private fun orderRow(order: Order) = listOf("order_id", "order_no", "order_date", "order_time", "food_details", "order_type", "order_status")
        .associateWith { order.fields.getValue(it) }
}
