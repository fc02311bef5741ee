// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video): plays its URL through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Builds its own small view tree in code: a texture view for the picture, a loading spinner, and
 * start, back and fullscreen buttons. A tap on the start button plays, pauses or resumes according
 * to the current state. GSYVideoPlayer's StandardGSYVideoPlayer also shows a seek bar, a progress
 * line and a title view, and none of these exist in this stub.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "StandardGSYVideoPlayer";

    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPAREING = 1;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 5;
    private static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    private static final int CURRENT_STATE_ERROR = 7;

    private final TextureView textureView;
    private final ImageView startButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final ProgressBar loading;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String url;
    private long seekOnStart;
    private int state = CURRENT_STATE_NORMAL;
    private int videoWidth;
    private int videoHeight;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        int button = Math.round(48 * getResources().getDisplayMetrics().density);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(button, button, Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setOnClickListener(v -> clickStart());
        addView(startButton, new LayoutParams(button, button, Gravity.CENTER));

        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(button, button, Gravity.TOP | Gravity.START));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.END));

        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * Both cacheWithPlay and title are ignored here, so nothing is cached and no title is shown.
     * GSYVideoPlayer, by contrast, can cache the stream while it plays and shows the title in its
     * top bar.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        releasePlayer();
        this.url = url;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        if (url == null || url.isEmpty()) return;
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            if (seekOnStart > 0) {
                mp.seekTo((int) seekOnStart);
                seekOnStart = 0;
            }
            mp.start();
            setState(CURRENT_STATE_PLAYING);
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            videoWidth = w;
            videoHeight = h;
            fitTexture();
        });
        player.setOnCompletionListener(mp -> setState(CURRENT_STATE_AUTO_COMPLETE));
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "play error what=" + what + " extra=" + extra);
            setState(CURRENT_STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            if (surface != null) player.setSurface(surface);
            setState(CURRENT_STATE_PREPAREING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "play failed: " + url, e);
            releasePlayer();
            setState(CURRENT_STATE_ERROR);
        }
    }

    public void onVideoPause() {
        if (mediaPlayer != null && state == CURRENT_STATE_PLAYING) {
            try {
                mediaPlayer.pause();
                setState(CURRENT_STATE_PAUSE);
            } catch (IllegalStateException e) {
                Log.w(TAG, "pause failed", e);
            }
        }
    }

    /**
     * This is private, so playback can only be resumed through a tap on the start button.
     * GSYVideoPlayer instead offers a public onVideoResume for callers, such as an activity coming
     * back to the foreground.
     */
    private void resume() {
        if (mediaPlayer != null && state == CURRENT_STATE_PAUSE) {
            try {
                mediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
            } catch (IllegalStateException e) {
                Log.w(TAG, "resume failed", e);
            }
        }
    }

    public void release() {
        releasePlayer();
        setState(CURRENT_STATE_NORMAL);
    }

    public long getCurrentPositionWhenPlaying() {
        if (mediaPlayer == null || (state != CURRENT_STATE_PLAYING && state != CURRENT_STATE_PAUSE)) return 0;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isInPlayingState() {
        return mediaPlayer != null && state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_ERROR
                && state != CURRENT_STATE_AUTO_COMPLETE;
    }

    public View getStartButton() {
        return startButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    private void clickStart() {
        switch (state) {
            case CURRENT_STATE_PLAYING: onVideoPause(); break;
            case CURRENT_STATE_PAUSE: resume(); break;
            case CURRENT_STATE_PREPAREING: break;
            default: startPlayLogic(); break;
        }
    }

    private void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed", e);
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        loading.setVisibility(newState == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        startButton.setVisibility(newState == CURRENT_STATE_PREPAREING ? INVISIBLE : VISIBLE);
        startButton.setImageResource(newState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Keeps the video's aspect ratio inside the player. */
    private void fitTexture() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || videoWidth <= 0 || videoHeight <= 0) return;
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        if ((long) videoWidth * h > (long) videoHeight * w) {
            lp.width = w;
            lp.height = (int) ((long) w * videoHeight / videoWidth);
        } else {
            lp.height = h;
            lp.width = (int) ((long) h * videoWidth / videoHeight);
        }
        textureView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitTexture);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
