/*
 * Registers objects in insertion order and returns the first that is an instance of the requested
 * class. Type arguments are erased, so any Store satisfies Store<Log>, and no match throws.
 */
package ch.melvelia.redux.ioc

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * Registry of instances, found by their type.
 */
class IOC {
    private val instances = CopyOnWriteArrayList<Any>()

    operator fun plusAssign(instance: Any) {
        instances += instance
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> resolveType(type: KClass<T>): T =
        instances.firstOrNull { type.java.isInstance(it) } as T?
            ?: throw IllegalStateException("No instance of ${type.java.name} registered")

    inline fun <reified T : Any> resolveType(): T = resolveType(T::class)
}
