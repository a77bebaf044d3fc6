/*
 * Stores and reads strings in one private SharedPreferences file; LOGIN_STATUS and GET_IDS are the
 * keys other code passes in.
 */
package uk.co.jalvanor.jalvanor.Utility

import android.content.Context

object PreferenceUtil {
    private const val PREFERENCE_NAME = "jalvanor_preferences"
    const val LOGIN_STATUS = "login_status"
    const val GET_IDS = "login_id"

    /**
     * apply() writes to disk in the background, but the next load sees the new value at once.
     */
    fun saveStringValue(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /**
     * The elvis covers a null result from getString, so callers always get a non-null string.
     */
    fun loadStringValue(context: Context, key: String, defaultValue: String): String {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue) ?: defaultValue
    }
}
