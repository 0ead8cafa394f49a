/*
 * Resolves an IOC instance for Android components: the component itself is asked first whether it
 * is an IOCProvider, then its application context, and lookup throws IllegalStateException when
 * neither provides one.
 */
package ch.melvelia.redux.ioc

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface IOCProvider {

    companion object {

        /**
         * Resolve the IOC instance from context
         */
        fun iocOfContext(context: Context?): IOC {
            // A null context skips both checks and throws.
            return (context as? IOCProvider)?.ioc
                ?: (context?.applicationContext as? IOCProvider)?.ioc
                ?: throw IllegalStateException("NO IOCProvider present")
        }

        /**
         * Resolve the IOC instance from fragment
         */
        fun iocOfContext(fragment: Fragment): IOC {
            // A detached fragment has a null context, so this throws unless the fragment itself
            // provides one.
            return (fragment as? IOCProvider)?.ioc
                ?: iocOfContext(fragment.context)
        }

        /**
         * Resolve the IOC instance from activity
         */
        fun iocOfContext(activity: FragmentActivity): IOC {
            return (activity as? IOCProvider)?.ioc
                ?: iocOfContext(activity.applicationContext)
        }
    }

    val ioc: IOC
}
