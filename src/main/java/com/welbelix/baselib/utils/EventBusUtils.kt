/*
 * Wraps register and unregister on the default EventBus so that repeated or unneeded calls do
 * nothing.
 */
package com.welbelix.baselib.utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registers the base screens with the default EventBus, but only those that have @Subscribe
 * methods (EventBus refuses a subscriber without any).
 */
object EventBusUtils {

    @JvmStatic
    fun register(subscriber: Any) {
        // EventBus throws on a second registration, so an object already registered is skipped.
        if (hasSubscribeMethods(subscriber.javaClass) && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    private fun hasSubscribeMethods(clazz: Class<*>): Boolean =
        generateSequence(clazz) { it.superclass }
            .takeWhile { !it.name.startsWith("android.") && !it.name.startsWith("java.") }
            .any { c -> c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }
}
