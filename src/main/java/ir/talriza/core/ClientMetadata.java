/*
 * Lazily created singleton that holds SDK-wide state: the enabled, initialized and test-mode
 * flags, the app token, an SDK type string, a list of registered banner ad container tokens and a
 * cached default user agent. Adad.initialize writes the token and the initialized flag here, and
 * Adad's other static methods read or change the flags here. Only the token-list methods lock on
 * the instance; the plain getters and setters are unsynchronized field accesses. The user agent is
 * computed on first request by the nested helper and then reused.
 */
package ir.talriza.core;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norroza.anlogger.AnLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that holds the SDK state and client properties
 * such as app token, test mode and the default user agent.
 */
public final class ClientMetadata {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ClientMetadata instance;
    /**
     * Starting state: enabled, not initialized and not in test mode, until the setters change it.
     */
    private boolean enabled = true;
    private boolean initialized = false;
    private boolean testMode = false;
    private String appToken;
    private String sdkType = "android";
    /**
     * Keeps insertion order; addBannerAdContainerToken keeps non-null tokens from appearing twice.
     */
    private List<String> bannerAdContainerTokenList = new ArrayList<String>();
    
    private ClientMetadata() {

    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ClientMetadata getInstance() {
        if (instance == null) {
            synchronized (ClientMetadata.class) {
                if (instance == null) {
                    instance = new ClientMetadata();
                }
            }
        }

        return instance;
    }

    /**
     * Returns false and leaves the list unchanged when the token is already present; otherwise it
     * appends the token and returns true. A null token skips the duplicate check, so it is
     * appended and true is returned.
     */
    public boolean addBannerAdContainerToken(final String adContainerToken) {
        synchronized (this) {
            boolean isAdded = true;
            if (adContainerToken != null && bannerAdContainerTokenList.contains(adContainerToken)) {
            isAdded = false;
            } else {
            bannerAdContainerTokenList.add(adContainerToken);
            }
            
            return isAdded;
        }
    }
    
    /**
     * Removes the token only when it is non-null and present. In every other case it only writes a
     * debug log.
     */
    public void removeBannerAdContainerToken(final String adContainerToken){
        synchronized (this) {
            if (adContainerToken != null && bannerAdContainerTokenList.contains(adContainerToken)) {
                AnLogger.debug(Constant.ADAD_LOG_TAG, "This token removed from adContainerList: " + adContainerToken);
                bannerAdContainerTokenList.remove(adContainerToken);
            }else{
                AnLogger.debug(Constant.ADAD_LOG_TAG, "BannerAdContainerList does not this token to remove: " + adContainerToken);
            }
        }
    }

    // Getters
    private static volatile String userAgent;

    /**
     * Computes the user agent on the first call and keeps it in the static field, so the context
     * passed in later calls is not used.
     */
    public String getDefaultUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = UserAgent.getDefaultUserAgentString(context);
        }

        return userAgent;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(final boolean testMode) {
        this.testMode = testMode;
    }

    private static class UserAgent {
        public static String getDefaultUserAgentString(Context context) {
            // Uses the application context so the WebSettings or WebView built below does not hold
            // the caller's context.
            context = context.getApplicationContext();
            // From API 17 the platform offers a public static way to get the default user agent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return WebSettings.getDefaultUserAgent(context);
            }
            try {
                // Older platforms have no public API, so the hidden constructor is used
                Constructor<WebSettings> constructor =
                        WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                // Opens the hidden constructor for reflection; the finally block closes it again
                // after use.
                constructor.setAccessible(true);

                try {
                   // The WebView argument is null because only the settings object is needed.
                   WebSettings settings = constructor.newInstance(context, null);
                   return settings.getUserAgentString();
                } finally {
                    try {
                        // A SecurityException while resetting access is ignored so it cannot
                        // replace the value already being returned.
                        constructor.setAccessible(false);
                    } catch (SecurityException ignored) {
                    }
                }
            } catch (Exception e) {
                // Any failure of the reflective route, such as a missing constructor, falls back
                // to building a real WebView.
                return getUserAgentFromWebView(context);
            }
        }

        /**
         * Builds a temporary WebView only to read its settings' user agent, then tears it down.
         * The string is read before the teardown calls, which clear history and cache, load a
         * blank page, free memory, pause and finally destroy the view.
         */
        private static String getUserAgentFromWebView(Context context) {
            WebView webView = new WebView(context.getApplicationContext());
            String result = webView.getSettings().getUserAgentString();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView.destroy();
            return result;
        }
    }
}
