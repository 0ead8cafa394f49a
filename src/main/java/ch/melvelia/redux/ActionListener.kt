/*
 * Contract for receiving an Action through a single onAction callback.
 */
package ch.melvelia.redux

interface ActionListener {
    fun onAction(action: Action)
}
