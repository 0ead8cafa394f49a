/*
 * Starts a SirioServer on a free port with one user, logs the app in through the store and passes
 * push data to MyFirebaseMessagingService. It then inspects Robolectric's notification manager,
 * media players and vibrator, along with the job ids the server received. Media players are
 * captured as they are created, and sound looks only at the newest one. Full-screen tests replace
 * NotificationManager's cached service with a proxy, and tearDown clears that cache again.
 */
package ch.newphone.sirioclient

import android.app.INotificationManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.TextView
import ch.newphone.sirioclient.AppHost.app
import ch.newphone.sirioclient.AppHost.state
import ch.newphone.sirioclient.AppHost.store
import ch.newphone.sirioclient.AppHost.waitUntil
import ch.newphone.sirioclient.fcm.MyFirebaseMessagingService
import ch.newphone.sirioclient.redux.RequestAction
import ch.newphone.sirioclient.redux.User
import ch.newphone.sirioclient.redux.UserAction
import ch.newphone.sirioclient.redux.sagas.PersistenceSaga
import ch.newphone.sirioclient.ui.MainActivity
import ch.newphone.sirioclient.ui.fragments.FullScreenNotificationActivity
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import sirio.SirioServer

/**
 * Push alerts. Google Play services, which deliver FCM messages, are not here: the test starts the
 * service as Android does and hands it the messages.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var server: SirioServer
    /**
     * Every ShadowMediaPlayer created during the test, in creation order, filled by the create
     * listener set in setUp.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    private val notifications get() = shadowOf(manager)
    /**
     * State of the newest player if it plays R.raw.sound34, otherwise null; a newer player for
     * another source hides an older one.
     */
    private val sound get() = players.lastOrNull()?.takeIf { it.sourceResId == R.raw.sound34 }?.state

    @Before
    fun setUp() {
        // One user line, login and password followed by three flags, written to a temporary file
        // that the server reads.
        val users = File.createTempFile("users", ".txt").apply { writeText("alice alice-pw false false true\n") }
        // Port 0 lets the system pick a free port, which is read back through port().
        server = SirioServer(users.toPath(), 0)
        // Every media source reports a 1000 ms duration and no preparation delay, so players can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
    }

    @After
    fun tearDown() {
        AppHost.close()
        server.stop()
        // Clears the cached service so the next lookup builds a new one instead of reusing the
        // proxy from allowFullScreenIntents.
        service.set(null, null)
    }

    private fun launchLoggedIn() = AppHost.launch().also {
        // The URL carries the scheme and the server's chosen port; the login runs on IO threads,
        // hence the wait.
        store.dispatch(UserAction.UpdateURL("http://127.0.0.1:${server.port()}"))
        store.dispatch(RequestAction.Login(User(id = "app-1", login = "alice", password = "alice-pw")))
        waitUntil { state.user.isLoggedIn }
    }

    private fun receive(vararg data: Pair<String, String>) {
        // All values are put as strings, so job_id "42" arrives as text.
        val bundle = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        // setupService creates the service and calls onCreate before the message is handed over.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun backgroundMessageNotifiesAndIsReportedAndRemoved() {
        // Pausing and stopping the activity puts the app in the background, where a message posts
        // a notification.
        launchLoggedIn().pause().stop()
        receive("text" to "Fire in hall 2", "job_id" to "42", "soundfile" to "sound34")

        // The notification is found under tag sirio_notification with the job id as its number:
        // job_id "42" gives id 42.
        val notification = notifications.getNotification("sirio_notification", 42)!!
        assertEquals("Sirio", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Fire in hall 2", notification.extras.getString(Notification.EXTRA_TEXT))
        // The soundfile value is used both as the channel id and as the channel's name.
        assertEquals("sound34", notification.channelId)
        assertEquals("sound34", manager.getNotificationChannel("sound34").name)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertEquals(ShadowMediaPlayer.State.STARTED, sound)
        // The server records each reported job id in order of arrival.
        waitUntil { server.deliveredJobs == listOf("42") }

        // A removal message for the same job cancels the notification and stops the sound, and it
        // is reported as well, so 42 appears twice.
        receive("remove_push" to "1", "job_id" to "42")
        assertNull(notifications.getNotification("sirio_notification", 42))
        assertTrue(sound != ShadowMediaPlayer.State.STARTED)
        waitUntil { server.deliveredJobs == listOf("42", "42") }
    }

    @Test
    fun backgroundMessageWithoutSoundFileUsesTheDefaultChannel() {
        launchLoggedIn().pause().stop()
        receive("text" to "Fire in hall 3", "job_id" to "43")

        val notification = notifications.getNotification("sirio_notification", 43)!!
        assertEquals("Fire in hall 3", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("default", notification.channelId)
        assertEquals("default", manager.getNotificationChannel("default").name)
        waitUntil { server.deliveredJobs == listOf("43") }
    }

    @Test
    fun foregroundMessagePlaysSoundAndVibratesOnly() {
        launchLoggedIn()
        receive("text" to "Fire", "job_id" to "7", "soundfile" to "sound34")
        // In the foreground no notification is posted; the alert is sound and vibration only.
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals(ShadowMediaPlayer.State.STARTED, sound)
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        waitUntil { server.deliveredJobs == listOf("7") }
    }

    @Test
    fun newTokenIsStoredAndSentWithTheNextUpdate() {
        launchLoggedIn()
        // uploadToken runs first; the token then given to onNewToken is stored with the fb:
        // prefix.
        MyFirebaseMessagingService.uploadToken(app)
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-1")
        assertEquals("fb:token-1", state.user.pushToken)
        // The next update request carries the stored token to the server's session for id app-1.
        store.dispatch(RequestAction.Update(true))
        waitUntil { server.sessions["app-1"]!!.pushToken == "fb:token-1" }
    }

    /**
     * Reflective handle on NotificationManager's static cached service, replaced in
     * allowFullScreenIntents and reset in tearDown.
     */
    private val service = NotificationManager::class.java.getDeclaredField("sService").apply { isAccessible = true }

    /** The device's answer to canUseFullScreenIntent, which Robolectric's service doesn't give. */
    private fun allowFullScreenIntents() {
        // getService returns the current service, which the proxy forwards to.
        val real = NotificationManager::class.java.getDeclaredMethod("getService").invoke(null)
        // The proxy answers true for canUseFullScreenIntent and passes every other call to the
        // real service; args is null for methods without parameters, hence the empty array.
        service.set(null, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotificationManager::class.java)) { _, method, args ->
            if (method.name == "canUseFullScreenIntent") true else method.invoke(real, *(args ?: emptyArray()))
        })
    }

    @Test
    fun fullScreenSettingAndAlarm() {
        val controller = launchLoggedIn()
        val activity = controller.get()
        activity.findViewById<View>(R.id.settings_button).performClick()
        waitUntil { true }
        activity.findViewById<View>(R.id.fullscreen_layout).performClick()
        // While full-screen intents are not allowed, tapping the row opens the system settings
        // page for them and the setting stays off.
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, shadowOf(activity).nextStartedActivity.action)
        assertFalse(state.user.showFullScreenNotifications)

        allowFullScreenIntents()
        // Once they are allowed, the checkbox turns the setting on, and the persisted state holds
        // it too.
        activity.findViewById<View>(R.id.fullscreen_checkbox).performClick()
        waitUntil { true }
        assertTrue(state.user.showFullScreenNotifications)
        assertTrue(PersistenceSaga.loadState(app).user.showFullScreenNotifications)

        controller.pause().stop()
        receive("text" to "Fire", "job_id" to "9", "soundfile" to "sound34")
        // In the background, job 9's notification carries a full-screen intent to the alert
        // activity with the message text.
        val alarm = shadowOf(notifications.getNotification("sirio_notification", 9)!!.fullScreenIntent).savedIntent
        assertEquals(FullScreenNotificationActivity::class.java.name, alarm.component!!.className)
        assertEquals("Fire", alarm.getStringExtra("text_extra"))
        receive("text" to "Smoke", "job_id" to "10")
        // The later message for job 10 leaves notification 9's intent extras unchanged.
        assertEquals("Fire", shadowOf(notifications.getNotification("sirio_notification", 9)!!.fullScreenIntent).savedIntent.getStringExtra("text_extra"))
        val withoutSound = notifications.getNotification("sirio_notification", 10)!!
        // A message without soundfile still gets a full-screen intent, on the default channel.
        assertEquals("default", withoutSound.channelId)
        assertEquals(FullScreenNotificationActivity::class.java.name, shadowOf(withoutSound.fullScreenIntent).savedIntent.component!!.className)

        controller.restart().resume()
        activity.findViewById<View>(R.id.fullscreen_layout).performClick()
        // Back in the foreground, the same row switches the setting off.
        assertFalse(state.user.showFullScreenNotifications)
    }

    @Test
    fun fullScreenAlarmShowsTheAlertAndItsButtonsWork() {
        AppHost.launch()
        val intent = Intent(app, FullScreenNotificationActivity::class.java)
            .putExtra("title_extra", "Sirio").putExtra("text_extra", "Fire").putExtra("count_extra", "3")
        // The alert activity is started directly with the extras that a notification's full-screen
        // intent carries.
        val alarm = AppHost.start(FullScreenNotificationActivity::class.java, intent).get()
        assertEquals("Fire", alarm.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("3", alarm.findViewById<TextView>(R.id.count_label).text.toString())
        alarm.findViewById<View>(R.id.accept_action).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(alarm).nextStartedActivity.component!!.className)
        // A message that arrives while the alert is shown starts the sound; cancel then finishes
        // the activity and stops that sound.
        receive("text" to "Fire", "job_id" to "3")
        assertEquals(ShadowMediaPlayer.State.STARTED, sound)
        alarm.findViewById<View>(R.id.cancel_action).performClick()
        assertTrue(alarm.isFinishing)
        assertTrue(sound != ShadowMediaPlayer.State.STARTED)

        intent.removeExtra("count_extra")
        val withoutCount = AppHost.start(FullScreenNotificationActivity::class.java, intent).get()
        // Without count_extra the count badge is hidden.
        assertEquals(View.GONE, withoutCount.findViewById<View>(R.id.count_badge).visibility)
    }
}
