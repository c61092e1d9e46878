/*
 * Runs a full-screen media controller for a Cast session. onCreate reads theme attributes for
 * colours, drawables and the four side-button types, then binds the background art, loading
 * spinner, seek bar, time labels, live indicators and five control buttons to a MediaUiController.
 * onResume attaches a progress listener when a DeviceSession is connected or connecting, and
 * finishes the activity otherwise; onPause removes that listener. While the remote player is
 * showing an ad, updateAdUi switches in the ad overlay and updateSkipAdButton runs a 500 ms Timer
 * that counts down until the ad can be skipped. onDestroy cancels that timer, releases the ad
 * image loader and disposes the controller.
 */
package app.pelletia;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.cast.ch_2;
import com.google.android.gms.internal.cast.w1_2;
import com.google.android.gms.internal.cast.x1_2;
import com.google.android.gms.internal.cast.y1_2;
import com.google.android.gms.internal.cast.z1_2;
import com.google.android.gms.internal.cast.za_2;

import model.AdClip;
import model.CastEvents;
import model.ContentMetadata;
import model.PlayerStatus;
import app.cast.session.CastContextProvider;
import session.DeviceSession;
import session.SessionListener;

import remote.ImageSpec;
import remote.MediaStatusClient;

import helpers.AdImageLoader;
import helpers.MetadataFormatter;

import annotation.ColorValue;
import annotation.DrawableId;
import annotation.NonNullValue;
import annotation.NullableValue;

import controller.MediaUiController;

import java.util.Timer;

import checks.Checks;

import platform.PlatformUtils;
import platform.TestVisible;

public abstract class ExpandedControllerActivity extends AppCompatActivity implements ExpandedControllerHost {
    /**
     * Assigned in onCreate from CastContextProvider. onPause and onResume return at once while it
     * is still null.
     */
    public com.google.android.gms.cast.framework.a_2 castContext;
    @NullableValue
    public CastEvents.ProgressListener castListener;
    public MediaUiController uiMediaController;
    public SeekBar seekBar;
    public TextView statusText;
    @TestVisible
    public AdImageLoader adImageLoader;
    @TestVisible
    public boolean isMediaMissing;
    public CastSeekBar castSeekBar;
    public ImageView backgroundImageView;
    public ImageView blurredBackgroundImageView;
    @TestVisible
    public final SessionListener sessionListener = new CastSessionListenerImpl(this, null);
    @TestVisible
    public final MediaStatusClient.Callback mediaClientCallback = new MediaCallbackImpl(this, null);
    /**
     * Four side-button slots, indexed 0 to 3 to match getButtonCount. The centre play/pause button
     * is not kept here.
     */
    public final ImageView[] buttonViews = new ImageView[4];
    public ImageView adImageView;
    public View adContainer;
    public View adBackground;
    public TextView adLabel;
    public TextView adInProgressLabel;
    public TextView skipAdText;
    public TextView skipAdButton;
    /**
     * Created anew each time a countdown starts, because a cancelled java.util.Timer cannot be
     * rescheduled.
     */
    public Timer skipTimer;

    /**
     * Keeps updateSkipAdButton from scheduling a second timer while one is already running, and
     * tells onDestroy whether there is one to cancel.
     */
    public boolean isSkipTimerRunning;
    /**
     * Holds a colour resource ID rather than a colour value, since it is read with getResourceId
     * and passed to getTintedDrawable.
     */
    public int castButtonColor;
    @NullableValue
    public String defaultAdPosterUrl;
    @ColorValue
    public int adLabelColor;
    @ColorValue
    public int adInProgressTextColor;
    @ColorValue
    public int adLabelTextColor;
    public int adLabelTextAppearance;
    public int adInProgressLabelTextAppearance;
    public int adInProgressTextId;
    @DrawableId
    public int buttonBackgroundId;
    @DrawableId
    public int playButtonDrawableId;
    @DrawableId
    public int pauseButtonDrawableId;
    @DrawableId
    public int stopButtonDrawableId;
    @DrawableId
    public int skipPreviousDrawableId;
    @DrawableId
    public int skipNextDrawableId;
    @DrawableId
    public int rewind30DrawableId;
    @DrawableId
    public int forward30DrawableId;
    @DrawableId
    public int muteToggleDrawableId;
    @DrawableId
    public int closedCaptionDrawableId;
    /**
     * One button-type resource ID per side slot, filled in onCreate from the theme, or all
     * cast_button_type_empty when the theme names no array.
     */
    public int[] controlButtonTypes;
    /**
     * A value of 0 leaves the spinner's indeterminate drawable untinted.
     */
    @ColorValue
    public int loadingIndicatorColor;

