/*
 * Shows a full-screen alert built from the launching intent's title, text and count extras, and
 * can appear over the lock screen and wake the display. onCreate inflates the layout, applies the
 * lock-screen and wake settings, clears the app's posted notifications, and only then fills the
 * views and wires the buttons. Cancel stops the shared notification sound player and closes this
 * screen; accept opens MainActivity.
 */
package ch.newphone.sirioclient.ui.fragments

import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.fcm.NotificationSoundPlayer
import ch.newphone.sirioclient.fcm.NotificationUtil
import ch.newphone.sirioclient.ui.MainActivity

class FullScreenNotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen_notification)
        setUpFullscreen()
        // cancelAll removes every notification this app has posted, including the one that may
        // have launched this screen.
        cleanNotifications()
        setUpNotification()
    }

    private fun setUpNotification() {
        val title = intent.getStringExtra(NotificationUtil.TITLE_EXTRA_KEY)
        val text = intent.getStringExtra(NotificationUtil.TEXT_EXTRA_KEY)
        val countStr = intent.getStringExtra(NotificationUtil.COUNT_EXTRA_KEY)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.text).text = text
        findViewById<TextView>(R.id.count_label).text = countStr
        // With no count extra the label has already been set to null, so the whole badge is hidden
        // instead of showing an empty bubble.
        if (countStr == null) {
            findViewById<View>(R.id.count_badge).visibility = View.GONE
        }

        // Accept only starts MainActivity on top; unlike cancel, it neither stops the sound nor
        // finishes this activity.
        findViewById<Button>(R.id.accept_action).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }
        findViewById<Button>(R.id.cancel_action).setOnClickListener {
            NotificationSoundPlayer.stop()
            finish()
        }

    }

    private fun setUpFullscreen() {
        // setShowWhenLocked and setTurnScreenOn exist from API 27 (O_MR1) on. Older releases get
        // the same effect through window flags, and only that path also keeps the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    private fun cleanNotifications() {
        val nManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nManager.cancelAll()
    }
}
