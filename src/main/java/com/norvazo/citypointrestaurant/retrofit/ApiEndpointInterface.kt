/*
 * Declares every HTTP call the app makes to its restaurant backend as Retrofit methods. Each
 * returns a Call whose reply Gson turns into a model type, except the delete-address and
 * cancel-order calls, which return a raw ResponseBody. RetrofitBuilder binds this interface to a
 * base URL. RetrofitCallback<T> implements Callback<T>, so it can be enqueued on any of these
 * calls. The paths have no leading slash, so Retrofit resolves them beneath the base URL's path,
 * and every call except requestToLogin sends the session token in a token_key header.
 */
package com.norvazo.citypointrestaurant.retrofit

import com.norvazo.citypointrestaurant.model.AddressListInfo
import com.norvazo.citypointrestaurant.model.CartCountInfo
import com.norvazo.citypointrestaurant.model.DashboardInfo
import com.norvazo.citypointrestaurant.model.LoginInfo
import com.norvazo.citypointrestaurant.model.MenuListInfo
import com.norvazo.citypointrestaurant.model.MyOrderListInfo
import com.norvazo.citypointrestaurant.model.OrderDetailsInfo
import com.norvazo.citypointrestaurant.model.OrderPlaceInfo
import com.norvazo.citypointrestaurant.model.PaymentInfo
import com.norvazo.citypointrestaurant.model.ProductCartInfo
import com.norvazo.citypointrestaurant.model.ProductDetailsInfo
import com.norvazo.citypointrestaurant.model.ProductListInfo
import com.norvazo.citypointrestaurant.model.SearchProductInfo

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiEndpointInterface {
    /**
     * Unlike the other calls, the token header is the last parameter here and is bound to
     * auth_key; devices_id is sent for a user_id the caller already holds.
     */
    @FormUrlEncoded
    @POST("Auth/update_user_devices_id")
    fun requestToUpdateFirebaseToken(
        @Field("user_id") user_id: String,
        @Field("devices_id") devices_id: String,
        @Header("token_key") auth_key: String
    ): Call<LoginInfo>

    /**
     * This is the only call sent without a token_key header; the phone number, devices_id and
     * timezone all travel in one form body.
     */
    @FormUrlEncoded
    @POST("Authentication/user_auth")
    fun requestToLogin(
        @Field("country_code") countryCode: String,
        @Field("mobile_number") mobileNumber: String,
        @Field("devices_id") devices_id: String,
        @Field("timezone") timezone: String
    ): Call<LoginInfo>

    @GET("Dashboardinfo")
    fun requestToGetDashboard(
        @Header("token_key") tokenKey: String,
        @Query("user_id") userId: String
    ): Call<DashboardInfo>

    /**
     * An empty foodName still goes out as an empty food_name parameter, because Retrofit drops
     * only null query values and these parameters are non-null Strings.
     */
    @GET("Searchinfo/search_food")
    fun requestToGetSearchProductList(
        @Header("token_key") tokenKey: String,
        @Query("food_name") foodName: String
    ): Call<List<SearchProductInfo>>

    /**
     * Both user_id and product_id go in the query string, so the same product can be requested for
     * different users.
     */
    @GET("Productinfo/get_product_details_info")
    fun requestToGetProductDetails(
        @Header("token_key") tokenKey: String,
        @Query("user_id") user_id: String,
        @Query("product_id") productId: String
    ): Call<ProductDetailsInfo>

    /**
     * The reply is decoded as a JSON array, so an object reply fails in Gson and reaches
     * RetrofitCallback.onFailure as a JsonSyntaxException.
     */
    @GET("Productinfo")
    fun requestToGetCategoryProduct(
        @Header("token_key") tokenKey: String,
        @Query("user_id") user_id: String,
        @Query("category_id") categoryId: String
    ): Call<ArrayList<ProductListInfo>>

    @GET("Ordersinfo/food_order_list")
    fun requestToGoMyOrderList(
        @Header("token_key") tokenKey: String,
        @Query("user_id") userid: String
    ): Call<List<MyOrderListInfo>>

    /**
     * Only the order id is sent; unlike the order list, no user_id goes with it.
     */
    @GET("Ordersinfo/food_order_details")
    fun requestToGetOrderDetails(
        @Header("token_key") tokenKey: String,
        @Query("food_order_id") foodOrderId: String
    ): Call<OrderDetailsInfo>


    @GET("Categoryinfo")
    fun requestToGetMenuList(
        @Header("token_key") tokenKey: String
    ): Call<ArrayList<MenuListInfo>>

    /**
     * Price, discount, mrp and qty are strings written into the form exactly as the caller formats
     * them. Like requestToRemoveProductCart, this call answers with a CartCountInfo.
     */
    @FormUrlEncoded
    @POST("Cartinfo")
    fun requestToAddProductCart(
        @Header("token_key") tokenKey: String,
        @Field("product_id") productId: String,
        @Field("price") price: String,
        @Field("discount") discount: String,
        @Field("qty") qty: String,
        @Field("mrp") mrp: String,
        @Field("user_id") userId: String,
        @Field("reguler_jain_type") regulerJainType: String
    ): Call<CartCountInfo>

    @GET("Cartinfo/get_product_cart_info")
    fun requestToGetCartList(
        @Header("token_key") tokenKey: String,
        @Query("user_id") userId: String
    ): Call<ProductCartInfo>

    /**
     * The cart line is picked by product_cart_id, and user_id is sent alongside it.
     */
    @FormUrlEncoded
    @POST("Cartinfo/remove_cart_item")
    fun requestToRemoveProductCart(
        @Header("token_key") tokenKey: String,
        @Field("product_cart_id") productCartId: String,
        @Field("user_id") userId: String
    ): Call<CartCountInfo>

    /**
     * Twelve form fields follow the header. Coordinates and km are strings, so their decimal
     * format is whatever the caller builds.
     */
    @FormUrlEncoded
    @POST("Deliveryaddressinfo")
    fun requestToAddAddress(
        @Header("token_key") tokenKey: String,
        @Field("user_id") userId: String,
        @Field("delivery_lat") delivery_lat: String,
        @Field("delivery_long") delivery_long: String,
        @Field("customer_lat") customer_lat: String,
        @Field("customer_long") customer_long: String,
        @Field("delivery_address") delivery_address: String,
        @Field("customer_address") customer_address: String,
        @Field("delivery_house_no") delivery_house_no: String,
        @Field("delivery_land_mark") delivery_land_mark: String,
        @Field("delivery_pincode") delivery_pincode: String,
        @Field("km") km: String,
        @Field("address_type") address_type: String
    ): Call<List<LoginInfo>>

    @GET("Deliveryaddressinfo/user_address_info")
    fun requestToGetAddressList(
        @Header("token_key") tokenKey: String,
        @Query("user_id") userId: String
    ): Call<ArrayList<AddressListInfo>>

    /**
     * The reply stays a raw ResponseBody with no Gson conversion, so the caller must read and
     * close it.
     */
    @FormUrlEncoded
    @POST("Addressinfo/delete_address")
    fun requestToDeleteAddress(
        @Header("token_key") tokenKey: String,
        @Field("user_address_id") userAddressId: String
    ): Call<ResponseBody>

    /**
     * The same order_type, user_address_id and promocode that requestToPlaceOrder posts as form
     * fields are sent here as query parameters, plus a pincode.
     */
    @GET("Paymentinfo")
    fun requestTogetPaymentDetails(
        @Header("token_key") tokenKey: String,
        @Query("user_id") userId: String,
        @Query("order_type") order_type: String,
        @Query("pincode") pincode: String,
        @Query("user_address_id") userAddressId: String,
        @Query("promocode") promocode: String
    ): Call<PaymentInfo>

    @FormUrlEncoded
    @POST("Ordersinfo/food_order_place")
    fun requestToPlaceOrder(
        @Header("token_key") tokenKey: String,
        @Field("user_id") userId: String,
        @Field("order_type") order_type: String,
        @Field("user_address_id") userAddressId: String,
        @Field("promocode") promocode: String,
        @Field("order_description") order_description: String
    ): Call<OrderPlaceInfo>

    @FormUrlEncoded
    @POST("Authentication/update_customer_info")
    fun requestToUpdateCustomerDetails(
        @Header("token_key") tokenKey: String,
        @Field("user_id") user_id: String,
        @Field("customer_name") customer_name: String,
        @Field("customer_email") customer_email: String
    ): Call<LoginInfo>

    /**
     * As with requestToDeleteAddress, the reply is a raw ResponseBody rather than a model.
     */
    @FormUrlEncoded
    @POST("Ordersinfo/cancel_order")
    fun requestToCancleOrder(
        @Header("token_key") tokenKey: String,
        @Field("food_order_id") foodOrderId: String,
        @Field("cancel_reason") cancel_reason: String
    ): Call<ResponseBody>

}
