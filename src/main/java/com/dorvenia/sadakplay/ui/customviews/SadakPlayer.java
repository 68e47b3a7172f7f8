/*
 * Wraps one MediaPlayer at a time behind the MediaController interface and the gesture handling.
 * setUri releases any earlier player, builds a new one and prepares it asynchronously; until
 * onPrepared runs, start and seekTo only record intent in startWhenPrepared and startPosition,
 * which onPrepared then carries out. pendingSeek stands in for the reported position after a seek
 * made while stopped, and start uses it as the point playback resumes from. Play time is kept as
 * closed spans plus one open span: start opens it, and pause, completion, error and release close
 * it through endSpan. The surface may exist before or after the player, so both setUri and
 * surfaceCreated attach the display.
 */
package com.dorvenia.sadakplay.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * The built-in player's view: a MediaPlayer drawing into a SurfaceView. A tap shows the media
 * controls; sliding up or down sets the brightness on the left half and the volume on the right
 * half. It counts the time played in this session and the lowest position playback started from,
 * which the play-time log records.
 */
public class SadakPlayer extends FrameLayout implements MediaController.MediaPlayerControl, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final Logger LOG = LoggerFactory.getLogger(SadakPlayer.class);

    private final MediaController mediaController;
    private final GestureDetector gestureDetector;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and release; start, seekTo, isPlaying, getCurrentPosition and
     * getDuration check it before touching the player.
     */
    private boolean prepared;
    /**
     * Set when start comes before preparation; pause and release clear it, so a pause before
     * preparation cancels the queued start.
     */
    private boolean startWhenPrepared;
    /**
     * Where playback is to begin, until the player is prepared.
     */
    private int startPosition;
    /**
     * A seek made while not playing, -1 for none: the next start begins there (the player may
     * still report the old position).
     */
    private int pendingSeek = -1;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    /**
     * Milliseconds played in the finished spans of this session; playingSince is the clock when
     * the current span began, 0 while not playing.
     */
    private long playedBefore;
    private long playingSince;
    /**
     * -1 until the first start; noteStart only ever lowers it.
     */
    private int lowestStartPosition = -1;
    /**
     * Brightness (0..1) or volume index when the current slide began.
     */
    private float slideStartValue;

    public SadakPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The display is attached from the holder callbacks, once the surface actually exists.
        surfaceView.getHolder().addCallback(this);
        mediaController = new MediaController(context);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The starting value is taken on touch-down so each onScroll applies the whole
                // slide so far, measured from the down event, rather than adding small steps.
                slideStartValue = onLeftHalf(e) ? currentBrightness() : getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mediaController.isShowing()) {
                    mediaController.hide();
                } else {
                    mediaController.show();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                // A slide over the whole height covers the whole range; up raises.
                float change = (down.getY() - move.getY()) / getHeight();
                if (onLeftHalf(down)) {
                    WindowManager.LayoutParams attributes = getHostWindow().getAttributes();
                    // Starting at 0.5 and sliding up a quarter of the height gives 0.75; the
                    // result is held between 0.01 and 1.
                    attributes.screenBrightness = Math.max(0.01f, Math.min(1f, slideStartValue + change));
                    getHostWindow().setAttributes(attributes);
                } else {
                    AudioManager audioManager = getAudioManager();
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // With a maximum of 15, a start of 7 and a slide up a third of the height
                    // gives round(7 + 5) = 12, then clamped to 0..15.
                    int volume = Math.round(slideStartValue + change * max);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }
        });
    }

    private boolean onLeftHalf(MotionEvent e) {
        return e.getX() < getWidth() / 2f;
    }

    private float currentBrightness() {
        float brightness = getHostWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system setting (0..255).
        return brightness >= 0 ? brightness : getSystemBrightness() / 255f;
    }

    protected int getSystemBrightness() {
        return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    protected Window getHostWindow() {
        // Casts the context to Activity, so a view built with any other context throws
        // ClassCastException on the first gesture.
        return ((Activity) getContext()).getWindow();
    }

    protected AudioManager getAudioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector claims the down event and the view keeps getting
        // the rest of the gesture.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setUri(Uri uri) {
        setUri(uri, 0);
    }

    public void setUri(Uri uri, MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
        // The listener is stored before preparing starts, so onPrepared finds it.
        setUri(uri, 0);
    }

    /**
     * Opens the video and prepares it in the background; once prepared it is at startMs and the
     * prepared listener is told.
     */
    public void setUri(Uri uri, int startMs) {
        // release closes any open span and frees the old player but keeps playedBefore and
        // lowestStartPosition, so the session totals run across videos.
        release();
        startPosition = startMs;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Without a surface yet, surfaceCreated attaches it later.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LOG.error("Can't open " + uri, e);
            // Reported from the main loop, as the player's own errors are, so listeners set right
            // after this call hear it.
            final MediaPlayer failed = mediaPlayer;
            post(new Runnable() {
                @Override
                public void run() {
                    onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Position 0 needs no seek; pendingSeek makes getCurrentPosition and the next start use
        // startPosition while the seek is still under way.
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            pendingSeek = startPosition;
        }
        // The listener runs before any queued start, so getDuration and getCurrentPosition already
        // answer inside it.
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
        if (startWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Closes the open span so the session total stops growing.
        endSpan();
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LOG.error("Player error " + what + " " + extra);
        endSpan();
        // With no listener, or a listener returning false, an error raised by the player itself is
        // followed by MediaPlayer calling onCompletion.
        return onErrorListener != null && onErrorListener.onError(mp, what, extra);
    }

    /**
     * Before the player is prepared, playback begins as soon as it is.
     */
    @Override
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        startWhenPrepared = false;
        if (!mediaPlayer.isPlaying()) {
            // A seek to 90000 made while paused makes 90000 the start point even if the player
            // still reports the old position.
            noteStart(pendingSeek >= 0 ? pendingSeek : mediaPlayer.getCurrentPosition());
            pendingSeek = -1;
            mediaPlayer.start();
            // Opens the span that endSpan or getTotalPlayedForSession later measures.
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        // Only a playing player is paused; before preparation this just cancels the queued start
        // above.
        if (isPlaying()) {
            mediaPlayer.pause();
            endSpan();
        }
    }

    public void resume() {
        start();
    }

    public void stopPlayback() {
        release();
    }

    private void release() {
        endSpan();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared so a later start or seekTo waits for the next preparation instead of using a
        // freed player.
        prepared = false;
        startWhenPrepared = false;
        pendingSeek = -1;
    }

    private void endSpan() {
        // playingSince of 0 means no open span, so repeated calls add nothing.
        if (playingSince > 0) {
            playedBefore += SystemClock.elapsedRealtime() - playingSince;
            playingSince = 0;
        }
    }

    private void noteStart(int from) {
        // The first start always sets it; later starts replace it only when earlier in the video.
        if (lowestStartPosition < 0 || from < lowestStartPosition) {
            lowestStartPosition = from;
        }
    }

    @Override
    public void seekTo(int ms) {
        // Before preparation the target replaces startPosition, which onPrepared then seeks to.
        if (!prepared) {
            startPosition = ms;
            return;
        }
        // While playing, a seek begins a new stretch from ms, so it counts now; while stopped it
        // waits in pendingSeek for start to count it.
        if (mediaPlayer.isPlaying()) {
            noteStart(ms);
        } else {
            pendingSeek = ms;
        }
        mediaPlayer.seekTo(ms);
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        if (!prepared) {
            return startPosition;
        }
        return pendingSeek >= 0 ? pendingSeek : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // -1 tells the controller the length isn't known yet.
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    /**
     * Milliseconds actually played since this view was made.
     */
    public long getTotalPlayedForSession() {
        // Adds the open span up to now, so the total grows while playing.
        return playedBefore + (playingSince > 0 ? SystemClock.elapsedRealtime() - playingSince : 0);
    }

    /**
     * The lowest position (ms) playback started from in this session, 0 before any start.
     */
    public long getLowestStartPosition() {
        // Turns the unset -1 into 0.
        return Math.max(lowestStartPosition, 0);
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // 0 when there is no player.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached so it doesn't keep drawing into a surface that is gone.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The controller is anchored to this view, so it is hidden before release frees the player
        // and closes the open span.
        mediaController.hide();
        release();
        super.onDetachedFromWindow();
    }
}
