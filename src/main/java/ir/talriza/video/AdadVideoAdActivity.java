/*
 * Landscape Activity with no title bar that hosts a VideoPlayer for one video ad. It reads the ad
 * container type from the "i_a_a_t" extra and a VideoPlayerModel from "i_v_p_m". It builds a
 * RelativeLayout that the player fills. Back presses go through the player, which can hold a lock
 * that blocks leaving the screen.
 */
package ir.talriza.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.core.AdadException;
import ir.talriza.core.Utility;
import ir.talriza.video.model.VideoPlayerModel;

public class AdadVideoAdActivity extends Activity {
    private VideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdContainerType adContainerType = (AdContainerType) intent.getSerializableExtra("i_a_a_t");
        // Only the three video container types are accepted; any other type throws AdadException
        // from onCreate.
        if (adContainerType.equals(AdContainerType.VIDEO_FULL)
                || adContainerType.equals(AdContainerType.VIDEO_CLOSABLE)
                || adContainerType.equals(AdContainerType.VIDEO)) {
            handleVideo(intent);
        } else {
            throw new AdadException("Wrong ad type for AdadVideoAdActivity");
        }
    }

    private void handleVideo(Intent intent) {
        // requestWindowFeature must run before setContentView, which comes at the end of this
        // method; Android throws if a window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        VideoPlayerModel videoPlayerModel = intent.getParcelableExtra("i_v_p_m");
        RelativeLayout rootRelativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootRelativeLayout.setLayoutParams(rootLayoutParams);
        rootRelativeLayout.setId(Utility.generateUniqueId());
        videoPlayer = new VideoPlayer(this);
        videoPlayer.setVideoPlayerModel(videoPlayerModel);
        RelativeLayout.LayoutParams videoPlayerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The player fills the parent, so centring and bottom alignment only take effect if the
        // player ends up smaller than the root.
        videoPlayerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        videoPlayerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        videoPlayer.setLayoutParams(videoPlayerLayoutParams);
        rootRelativeLayout.addView(videoPlayer);
        setContentView(rootRelativeLayout);
        AnLogger.debug("ADAD_SDK", "handleVideo method called and finished successfully in AdadActivity");
    }

    @Override
    public void onBackPressed() {
        // While the player holds its back-press lock, the press is ignored. Otherwise the player
        // is told first and then the default handling finishes the Activity. With no player,
        // default handling applies directly.
        if (videoPlayer != null) {
            if (!videoPlayer.isBackPressLocked()) {
                videoPlayer.onBackPressed();
                super.onBackPressed();
            }
        } else super.onBackPressed();
    }
}
