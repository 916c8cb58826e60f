package ir.talriza.core;

import com.norroza.anlogger.handlers.DefaultLogcatHandler;

/**
 * The SDK's logcat handler: the logger library's own logcat writer.
 */
public class AdadLogCatHandler extends DefaultLogcatHandler {
}
