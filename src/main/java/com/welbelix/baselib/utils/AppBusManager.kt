/*
 * Keeps the login session values and app flags as typed SharedPreferences entries through SPUtils,
 * and wraps one shared Gson instance for JSON. Every getter passes a default whose type picks the
 * SPUtils read, so the cast after it matches that default. All storage access reaches the context
 * through AppContext, so AppContext.init must run before any call here.
 */
package com.welbelix.baselib.utils

import android.content.Intent
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.Type

/** The session and app state kept in SharedPreferences, and the JSON helpers. */
class AppBusManager {
    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_RANDOM_KEY = "random_key"
        private const val KEY_FIRST_BOOT = "first_boot"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_APP_ID = "app_id"
        private const val KEY_USER_PHONE = "user_phone"
        private const val KEY_HAS_NEED_PERMS = "has_need_perms"

        const val amountUnit = "¥"

        private val gson = Gson()

        fun getAmountUnit(): String = amountUnit

        /**
         * An absent token reads as the empty string, which isLogin treats as logged out.
         */
        fun getToken(): String = get(KEY_TOKEN, "") as String

        fun setToken(token: String) = put(KEY_TOKEN, token)

        fun isLogin(): Boolean = getToken().isNotEmpty()

        fun getRandomKey(): String = get(KEY_RANDOM_KEY, "") as String

        fun setRandomKey(randomKey: String) = put(KEY_RANDOM_KEY, randomKey)

        /**
         * True until setFirstBoot(false) is stored, so a fresh install counts as first boot.
         */
        fun getFirstBoot(): Boolean = get(KEY_FIRST_BOOT, true) as Boolean

        fun setFirstBoot(firstBoot: Boolean) = put(KEY_FIRST_BOOT, firstBoot)

        fun getUsername(): String? = get(KEY_USERNAME, "") as String?

        fun setUsername(username: String) = put(KEY_USERNAME, username)

        fun setPassword(pwd: String) = put(KEY_PASSWORD, pwd)

        fun setAppId(appId: String) = put(KEY_APP_ID, appId)

        fun getAppId(): String = get(KEY_APP_ID, "") as String

        /**
         * A null phone is saved as the empty string, so reading it back gives "" and not null.
         */
        var userPhone: String?
            get() = get(KEY_USER_PHONE, "") as String?
            set(value) = put(KEY_USER_PHONE, value ?: "")

        /** Whether the permissions the app asks for at start have been granted. */
        fun isHasNeedPerms(): Boolean = get(KEY_HAS_NEED_PERMS, false) as Boolean

        fun setHasNeedPerms(hasNeedPerms: Boolean) = put(KEY_HAS_NEED_PERMS, hasNeedPerms)

        fun toJson(obj: Any?): String = gson.toJson(obj)

        fun <T> fromJson(json: String?, clazz: Class<T>): T? = gson.fromJson(json, clazz)

        /**
         * The Type form is for generic targets built with a TypeToken, as MallApplication does for
         * its goods list.
         */
        fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)

        /**
         * Reads the extra that ext_putJsonExtra wrote under the class-derived key; with no such
         * extra the JSON is null and Gson returns null.
         */
        fun <T> fromJsonWithClassKey(intent: Intent, clazz: Class<T>): T? =
            fromJson(intent.getStringExtra(ext_createJsonKey(clazz)), clazz)

        /** The common pull-to-refresh setup: refresh on, load-more off. */
        fun initRefreshUI(refreshLayout: SmartRefreshLayout) {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(false)
        }

        /**
         * The stored type follows the runtime type of value, so each key must always be written
         * with the same type as its getter's default, or the typed read fails.
         */
        private fun put(key: String, value: Any) = SPUtils.put(AppContext.getInstance().context, key, value)

        private fun get(key: String, defaultValue: Any) = SPUtils.get(AppContext.getInstance().context, key, defaultValue)
    }
}
