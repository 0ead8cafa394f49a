package ch.newphone.sirioclient.fcm

import android.content.Context
import android.media.MediaPlayer
import android.os.Vibrator
import android.util.Log

/**
 * One shared player, so starting a sound stops any earlier sound and vibration.
 */
object NotificationSoundPlayer : MediaPlayer.OnCompletionListener {

    private var player: MediaPlayer? = null

    private var vibrator: Vibrator? = null

    /**
     * start, stop and onCompletion are synchronized so player and vibrator are never changed
     * concurrently.
     */
    @Synchronized
    fun start(context: Context, soundResource: Int) {
        stopPlayer()
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val pattern = longArrayOf(1000L, 1000L) // off 1 sec, on 1 sec.
        // -> start at index 0 which means repeat the pattern starting from our delay-sequence
        vibrator?.vibrate(pattern, 0)
        try {
            // create returns null on failure, so the following calls are null-safe.
            player = MediaPlayer.create(context, soundResource)
            player?.setOnCompletionListener(this)
            player?.start()
        } catch (ex: Exception) {
            Log.d(javaClass.name, "could not start player")
        }

    }

    @Synchronized
    fun stop() {
        stopPlayer()
    }

    private fun stopPlayer() {
        try {
            // The player is stopped while playing and released in every case, a finished one too;
            // the vibrator is cancelled in every case.
            if (player != null) {
                player!!.setOnCompletionListener(null)
                if (player!!.isPlaying) player!!.stop()
                player!!.release()
                player = null
            }
            vibrator?.cancel()
        }
        catch (e: Exception) {
            // the MediaPlayer state may be undefined here, so failures are only logged
            Log.e("NotificationSoundPlayer", e.toString())
        }
    }

    @Synchronized
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        stopPlayer()
    }
}
