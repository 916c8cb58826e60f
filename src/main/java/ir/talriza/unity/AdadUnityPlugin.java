/*
 * Adds a setup step to AdadPlugin's static ad calls: it first sets the SDK type to unity, then
 * initializes the library with the application context.
 */
package ir.talriza.unity;

import android.app.Activity;

import ir.talriza.core.Adad;
import ir.talriza.core.ClientMetadata;

public class AdadUnityPlugin extends AdadPlugin {
    public static void initializeAdad(Activity activity, String appToken) {
        ClientMetadata.getInstance().setSdkType("unity");
        Adad.initialize(activity.getApplicationContext(), appToken);
    }
}
