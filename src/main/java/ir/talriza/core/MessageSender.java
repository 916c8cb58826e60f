package ir.talriza.core;

import android.os.Bundle;

/**
 * Sends a message, made of an id and a data bundle, to the receivers listening on that id.
 */
public interface MessageSender {

    void setMessageId(String messageId);

    void setData(Bundle data);

    void sendMessage();
}
