package ir.talriza.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends each message as a local broadcast whose action is the message id and whose extras are the
 * data bundle.
 */
public class LocalBroadcastManagerMessageSenderImpl implements MessageSender {

    private final LocalBroadcastManager localBroadcastManager;
    private String messageId;
    private Bundle data;

    public LocalBroadcastManagerMessageSenderImpl(LocalBroadcastManager localBroadcastManager) {
        this.localBroadcastManager = localBroadcastManager;
    }

    @Override
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public void sendMessage() {
        Intent intent = new Intent(messageId);
        if (data != null) {
            intent.putExtras(data);
        }
        localBroadcastManager.sendBroadcast(intent);
    }
}
