/*
 * Carries one notification's data, filled by Gson from snake_case JSON keys and passed between
 * Android components as a Parcelable. Gson builds it through the no-arg primary constructor and
 * then sets each field by its key. The Parcel constructor and writeToParcel move the same nine
 * strings in one fixed order, and CREATOR uses that order to rebuild an instance. Every field is a
 * nullable String, so showNotification and navigationIntentId stay text that callers must
 * interpret.
 */
package com.norvazo.citypointrestaurant.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationInfo() : Parcelable {

    @Expose
    @SerializedName("notification_type")
    var notificationType: String? = ""
    @Expose
    @SerializedName("notification_message")
    var notificationMessage: String? = ""
    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = ""
    @Expose
    @SerializedName("web_url")
    var webUrl: String? = ""
    @Expose
    @SerializedName("navigation_activity_name")
    var navigationActivityName: String? = ""
    @Expose
    @SerializedName("show_notification")
    var showNotification: String? = ""
    @Expose
    @SerializedName("navigation_intent_id")
    var navigationIntentId: String? = ""
    @Expose
    @SerializedName("navigation_intent_name")
    var navigationIntentName: String? = ""

    /**
     * Unlike the other fields this one starts as null, not an empty string, so JSON without the
     * key leaves the title null.
     */
    @Expose
    @SerializedName("notification_title")
    var notificationTitle:String?=null

    /**
     * Reads fields in exactly the order writeToParcel writes them. The title comes second here
     * even though it is declared last, and changing one list without the other shifts every later
     * value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        notificationType = parcel.readString()
        notificationTitle = parcel.readString()
        notificationMessage = parcel.readString()
        imageUrl = parcel.readString()
        webUrl = parcel.readString()
        navigationActivityName = parcel.readString()
        showNotification = parcel.readString()
        navigationIntentId = parcel.readString()
        navigationIntentName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(notificationType)
        parcel.writeString(notificationTitle)
        parcel.writeString(notificationMessage)
        parcel.writeString(imageUrl)
        parcel.writeString(webUrl)
        parcel.writeString(navigationActivityName)
        parcel.writeString(showNotification)
        parcel.writeString(navigationIntentId)
        parcel.writeString(navigationIntentName)
    }

    /**
     * Zero means the parcel holds no file descriptors, which matches a body that writes only
     * strings.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to unparcel, and naming the companion CREATOR
     * makes Kotlin emit that field.
     */
    companion object CREATOR : Parcelable.Creator<NotificationInfo> {
        override fun createFromParcel(parcel: Parcel): NotificationInfo {
            return NotificationInfo(parcel)
        }

        /**
         * Slots start null and are filled by the caller when a typed array is unparcelled.
         */
        override fun newArray(size: Int): Array<NotificationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
