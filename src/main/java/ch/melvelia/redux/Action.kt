package ch.melvelia.redux

/**
 * Marks everything that can be dispatched to a [Store].
 */
interface Action
