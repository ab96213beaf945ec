/*
 * Supplies the portrait and landscape layouts of the fullscreen video screen and holds the views
 * found in whichever one was inflated. bindViews looks up each view by id under the given root and
 * stores it, and each getter returns its stored field with no lookup of its own. VideoManager
 * keeps one instance shared by every video, so each bindViews call replaces the views that all of
 * them see.
 */
package net.sydalor.sdk.video;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import net.sydalor.sdk.R;
import net.sydalor.sdk.injectable.NtvFullscreenVideoInjectable;

/**
 * The SDK's fullscreen video screen, portrait and landscape. Its views are null until the first
 * bindViews, so callers check them.
 */
public class DefaultFullscreenVideoInjectable implements NtvFullscreenVideoInjectable {
    /**
     * The root passed to bindViews, returned by getView.
     */
    private View view;
    private TextView titleLabel, authorLabel, previewTextLabel, currentTimeView, durationTimeView;
    private TextureView textureView;
    private ImageButton playPauseButton, exitButton, infoButton;
    private Button shareButton, learnMoreButton;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private FrameLayout mediaControllerWrapper;

    /**
     * Both layouts are bound by the same ids, and an id that a layout lacks is stored as null, so
     * the two must keep matching ids.
     */
    @Override public int getLayout(Context context) { return R.layout.sdk_fullscreen_video_portrait; }
    @Override public int getLandscapeLayout(Context context) { return R.layout.sdk_fullscreen_video_landscape; }

    /**
     * Only looks up and stores views: it sets no listeners, text or visibility.
     */
    @Override
    public void bindViews(View v) {
        view = v;
        titleLabel = v.findViewById(R.id.sdk_video_title);
        authorLabel = v.findViewById(R.id.sdk_video_author);
        previewTextLabel = v.findViewById(R.id.sdk_video_preview_text);
        textureView = v.findViewById(R.id.sdk_video_texture);
        playPauseButton = v.findViewById(R.id.sdk_video_play_pause);
        shareButton = v.findViewById(R.id.sdk_video_share);
        learnMoreButton = v.findViewById(R.id.sdk_video_learn_more);
        exitButton = v.findViewById(R.id.sdk_video_exit);
        infoButton = v.findViewById(R.id.sdk_video_info);
        seekBar = v.findViewById(R.id.sdk_video_seek_bar);
        currentTimeView = v.findViewById(R.id.sdk_video_current_time);
        durationTimeView = v.findViewById(R.id.sdk_video_duration);
        progressBar = v.findViewById(R.id.sdk_video_progress);
        // The controls container is found from v like the rest; the controls above are not looked
        // up inside it, so they may sit anywhere under v.
        mediaControllerWrapper = v.findViewById(R.id.sdk_video_controls);
    }

    /**
     * A getter called after a later bindViews returns the newer layout's view, not the one read
     * earlier.
     */
    @Override public View getView() { return view; }
    @Override public TextView getTitleLabel() { return titleLabel; }
    @Override public TextView getAuthorLabel() { return authorLabel; }
    @Override public TextView getPreviewTextLabel() { return previewTextLabel; }
    @Override public TextureView getTextureView() { return textureView; }
    @Override public ImageButton getPlayPauseButton() { return playPauseButton; }
    @Override public Button getShareButton() { return shareButton; }
    @Override public Button getLearnMoreButton() { return learnMoreButton; }
    @Override public ImageButton getExitButton() { return exitButton; }
    @Override public ImageButton getInfoButton() { return infoButton; }
    @Override public SeekBar getSeekBar() { return seekBar; }
    @Override public TextView getCurrentTimeView() { return currentTimeView; }
    @Override public TextView getDurationTimeView() { return durationTimeView; }
    @Override public ProgressBar getProgressBar() { return progressBar; }
    @Override public FrameLayout getMediaControllerWrapper() { return mediaControllerWrapper; }
}
