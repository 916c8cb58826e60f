/*
 * Callback for components that get messages as Intents, whose action is the message id.
 */
package ir.talriza.core;

import android.content.Intent;

public interface MessageReceiver {
    void onReceiveMessage(Intent intent);
}
