/*
 * Handles Firebase Cloud Messaging data messages and token changes, and sends their effects into
 * the store resolved from the application's IOC container. A token, whether new or fetched on
 * demand, gets a prefix and is dispatched as a push-token update followed by a token-received
 * action. Each message either shows an alarm or removes one, through NotificationUtil, keyed by
 * its job id. In both cases the service then reports delivery to the store.
 */
package ch.newphone.sirioclient.fcm

import android.content.Context
import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.FCMAction
import ch.newphone.sirioclient.redux.RequestAction
import ch.newphone.sirioclient.redux.UserAction
import ch.melvelia.redux.Store
import ch.melvelia.redux.ioc.IOCProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val migrationPrefix = "fb:"

        @JvmStatic
        fun uploadToken(context: Context) {
            // The token is fetched asynchronously. A task that is not successful dispatches
            // nothing and is not retried here.
            FirebaseMessaging.getInstance().token.addOnCompleteListener {

                if (it.isSuccessful) {
                    // got new token
                    val newToken = it.result

                    sendToken(newToken, context)

                }
            }
        }

        fun sendToken(token: String?, context: Context) {
            // The prefix is joined to the token as a string, so a null token becomes the prefix
            // followed by "null".
            val newToken = migrationPrefix + token
            val store = IOCProvider.iocOfContext(context).resolveType<Store<AppState>>()
            store.dispatch(UserAction.UpdatePushToken(newToken))
            store.dispatch(FCMAction.TokenReceived)

        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Missing or non-numeric values fall back to 0. For example, remove_push "1" removes the
        // alarm, while "abc" or no key shows it. Without a job_id, the notification id is 0.
        val removeNotif = remoteMessage.data["remove_push"]?.toIntOrNull() ?: 0
        val jobId = remoteMessage.data["job_id"]?.toIntOrNull() ?: 0

        val store = IOCProvider.iocOfContext(applicationContext).resolveType<Store<AppState>>()

        if (removeNotif == 0)
            showNotification(store, jobId, remoteMessage)
        else
            removeNotification(jobId)

        // Delivery is reported in both branches, with the job id as a string, which is "0" when
        // the message had none.
        store.dispatch(RequestAction.PushDelivered(jobId.toString()))
    }

    private fun removeNotification(jobId: Int) {
        NotificationUtil.removeNotification(jobId, applicationContext)
    }

    private fun showNotification(store: Store<AppState>, jobId: Int, remoteMessage: RemoteMessage) {
        val title: String = getString(R.string.app_name)
        val text: String? = remoteMessage.data["text"]
        val soundFile: String? = remoteMessage.data["soundfile"]
        val isForeground = store.stateObservable.value?.system?.isInForeground ?: false
        // While the app is in the foreground, no notification is posted. Only the bundled sound
        // with looping vibration plays, until it ends or removeNotification stops it.
        if (isForeground) {
            NotificationSoundPlayer.start(applicationContext, R.raw.sound34)
            return
        }
        // The channel is created before posting, because on Android O and later a notification on
        // a channel that does not exist is not shown.
        NotificationUtil.createNotificationChannel(applicationContext, soundFile)
        // Only an explicit true selects the full-screen variant; a false value or missing state
        // posts a regular notification.
        if (store.stateObservable.value?.user?.showFullScreenNotifications == true) {
            NotificationUtil.makeFullscreenNotification(jobId, applicationContext, title, text, null, soundFile)
        } else {
            NotificationUtil.makeNotification(jobId, applicationContext, title, text, null, soundFile)
        }
    }


    override fun onNewToken(token: String) {
        sendToken(token, applicationContext)
    }
}
