package com.tordetor.app.ui.account

import java.lang.reflect.Proxy

/**
 * A stand-in for one of the app's source interfaces in tests: each call is recorded by name, and
 * [answer] gives the result of the calls a test cares about (the others answer false, 0, an empty
 * list or Unit).
 */
class Fake<T>(type: Class<T>, private val answer: (String, List<Any?>) -> Any? = { _, _ -> null }) {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    @Suppress("UNCHECKED_CAST")
    val instance: T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        val arguments = args?.toList().orEmpty()
        calls += method.name to arguments
        answer(method.name, arguments) ?: when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            List::class.java -> emptyList<Any>()
            else -> Unit
        }
    } as T

    fun called(name: String) = calls.filter { it.first == name }.map { it.second }
}

inline fun <reified T> fake(noinline answer: (String, List<Any?>) -> Any? = { _, _ -> null }) =
    Fake(T::class.java, answer)
