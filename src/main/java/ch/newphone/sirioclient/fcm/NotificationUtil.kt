/*
 * Posts and cancels alarm notifications under one shared tag, with the job id as the notification
 * id. A sound file name does double duty: it is the channel id, and it is the name of the raw
 * resource used for both the channel sound and the sound player. Posting a notification also
 * starts NotificationSoundPlayer and briefly wakes the screen. Removing one stops the player only
 * when the last tagged notification goes. Callers should call createNotificationChannel for the
 * same sound file before posting, since channels exist only once created.
 */
package ch.newphone.sirioclient.fcm

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.DEFAULT_VIBRATE
import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.ui.MainActivity
import ch.newphone.sirioclient.ui.fragments.FullScreenNotificationActivity

object NotificationUtil {

     private const val NOTIFICATION_SIRIO_TAG = "sirio_notification"
    const val TITLE_EXTRA_KEY = "title_extra"
    const val TEXT_EXTRA_KEY = "text_extra"
    const val COUNT_EXTRA_KEY = "count_extra"

    private const val fallbackChannelId: String = "default"

    fun removeNotification(id: Int, context: Context) {
        val mNotifyMgr =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // activeNotifications exists only from API 23, so older devices stop the player on every
        // removal.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            val activeNotifications = mNotifyMgr.activeNotifications
            var counter = 0
            for (notification in activeNotifications)
                if (notification.tag == NOTIFICATION_SIRIO_TAG)
                    counter++
            if (counter == 1)
                NotificationSoundPlayer.stop()
        } else
            NotificationSoundPlayer.stop()

        mNotifyMgr.cancel(NOTIFICATION_SIRIO_TAG, id)
    }

    fun makeNotification(
        id: Int, context: Context, alarmTitle: String?, alarmText: String?,
        alarmCount: String?, soundFile: String?
    ) {

        var channelId = fallbackChannelId

        if (soundFile != null)
            // A sound file name selects both the channel and the raw sound. Without one, the
            // "default" channel and the resource named "default" are used.
            channelId = soundFile

        // Creates an Intent for the Activity
        val openURL = Intent(context, MainActivity::class.java)
        openURL.putExtra("openUrl", true)

        val pendingIntentFlags: Int =
            if (android.os.Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT

        // Request code 0 is shared by every regular notification, so with FLAG_UPDATE_CURRENT they
        // all reuse one PendingIntent to MainActivity. FLAG_IMMUTABLE exists only from API 23,
        // hence the version check.
        val pendingIntent =
            PendingIntent.getActivity(context, 0, openURL, pendingIntentFlags)

        val builder = NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.icon_big)
            .setContentTitle(alarmTitle)
            .setContentIntent(pendingIntent)
            .setChannelId(channelId)
            .setDefaults(DEFAULT_VIBRATE)
            .setContentText(alarmText)
            .setPriority(@Suppress("DEPRECATION") NotificationCompat.PRIORITY_MAX)

        builder.setSound(getSoundUri(context, channelId))
        builder.setDefaults(DEFAULT_VIBRATE)

        if (alarmCount != null) {
            builder.setContentInfo(alarmCount)
        }

        builder.color = context.resources.getColor(R.color.main)

        // Unlike the full-screen variant, this passes the channel id, so the player also starts
        // when no sound file was given.
        notify(context, builder, id, channelId)
    }

    private fun wakeUpDevice(context: Context) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
        // ON_AFTER_RELEASE keeps it lit a little longer after release.
        val wakeLock = pm.newWakeLock(
            PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE,
            "appname::WakeLock"
        )
        // The 60000 ms timeout, which is 60 seconds, caps how long the lock could be held. The
        // release on the next line ends it at once, leaving only the after-release screen time.
        wakeLock.acquire(60000L)
        wakeLock.release()
    }

    fun makeFullscreenNotification(
        id: Int,
        context: Context,
        alarmTitle: String?,
        alarmText: String?,
        alarmCount: String?,
        soundFile: String?
    ) {

        // The channel id uses the same fallback rule as makeNotification.
        val channelId = soundFile ?: fallbackChannelId

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(alarmTitle)
            .setContentText(alarmText)
            .setDefaults(DEFAULT_VIBRATE)
            .setPriority(@Suppress("DEPRECATION") NotificationCompat.PRIORITY_HIGH)
            .setSound(getSoundUri(context, channelId))

        if (alarmCount != null)
            builder.setContentInfo(alarmCount)

        val fullScreenIntentFlags =
            if (android.os.Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT

        val fullScreenIntent = Intent(context, FullScreenNotificationActivity::class.java)
        // NO_HISTORY keeps the alarm activity out of the back stack once the user leaves it.
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        fullScreenIntent.putExtra(TITLE_EXTRA_KEY, alarmTitle)
        fullScreenIntent.putExtra(TEXT_EXTRA_KEY, alarmText)
        fullScreenIntent.putExtra(COUNT_EXTRA_KEY, alarmCount)


        // The id as request code gives each alarm its own PendingIntent, so a later alarm's
        // extras don't replace an earlier one's.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                id,
                fullScreenIntent,
                fullScreenIntentFlags
            )
        // Passing true marks the notification as high priority, which lets the system launch the
        // activity directly, for example while the screen is off.
        builder.setFullScreenIntent(pendingIntent, true)

        // Here the raw soundFile is passed, so a null sound file skips the player entirely.
        notify(context, builder, id, soundFile)
    }

    private fun notify(ctx: Context, builder: NotificationCompat.Builder, id: Int, soundFile: String?) {
        val mNotifyMgr =
            ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotifyMgr.notify(NOTIFICATION_SIRIO_TAG, id, builder.build())

        // Playback starts after posting, and each start stops any sound and vibration already
        // running.
        playNotificationSound(ctx, soundFile)
        // wake up the device
        wakeUpDevice(ctx)
    }

    private val smallIcon: Int
        get() = when {
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP -> R.drawable.ic_launcher_foreground
            else -> R.drawable.ic_launcher_foreground
        }

    private fun playNotificationSound(ctx: Context, soundFile: String?) {

        // if we have no sound, than do not play any sound
        if (soundFile == null)
            return

        val soundResource = getSoundResource(ctx, soundFile)
        NotificationSoundPlayer.start(ctx, soundResource)
    }

    private fun getSoundResource(ctx: Context, soundFile: String?): Int {
        // The lookup goes by name in the app's raw resources and gives 0 when no resource has that
        // name.
        return ctx.resources.getIdentifier(soundFile, "raw", ctx.packageName)
    }


    private fun getSoundUri(ctx: Context, soundFile: String?): Uri {
        return Uri.parse("android.resource://" + ctx.packageName + "/" + getSoundResource(ctx, soundFile))
    }

    @SuppressLint("NewApi")
    fun createNotificationChannel(context: Context, soundFile: String?) {
        // Notification channels exist only from Android O; on older versions, the sound set on the
        // builder is used instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // A channel's sound cannot change after creation, so each sound file gets its own
            // channel id; without one the channel is the fallback that makeNotification posts on.
            val channelId = soundFile ?: fallbackChannelId
            // IMPORTANCE_HIGH lets the alarm appear as a heads-up notification. The channel's
            // visible name is the same as its id.
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)

            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

            channel.setSound(getSoundUri(context, channelId), audioAttributes)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Creating a channel whose id already exists does not change its sound, so repeat
            // calls for the same sound file are harmless.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
