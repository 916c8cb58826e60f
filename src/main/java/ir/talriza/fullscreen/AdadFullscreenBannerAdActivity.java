/*
 * Hosts a fullscreen banner ad. It reads the ad container type from its launch intent under the
 * key "i_a_a_t" and locks itself to portrait with no title bar. Any type other than
 * FULLSCREEN_BANNER is rejected with AdadException; otherwise the intent goes to
 * FullscreenBannerViewHandler. Back presses go to the handler first, then to the default
 * behaviour.
 */
package ir.talriza.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import ir.talriza.ad.AdContainerType;
import ir.talriza.core.AdadException;

public class AdadFullscreenBannerAdActivity extends Activity {

    private FullscreenBannerViewHandler fullscreenBannerViewHandler;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdContainerType adContainerType = (AdContainerType) intent.getSerializableExtra("i_a_a_t");

        // Called before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (!adContainerType.equals(AdContainerType.FULLSCREEN_BANNER))
            throw new AdadException("Adad activity wrong ad type");

        fullscreenBannerViewHandler = new FullscreenBannerViewHandler(this);
        fullscreenBannerViewHandler.handleFullscreenBannerAd(intent);
    }


    @Override
    public void onBackPressed() {
        if (fullscreenBannerViewHandler != null) {
            fullscreenBannerViewHandler.onBackPressed();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
