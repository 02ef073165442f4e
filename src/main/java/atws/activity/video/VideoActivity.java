/*
 * Activity that builds a full-size VideoView with media controls in code, plays the intent's URL
 * and carries the playback position across recreation through the saved state. The prepared
 * callback seeks and starts, leaving the screen may switch to picture-in-picture, each mode change
 * is copied into PipUtils, and completion finishes the activity.
 */
package atws.activity.video;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.PipUtils;

/**
 * Plays the video of the intent's URL (EXTRA_VIDEO_URL) with the media controls. When the user
 * leaves the screen while it plays it goes on in picture-in-picture (where allowed); finished, the
 * main task comes back to the front.
 */
public class VideoActivity extends BaseActivity<BaseSubscription> {
    public static final String EXTRA_VIDEO_URL = "atws.activity.video.url";
    /**
     * Bundle key for the playback position in milliseconds, written on save and read back in
     * onCreateGuarded.
     */
    private static final String STATE_POSITION = "atws.activity.video.position";

    private VideoView m_videoView;

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, VideoActivity.class).putExtra(EXTRA_VIDEO_URL, url);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(this);
        m_videoView = new VideoView(this);
        root.addView(m_videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(m_videoView);
        m_videoView.setMediaController(controller);
        // A missing URL finishes the activity at once; no listeners are set, so nothing plays.
        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (url == null) {
            finish();
            return;
        }
        // Position 0 on a fresh start; after recreation, the saved position, e.g. 42000 resumes 42
        // seconds in.
        final int position = savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION) : 0;
        m_videoView.setVideoURI(Uri.parse(url));
        // Playback starts only once the media is prepared, after seeking to the restored position.
        m_videoView.setOnPreparedListener(player -> {
            m_videoView.seekTo(position);
            m_videoView.start();
        });
        m_videoView.setOnCompletionListener(player -> {
            // Only in picture-in-picture is the main task brought back to the front before
            // finishing.
            if (isInPictureInPictureMode()) {
                PipUtils.moveMainTaskToFront(VideoActivity.class);
            }
            finish();
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (m_videoView != null) {
            outState.putInt(STATE_POSITION, m_videoView.getCurrentPosition());
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Picture-in-picture is entered only while the video plays and PipUtils allows it.
        if (m_videoView != null && m_videoView.isPlaying() && PipUtils.allowPip()) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, android.content.res.Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Copies the mode into the shared PipUtils flag on every change, entering and leaving.
        PipUtils.s_pictureInPicture = isInPictureInPictureMode;
    }

    @Override
    public void onDestroy() {
        if (m_videoView != null) {
            // Playback is stopped before the base teardown runs.
            m_videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
