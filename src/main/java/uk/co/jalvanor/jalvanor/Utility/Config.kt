/*
 * Builds every backend endpoint and icon address at compile time by joining BASE_URL with a path,
 * so changing BASE_URL moves all of them together.
 */
package uk.co.jalvanor.jalvanor.Utility

object Config {
    /** The one base-address setting: the backend on this machine's loopback. */
    const val BASE_URL = "http://127.0.0.1:18085/"

    const val LOGIN_URL = BASE_URL + "api/login"
    const val FORGOT_PASSWORD = BASE_URL + "api/forgotpassword/"
    const val TENANT_ACCOUNT = BASE_URL + "api/tenant/"
    const val TENANT_RECEIPT = BASE_URL + "api/receipts/"
    const val GET_PAYMENT_ID = BASE_URL + "api/payment"
    const val PAYMENT_URL = BASE_URL + "payment/pay"
    const val CONTACT_ADMIN = BASE_URL + "api/contact"

    /**
     * SHAN_PROPERTY_DETAILS and SHAN_PROPERTY_GALLERY end in a slash so callers can append an id
     * directly; for example, id 101 gives the path property/101, as DetailsTest builds it.
     */
    const val SHAN_RECENT = BASE_URL + "properties/recent"
    const val SHAN_Featured = BASE_URL + "properties/featured"
    const val SHAN_ADMIN = BASE_URL + "agents"
    const val SHAN_PROPERTY_DETAILS = BASE_URL + "property/"
    const val SHAN_PROPERTY_GALLERY = BASE_URL + "gallery/"
    /**
     * Ends in '?'; callers append '&'-joined filters such as &bedroom=3&bathroom=0, as SearchTest
     * does.
     */
    const val SEARCH_API = BASE_URL + "search?"

    /**
     * Icon images are served by the same backend and loaded by address rather than bundled with
     * the app.
     */
    const val BED_ICON = BASE_URL + "images/bed.png"
    const val BATH_TUB = BASE_URL + "images/bath_tub.png"
    const val LOCATION_ICON = BASE_URL + "images/location.png"
    const val CAR_ICON = BASE_URL + "images/car.png"
    const val CAR_FRONT = BASE_URL + "images/car_front.png"
    const val DATE_ICON = BASE_URL + "images/date.png"

    /** A placeholder, not a real key: the YouTube player here is the stand-in in stubs/android. */
    const val YOU_TUBE_API = "PLACEHOLDER_YOUTUBE_API_KEY"
}