    /**
     * Returns the slot view filled in onCreate. An index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException, which is a subclass of the declared exception.
     */
    @Override
    @NonNullValue
    public final ImageView getButtonView(int index) throws IndexOutOfBoundsException {
        return buttonViews[index];
    }

    @Override
    public final int getButtonCount() {
        return 4;
    }

    /**
     * Valid only after onCreate has built controlButtonTypes. The result is a type ID such as
     * cast_button_type_skip_next, not a view ID.
     */
    @Override
    public final int getButtonType(int index) throws IndexOutOfBoundsException {
        return controlButtonTypes[index];
    }

    /**
     * Returns null when castContext.d() gives no DeviceSession or the session is not connected, so
     * callers must null-check before using the client.
     */
    @NullableValue
    public final MediaStatusClient getRemoteMediaClient() {
        DeviceSession castSession = castContext.d();
        return (castSession == null || !castSession.isConnected()) ? null : castSession.getRemoteMediaClient();
    }

    /**
     * Hands the parsed URI to adImageLoader and hides the plain ad background, since an image is
     * expected to cover it.
     */
    public final void loadAdImage(String url) {
        Uri uri = Uri.parse(url);

        adImageLoader.load(uri);
        adBackground.setVisibility(8);
    }

    /**
     * Finds the view by ID under parent, then styles and binds it according to buttonType. Each
     * drawable is tinted with castButtonColor and each branch sets the themed ripple background. A
     * type that matches no branch leaves the view untouched and visible.
     */
    public final void setupButton(View parent, int buttonId, int buttonType, MediaUiController controller) {
        ImageView imageView = parent.findViewById(buttonId);
        if (buttonType != R.id.cast_button_type_empty) {
            // The play/pause toggle gets pause and stop drawables as well and starts out showing
            // play. The controller is expected to swap the image as the player state changes.
            if (buttonType == R.id.cast_button_type_play_pause_toggle) {
                imageView.setBackgroundResource(buttonBackgroundId);
                Drawable pauseDrawable = DrawableUtils.getTintedDrawable(this, castButtonColor, pauseButtonDrawableId);
                Drawable playDrawable = DrawableUtils.getTintedDrawable(this, castButtonColor, playButtonDrawableId);
                Drawable stopDrawable = DrawableUtils.getTintedDrawable(this, castButtonColor, stopButtonDrawableId);
                imageView.setImageDrawable(playDrawable);
                controller.setPlayPauseToggle(imageView, playDrawable, pauseDrawable, stopDrawable,
                        null, false);
            } else if (buttonType == R.id.cast_button_type_skip_previous) {
                imageView.setBackgroundResource(buttonBackgroundId);
                imageView.setImageDrawable(DrawableUtils.getTintedDrawable(this, castButtonColor,
                        skipPreviousDrawableId));
                imageView.setContentDescription(getResources().getString(R.string.cast_skip_prev));
                controller.setSkipPreviousButton(imageView, 0);
            } else if (buttonType == R.id.cast_button_type_skip_next) {
                imageView.setBackgroundResource(buttonBackgroundId);
                imageView.setImageDrawable(DrawableUtils.getTintedDrawable(this, castButtonColor,
                        skipNextDrawableId));
                imageView.setContentDescription(getResources().getString(R.string.cast_skip_next));
                controller.setSkipNextButton(imageView, 0);
            } else if (buttonType == R.id.cast_button_type_rewind_30_seconds) {
                imageView.setBackgroundResource(buttonBackgroundId);
                imageView.setImageDrawable(DrawableUtils.getTintedDrawable(this, castButtonColor,
                        rewind30DrawableId));
                imageView.setContentDescription(getResources().getString(R.string.cast_rewind_30));
                // 30000L milliseconds is the 30-second step named by the rewind and forward button
                // types.
                controller.setRewindButton(imageView, 30000L);
            } else if (buttonType == R.id.cast_button_type_forward_30_seconds) {
                imageView.setBackgroundResource(buttonBackgroundId);
                imageView.setImageDrawable(DrawableUtils.getTintedDrawable(this, castButtonColor,
                        forward30DrawableId));
                imageView.setContentDescription(getResources().getString(R.string.cast_forward_30));
                controller.setForwardButton(imageView, 30000L);
            } else if (buttonType == R.id.cast_button_type_mute_toggle) {
                imageView.setBackgroundResource(buttonBackgroundId);
                imageView.setImageDrawable(DrawableUtils.getTintedDrawable(this, castButtonColor,
                        muteToggleDrawableId));
                controller.setMuteToggleButton(imageView);
            } else if (buttonType == R.id.cast_button_type_closed_caption) {
                imageView.setBackgroundResource(buttonBackgroundId);
                imageView.setImageDrawable(DrawableUtils.getTintedDrawable(this, castButtonColor,
                        closedCaptionDrawableId));
                controller.setClosedCaptionButton(imageView);
            }
        } else {
            // INVISIBLE rather than GONE, so an empty slot still takes up its space and the other
            // buttons keep their positions.
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Expects a non-null client, which updateAdUi checks before calling. Does nothing while media
     * is missing, status is null or the next item is loading. Otherwise both skip views are hidden
     * first and at most one is shown again below.
     */
    public final void updateSkipAdButton(MediaStatusClient remoteMediaClient) {
        PlayerStatus mediaStatus;
        AdClip adBreakInfo;
        if (!isMediaMissing && (mediaStatus = remoteMediaClient.getMediaStatus()) != null && !remoteMediaClient.isLoadingNextItem()) {
            skipAdButton.setVisibility(View.GONE);
            skipAdText.setVisibility(View.GONE);
            // An end time of -1 means no skip point, so both skip views stay hidden and no
            // countdown starts.
            if ((adBreakInfo = mediaStatus.getAdBreakInfo()) != null && adBreakInfo.getEndTime() != -1L) {
                if (!isSkipTimerRunning) {
                    // Refresh the skip countdown every 500 ms.
                    AdSkipTimerTask timerTask = new AdSkipTimerTask(this, remoteMediaClient);
                    skipTimer = new Timer();
                    skipTimer.scheduleAtFixedRate(timerTask, 0L, 500L);
                    isSkipTimerRunning = true;
                }
                // Remaining time in milliseconds. For example, an end time of 15000 and a stream
                // position of 12300 give 2700, which is shown as ceil(2700 / 1000) = 3 seconds.
                float timeUntilSkippable = adBreakInfo.getEndTime() - remoteMediaClient.getApproximateStreamPosition();
                // Once the skip point is reached the countdown stops and the skip button becomes
                // visible and clickable. Before that, only the countdown text shows and the button
                // stays unclickable.
                if (timeUntilSkippable <= (float) 0) {
                    if (isSkipTimerRunning) {
                        skipTimer.cancel();
                        isSkipTimerRunning = false;
                    }
                    skipAdButton.setVisibility(View.VISIBLE);
                    skipAdButton.setClickable(true);
                } else {
                    skipAdText.setVisibility(View.VISIBLE);
                    skipAdText.setText(getResources().getString(R.string.cast_expanded_controller_skip_ad_text, java.lang.Integer.valueOf((int) Math.ceil(timeUntilSkippable / (float) 1000))));
                    skipAdButton.setClickable(false);
                }
            }
        }
    }

    /**
     * Shows "casting to" with the device name when castContext.d() returns a session whose
     * CastDevice has a non-empty name.
     */
    public final void updateCastingDeviceText() {
        DeviceSession castSession = castContext.d();
        if (castSession != null) {
            CastDevice castDevice = castSession.getCastDevice();
            if (castDevice != null) {
                String deviceName = castDevice.a1();
                if (!TextUtils.isEmpty(deviceName)) {
                    statusText.setText(getResources().getString(R.string.cast_casting_to_device, deviceName));
                    return;
                }
            }
        }
        // Reached when the session, device or name is missing, and clears any device text left
        // from before.
        statusText.setText("");
    }

    /**
     * Runs only when a connected client has loaded media with metadata and the activity has an
     * action bar. The title comes from the standard TITLE metadata key.
     */
    public final void updateActionBarMetadata() {
        MediaStatusClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.isMediaLoaded()) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                ContentMetadata mediaMetadata = mediaInfo.g1();
                if (mediaMetadata != null) {
                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setTitle(mediaMetadata.getString("com.google.android.gms.cast.metadata.TITLE"));
                        String subtitle = MetadataFormatter.getSubtitle(mediaMetadata);
                        // A null subtitle leaves whatever subtitle the bar already shows.
                        if (subtitle != null) {
                            supportActionBar.setSubtitle(subtitle);
                        }
                    }
                }
            }
        }
    }

    @TargetApi(23)
    public final void updateAdUi() {
        MediaStatusClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        PlayerStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if (mediaStatus == null) {
            return;
        }
        if (mediaStatus.isPlayingAd()) {
            // Builds the blurred copy only while the blurred view is still GONE, so repeated
            // status updates during one ad reuse the first blur instead of blurring again.
            if (blurredBackgroundImageView.getVisibility() == 8) {
                Drawable drawable = backgroundImageView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap image = ((BitmapDrawable) drawable).getBitmap();
                    if (image != null) {
                        Bitmap blurredImage = DrawableUtils.blurBitmap(this, image, 0.25f, 7.5f);
                        if (blurredImage != null) {
                            blurredBackgroundImageView.setImageBitmap(blurredImage);
                            blurredBackgroundImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            AdClip adInfo = mediaStatus.getAdBreakInfo();
            String adInfoTitle = null;
            String adImageUrl = null;
            if (adInfo != null) {
                adInfoTitle = adInfo.getTitle();
                adImageUrl = adInfo.getImageUrl();
            }
            // Image choice goes in this order: the ad break's own image URL, then the theme's
            // default poster URL, then no image, with the in-progress text and plain background
            // shown instead.
            if (!TextUtils.isEmpty(adImageUrl)) {
                loadAdImage(adImageUrl);
            } else if (!TextUtils.isEmpty(defaultAdPosterUrl)) {
                loadAdImage(defaultAdPosterUrl);
            } else {
                adInProgressLabel.setVisibility(View.VISIBLE);
                adBackground.setVisibility(View.VISIBLE);
                adImageView.setVisibility(View.GONE);
            }
            // Falls back to the generic ad label string when the ad break has no title.
            if (TextUtils.isEmpty(adInfoTitle)) {
                adLabel.setText(getResources().getString(R.string.cast_ad_label));
            } else {
                adLabel.setText(adInfoTitle);
            }
            // The one-argument setTextAppearance exists only from API 23. Older platforms need the
            // overload that takes a Context.
            if (PlatformUtils.isAtLeastMarshmallow()) {
                adLabel.setTextAppearance(adLabelTextAppearance);
            } else {
                adLabel.setTextAppearance(this, adLabelTextAppearance);
            }
            adContainer.setVisibility(View.VISIBLE);
            // Called on every status update while an ad plays, which is how the skip countdown
            // starts or refreshes.
            updateSkipAdButton(remoteMediaClient);
            return;
        }
        // Clearing the blurred bitmap together with hiding the view means the next ad finds it
        // GONE and blurs the background again.
        skipAdText.setVisibility(View.GONE);
        skipAdButton.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        blurredBackgroundImageView.setVisibility(View.GONE);
        blurredBackgroundImageView.setImageBitmap(null);
    }

    @Override
    public void onCreate(@NullableValue Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExpandedControllerActivity activity = this;
        castContext = CastContextProvider.getInstance(activity).getCastContext();
        // finish() only asks for the activity to close, so the rest of onCreate still runs and
        // every view is still bound.
        if (castContext.d() == null) {
            finish();
        }
        uiMediaController = new MediaUiController(activity);
        uiMediaController.setUiMediaCallback(mediaClientCallback);
        setContentView(R.layout.cast_expanded_controller_activity);
        // The borderless selectable-item background from the theme becomes buttonBackgroundId, the
        // ripple background set on every control button.
        TypedArray typedArray = obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.selectableItemBackgroundBorderless});
        buttonBackgroundId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        TypedArray styledAttributes = obtainStyledAttributes(null, R.styleable.PelleTiaController, R.attr.pelleTiaControllerStyle, R.style.PelleTiaController);
        castButtonColor = styledAttributes.getResourceId(R.styleable.PelleTiaController_castButtonColor, 0);
        playButtonDrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castPlayButtonDrawable, 0);
        pauseButtonDrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castPauseButtonDrawable, 0);
        stopButtonDrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castStopButtonDrawable, 0);
        skipPreviousDrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castSkipPreviousButtonDrawable, 0);
        skipNextDrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castSkipNextButtonDrawable, 0);
        rewind30DrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castRewind30ButtonDrawable, 0);
        forward30DrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castForward30ButtonDrawable, 0);
        muteToggleDrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castMuteToggleButtonDrawable, 0);
        closedCaptionDrawableId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castClosedCaptionsButtonDrawable, 0);
        int buttonsResourceId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castControlButtons, 0);
        // A themed button array must hold exactly getButtonCount() (4) entries, which
        // Checks.checkArgument enforces before the entries are copied in order.
        if (buttonsResourceId != 0) {
            TypedArray typedArrayForButtons = getResources().obtainTypedArray(buttonsResourceId);
            Checks.checkArgument(typedArrayForButtons.length() == getButtonCount());
            controlButtonTypes = new int[typedArrayForButtons.length()];
            for (int index = 0; index < typedArrayForButtons.length(); ++index) {
                controlButtonTypes[index] = typedArrayForButtons.getResourceId(index, 0);
            }
            typedArrayForButtons.recycle();
        } else {
            // With no themed array, all four side slots become empty and setupButton hides them,
            // which leaves only the centre play/pause button.
            int[] defaultButtons = new int[getButtonCount()];
            for (int i = 0; i < defaultButtons.length; ++i) {
                defaultButtons[i] = R.id.cast_button_type_empty;
            }
            controlButtonTypes = defaultButtons;
        }
        loadingIndicatorColor = styledAttributes.getColor(R.styleable.PelleTiaController_pelleTiaControllerLoadingIndicatorColor, 0);
        int adLabelColorId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castAdLabelColor, 0);
        adLabelColor = getResources().getColor(adLabelColorId);
        int adInProgressTextColorId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castAdInProgressTextColor, 0);
        adInProgressTextColor = getResources().getColor(adInProgressTextColorId);
        int adLabelTextColorId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castAdLabelTextColor, 0);
        adLabelTextColor = getResources().getColor(adLabelTextColorId);
        adLabelTextAppearance = styledAttributes.getResourceId(R.styleable.PelleTiaController_castAdLabelTextAppearance, 0);
        adInProgressLabelTextAppearance = styledAttributes.getResourceId(R.styleable.PelleTiaController_castAdInProgressLabelTextAppearance, 0);
        adInProgressTextId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castAdInProgressText, 0);
        int adPosterUrlId = styledAttributes.getResourceId(R.styleable.PelleTiaController_castDefaultAdPosterUrl, 0);
        // Without a themed poster URL, defaultAdPosterUrl stays null, and updateAdUi then falls
        // back to the in-progress text.
        if (adPosterUrlId != 0) {
            defaultAdPosterUrl = getApplicationContext().getResources().getString(adPosterUrlId);
        }
        styledAttributes.recycle();
        View expandedControllerLayout = findViewById(R.id.expanded_controller_layout);
        MediaUiController controller = uiMediaController;
        backgroundImageView = expandedControllerLayout.findViewById(R.id.background_image_view);
        blurredBackgroundImageView = expandedControllerLayout.findViewById(R.id.blurred_background_image_view);
        View backgroundImagePlaceHolder = expandedControllerLayout.findViewById(R.id.background_place_holder_image_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The background image is requested at the full screen size in pixels, taken from the
        // default display's metrics.
        controller.bindImageView(backgroundImageView, new ImageSpec(4, metrics.widthPixels, metrics.heightPixels), backgroundImagePlaceHolder, new BackgroundLoadCallback(this, null));
        statusText = expandedControllerLayout.findViewById(R.id.status_text);
        ProgressBar progressBar = expandedControllerLayout.findViewById(R.id.loading_indicator);
        Drawable progressBarDrawable = progressBar.getIndeterminateDrawable();
        if (loadingIndicatorColor != 0) {
            progressBarDrawable.setColorFilter(loadingIndicatorColor, PorterDuff.Mode.SRC_IN);
        }
        controller.bindLoadingIndicator(progressBar);
        TextView startText = expandedControllerLayout.findViewById(R.id.start_text);
        TextView endText = expandedControllerLayout.findViewById(R.id.end_text);
        seekBar = expandedControllerLayout.findViewById(R.id.seek_bar);
        castSeekBar = expandedControllerLayout.findViewById(R.id.cast_seek_bar);
        controller.bindCastSeekBar(castSeekBar, 1000L);
        controller.bindView(startText, new y1_2(startText, controller.getStreamHelper()));
        controller.bindView(endText, new w1_2(endText, controller.getStreamHelper()));
        View liveIndicatorsView = expandedControllerLayout.findViewById(R.id.live_indicators);
        controller.bindView(liveIndicatorsView, new x1_2(liveIndicatorsView, controller.getStreamHelper()));
        RelativeLayout tooltipContainer = expandedControllerLayout.findViewById(R.id.tooltip_container);
        z1_2 tooltipHelper = new z1_2(tooltipContainer, castSeekBar, controller.getStreamHelper());
        controller.bindView(tooltipContainer, tooltipHelper);
        controller.setMediaControllerTooltip(tooltipHelper);
        // Slot views are stored before setupButton runs, so getButtonView can return them whatever
        // type each slot gets.
        buttonViews[0] = expandedControllerLayout.findViewById(R.id.button_0);
        buttonViews[1] = expandedControllerLayout.findViewById(R.id.button_1);
        buttonViews[2] = expandedControllerLayout.findViewById(R.id.button_2);
        buttonViews[3] = expandedControllerLayout.findViewById(R.id.button_3);
        // Five physical buttons are set up. The centre one is always play/pause, and the four
        // themed types fill the slots on either side in array order.
        setupButton(expandedControllerLayout, R.id.button_0, controlButtonTypes[0], controller);
        setupButton(expandedControllerLayout, R.id.button_1, controlButtonTypes[1], controller);
        setupButton(expandedControllerLayout, R.id.button_play_pause_toggle, R.id.cast_button_type_play_pause_toggle, controller);
        setupButton(expandedControllerLayout, R.id.button_2, controlButtonTypes[2], controller);
        setupButton(expandedControllerLayout, R.id.button_3, controlButtonTypes[3], controller);
        adContainer = findViewById(R.id.ad_container);
        adImageView = adContainer.findViewById(R.id.ad_image_view);
        adBackground = adContainer.findViewById(R.id.ad_background_image_view);
        adLabel = adContainer.findViewById(R.id.ad_label);
        adLabel.setTextColor(adLabelTextColor);
        adLabel.setBackgroundColor(adLabelColor);
        adInProgressLabel = adContainer.findViewById(R.id.ad_in_progress_label);
        skipAdText = findViewById(R.id.ad_skip_text);
        skipAdButton = findViewById(R.id.ad_skip_button);
        // Clicks go to SkipClickListener. skipAdButton is made clickable only after the countdown
        // in updateSkipAdButton reaches zero.
        skipAdButton.setOnClickListener(new SkipClickListener(this));
        // The layout's toolbar becomes the action bar, shown with a down-arrow up button that
        // onOptionsItemSelected treats as a close.
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.quantum_ic_keyboard_arrow_down_white_36);
        }
        updateCastingDeviceText();
        updateActionBarMetadata();
        // The in-progress label is styled and given its text only when the theme supplies a text
        // resource.
        if (adInProgressLabel != null && adInProgressTextId != 0) {
            if (PlatformUtils.isAtLeastMarshmallow()) {
                adInProgressLabel.setTextAppearance(adInProgressLabelTextAppearance);
            } else {
                adInProgressLabel.setTextAppearance(getApplicationContext(), adInProgressLabelTextAppearance);
            }
            adInProgressLabel.setTextColor(adInProgressTextColor);
            adInProgressLabel.setText(adInProgressTextId);
        }
        // The loader's target size is read from adImageView's width and height at this point in
        // onCreate.
        adImageLoader = new AdImageLoader(getApplicationContext(), new ImageSpec(-1, adImageView.getWidth(), adImageView.getHeight()));
        adImageLoader.setCallback(new AdLoadCallback(this));
        ch_2.d(za_2.CAF_EXPANDED_CONTROLLER);
    }

    @Override
    public void onDestroy() {
        if (isSkipTimerRunning) {
            skipTimer.cancel();
            isSkipTimerRunning = false;
        }
        adImageLoader.release();
        if (uiMediaController != null) {
            uiMediaController.setUiMediaCallback(null);
            uiMediaController.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNullValue MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        if (castContext == null) {
            return;
        }
        com.google.android.gms.cast.framework.a_2 manager = castContext;
        DeviceSession castSession = manager.d();
        if (castListener != null && castSession != null) {
            castSession.removeProgressListener(castListener);
            castListener = null;
        }
        castContext.g(sessionListener, DeviceSession.class);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (castContext == null) {
            return;
        }
        com.google.android.gms.cast.framework.a_2 manager = castContext;
        manager.b(sessionListener, DeviceSession.class);
        DeviceSession castSession = manager.d();
        if (castSession != null && (castSession.isConnected() || castSession.isConnecting())) {
            SessionCallback progressListener = new SessionCallback(this);
            castSession.addProgressListener(progressListener);
            castListener = progressListener;
        } else {
            finish();
        }
        MediaStatusClient remoteMediaClient = getRemoteMediaClient();
        // Recomputed on each resume. updateSkipAdButton does nothing while this is true, that is,
        // while there is no client or no loaded media.
        isMediaMissing = remoteMediaClient == null || !remoteMediaClient.isMediaLoaded();
        updateCastingDeviceText();
        // Brings the ad overlay in line with the current player status, since updates may have
        // been missed while the activity was paused.
        updateAdUi();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            View decorView = getWindow().getDecorView();
            // Toggle the hide-navigation, fullscreen and immersive-sticky flags where supported.
            int currentSystemUiVisibility = decorView.getSystemUiVisibility();
            int systemUiVisibility = currentSystemUiVisibility ^ 2;
            if (PlatformUtils.hasFullscreenFlagSupport()) {
                systemUiVisibility ^= 4;
            }
            if (PlatformUtils.isAtLeastKitKat()) {
                systemUiVisibility ^= 0x1000;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
            setImmersive(true);
        }
    }

    @Deprecated
    @NonNullValue
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @NonNullValue
    public TextView getStatusText() {
        return statusText;
    }

    @Override
    @NonNullValue
    public MediaUiController getMediaController() {
        return uiMediaController;
    }

    /**
     * Static forwarders that take the activity as an explicit argument and return its field or
     * call its instance method. They add no logic of their own.
     */
    public static ImageView adImageView(ExpandedControllerActivity activity) {
        return activity.adImageView;
    }

    public static TextView adInProgressLabel(ExpandedControllerActivity activity) {
        return activity.adInProgressLabel;
    }

    public static TextView skipAdButton(ExpandedControllerActivity activity) {
        return activity.skipAdButton;
    }

    public static TextView statusText(ExpandedControllerActivity activity) {
        return activity.statusText;
    }

    public static MediaStatusClient getRemoteMediaClient(ExpandedControllerActivity activity) {
        return activity.getRemoteMediaClient();
    }

    public static void updateSkipAdButton(ExpandedControllerActivity activity, MediaStatusClient remoteMediaClient) {
        activity.updateSkipAdButton(remoteMediaClient);
    }

    public static void updateCastingDeviceText(ExpandedControllerActivity activity) {
        activity.updateCastingDeviceText();
    }

    public static void updateActionBarMetadata(ExpandedControllerActivity activity) {
        activity.updateActionBarMetadata();
    }

    public static void updateAdUi(ExpandedControllerActivity activity) {
        activity.updateAdUi();
    }
}
