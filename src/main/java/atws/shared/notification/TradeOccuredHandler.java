/*
 * Plays a ding sound and vibrates when a trade occurs, if the config enables beeping. The work is
 * posted to a main-looper handler, so playback runs on the main thread. Each new beep releases any
 * player still active, and a completion listener releases a player once it finishes.
 */
package atws.shared.notification;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import atws.shared.R;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.Config;

import trades.ITradeOccuredListener;

public class TradeOccuredHandler implements ITradeOccuredListener {
    /**
     * Holds the player currently sounding, or null; written only from runnables and callbacks on
     * the main thread.
     */
    public volatile MediaPlayer m_mediaPlayer = null;

    public final Handler m_beepHandler = new Handler(Looper.getMainLooper());

    public TradeOccuredHandler() {
    }

    @Override
    public void tradeOccured() {
        if (Config.INSTANCE.beepForTrade()) {
            doBeepAndVibrate();
        }
    }

    public void doBeepAndVibrate() {
        // Defaults to a 500 millisecond vibration.
        doBeepAndVibrate(500);
    }

    public void doBeepAndVibrate(final int vibrateDuration) {
        // The lock covers only building and posting the runnable; playback itself happens later on
        // the main looper.
        synchronized (m_beepHandler) {
            Runnable runnable = new Runnable() {
                public void run() {
                    // Beeps arriving close together cut off the earlier sound rather than
                    // overlapping it.
                    if (m_mediaPlayer != null) {
                        m_mediaPlayer.reset();
                        m_mediaPlayer.release();
                        m_mediaPlayer = null;
                    }
                    final Context context = SharedFactory.getTwsApp().instance();
                    m_mediaPlayer = MediaPlayer.create(context, R.raw.ding);
                    // MediaPlayer.create returns null on failure; the sound is then skipped but
                    // the vibration still runs.
                    if (m_mediaPlayer != null) {
                        m_mediaPlayer.setLooping(false);
                        m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                m_mediaPlayer = null;
                            }
                        });
                        m_mediaPlayer.start();
                    }
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The duration is in milliseconds.
                    vibrator.vibrate(vibrateDuration);
                }
            };
            m_beepHandler.post(runnable);
        }
    }
}
