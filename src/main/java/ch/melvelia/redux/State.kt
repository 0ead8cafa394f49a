package ch.melvelia.redux

/**
 * Marks the state type that a [Store] holds.
 */
interface State
