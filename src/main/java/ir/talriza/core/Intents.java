/*
 * Static helpers that launch what an ad's target points to. handleDeepLinking tries the candidate
 * intents in turn, keeps the first usable one and starts it from any context. viewIntent builds
 * and checks a single candidate.
 */
package ir.talriza.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.model.TargetModel;

public final class Intents {
    private Intents() {
    }

    /**
     * Opens the target's app, else its market page, else its fallback URL, each with ACTION_VIEW.
     * An app or market link is used only when an installed activity can take it.
     */
    public static void handleDeepLinking(Context context, TargetModel targetModel) {
        if (targetModel == null) {
            return;
        }
        Intent intent = null;
        if (targetModel.getAppModel() != null) {
            // viewIntent returns null when the URI is empty or no installed activity resolves it,
            // which lets the next candidate be tried.
            intent = viewIntent(context, targetModel.getAppModel().getUri(), targetModel.getAppModel().getPackageName());
        }
        if (intent == null && targetModel.getMarketModel() != null) {
            intent = viewIntent(context, targetModel.getMarketModel().getUri(), targetModel.getMarketModel().getPackageName());
        }
        // The fallback URL is not resolved first, so a link that nothing can open is caught at
        // startActivity.
        if (intent == null && targetModel.getFallbackUrl() != null && !targetModel.getFallbackUrl().isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetModel.getFallbackUrl()));
        }
        if (intent == null) {
            AnLogger.debug(Constant.ADAD_LOG_TAG, "The ad target has nothing to open");
            return;
        }
        // Needed because the context may be an application or service context, which can only
        // start activities in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AnLogger.error(Constant.ADAD_LOG_TAG, "No activity can open the ad target, " + e.getMessage());
        }
    }

    private static Intent viewIntent(Context context, String uri, String packageName) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pins the intent to that package; a null package leaves any app free to handle it.
        intent.setPackage(packageName);
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }
}
