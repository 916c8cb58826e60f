package ir.talriza.core;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import ir.talriza.core.utils.Dips;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class Utility {
    private Utility() {
    }

    /**
     * An id for a view made in code, unique among the ids the platform hands out.
     */
    public static int generateUniqueId() {
        return View.generateViewId();
    }

    /**
     * Turns a size in dp into the pixels that LayoutParams take.
     */
    public static int pixelToDpConverter(Context context, int dp) {
        return Dips.dipsToIntPixels(dp, context);
    }

    public static String readFromAssets(Context context, String fileName) throws IOException {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            copy(inputStream, outputStream);
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Copies the rest of the input to the output; closing either is left to the caller.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * The UTF-8 text behind a Base64 string, or null when the string is not Base64.
     */
    public static String decodeB64(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
