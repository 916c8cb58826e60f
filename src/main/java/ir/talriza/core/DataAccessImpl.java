/*
 * Lazily created singleton with two jobs. First, it gives typed get and set access to one private
 * SharedPreferences file; each setter commits one change synchronously and returns the commit
 * result. Second, it offers file helpers that turn a name into a File according to StorageType:
 * confined to the cache directory, used as a plain path, or parsed as a file URI. Every file
 * helper goes through openFile and reports failure through its return value (null, an empty string
 * or false) instead of throwing. Writing creates the parent folder first, and deleting a folder
 * recurses through its children before removing the folder itself.
 */
package ir.talriza.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norroza.anlogger.AnLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Helper class for getting access to stored values and files.
 *
 */
public final class DataAccessImpl implements DataAccess {

    /**
     * Name of the single preferences file that every getter, setter and listener here uses.
     */
    private static final String ADAD_SHARED_PREFERENCES = "adadSharedPreferences";
    private static volatile DataAccessImpl instance;

    private DataAccessImpl() {
    }


    /**
     * Same double-checked locking as ClientMetadata; the volatile field makes the created instance
     * visible to other threads.
     */
    public static DataAccessImpl getInstance() {
        if (instance == null) {
            synchronized (DataAccessImpl.class) {
                if (instance == null) {
                    instance = new DataAccessImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Each constant carries a string returned by getValue. openFile switches on the constant
     * itself, not on that string.
     */
    public enum StorageType {
        STORAGE_METHOD_PRIVATE("qq8"),
        STORAGE_METHOD_PUBLIC("qq9"),
        STORAGE_METHOD_URI("qq10");

        private final String value;

        private StorageType(String value) {

            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Get Shared Preferences
     *
     * @param context the Context
     * @return this method returns an {@link SharedPreferences}
     */
    private static SharedPreferences getReadOnlyModel(final Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(ADAD_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * For Edit Data
     *
     * @param context the Context
     * @return this method returns an {@link SharedPreferences.Editor}
     */
    private static SharedPreferences.Editor getWriteOnlyModel(final Context context) {
        // Gets a new editor on every call, so each setter commits exactly one change.
        return context.getSharedPreferences(ADAD_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();

    }

    public void addListener(final Context context, final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getReadOnlyModel(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public void removeListener(final Context context, final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getReadOnlyModel(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        return getReadOnlyModel(context).getBoolean(key, defaultValue);
    }

    public boolean setBoolean(final Context context, final String key,
                              final boolean value) {

        // commit() writes synchronously and returns whether the write succeeded; all setters pass
        // that result back and block the calling thread until it is done.
        return getWriteOnlyModel(context).putBoolean(key, value).commit();
    }

    public int getInt(final Context context, final String key, final int defaultValue) {
        return getReadOnlyModel(context).getInt(key, defaultValue);
    }

    public boolean setInt(final Context context, final String key, final int value) {

        return getWriteOnlyModel(context).putInt(key, value).commit();
    }

    public long getLong(final Context context, final String key, final long defaultValue) {
        return getReadOnlyModel(context).getLong(key, defaultValue);
    }

    public boolean setLong(final Context context, final String key, final long value) {

        return getWriteOnlyModel(context).putLong(key, value).commit();
    }

    public float getFloat(final Context context, final String key, final float defaultValue) {
        return getReadOnlyModel(context).getFloat(key, defaultValue);
    }

    public boolean setFloat(final Context context, final String key,
                            final float value) {

        return getWriteOnlyModel(context).putFloat(key, value).commit();
    }

    public String getString(final Context context, final String key, final String defaultValue) {
        return getReadOnlyModel(context).getString(key, defaultValue);
    }

    public boolean setString(final Context context, final String key,
                             final String value) {

        return getWriteOnlyModel(context).putString(key, value).commit();
    }

    /**
     * Puts the separator only between parts. For example, ("videos", "a.mp4") gives
     * "videos/a.mp4", and no arguments give "".
     */
    String mergePaths(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paths.length; i++) {
            sb.append(paths[i]);
            if (i != paths.length - 1) {
                sb.append(File.separator);
            }
        }
        return sb.toString();
    }

    /**
     * PRIVATE resolves the name under the cache directory and returns null if the result lies
     * outside it. PUBLIC uses the name as a path as given. URI parses the name, so
     * URISyntaxException propagates, and File(URI) throws IllegalArgumentException for a non-file
     * URI.
     */
    File openFile(final Context context, final StorageType storageType, final String fileName) throws URISyntaxException {
        File file = null;
        switch (storageType) {
            case STORAGE_METHOD_PRIVATE:
                File cacheDir = context.getCacheDir();
                file = new File(cacheDir, fileName);
                // For example, "../x" resolves to the cache directory's parent and is rejected
                // with null; "" resolves to the cache directory itself and is accepted.
                if (!isInsideDirectory(cacheDir, file)) {
                    file = null;
                }
                break;
            case STORAGE_METHOD_PUBLIC:
                file = new File(fileName);
                break;
            case STORAGE_METHOD_URI:
                file = new File(new URI(fileName));
                break;
        }
        return file;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * added so that "/cache2/x" does not count as inside "/cache".
     */
    private static boolean isInsideDirectory(final File baseDir, final File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException ex) {
            // If a path cannot be canonicalized, the file is treated as outside the directory.
            return false;
        }
    }


    /**
     * Returns the canonical path, or "" when the name cannot be resolved, is rejected or throws.
     */
    String getAbsolutePath(final Context context, final StorageType storageType, final String fileName) {
        String result = "";
        try {
            File file = openFile(context, storageType, fileName);
            if (file != null) {
                result = file.getCanonicalPath();
            }
        } catch (Exception ex) {
            // do nothing. Returning an empty string indicates an error
        }
        return result;
    }


    /**
     * Sizes the buffer from file.length() and loops because a single read may return fewer bytes
     * than requested. NO_WRAP gives a base64 string without line breaks. Returns null on rejection
     * or on any exception, which is logged.
     */
    String readBase64DataFromFile(final Context context, final StorageType storageType, final String fileName) {

        String result = null;
        try {
            File file = openFile(context, storageType, fileName);
            if (file != null) {
                try (InputStream inputStream = new FileInputStream(file)) {
                    byte[] bytes = new byte[(int) file.length()];
                    int offset = 0;
                    while (offset < bytes.length) {
                        offset += inputStream.read(bytes, offset, bytes.length - offset);
                    }
                    result = Base64.encodeToString(bytes, Base64.NO_WRAP);
                }
            }
        } catch (Exception ex) {
            AnLogger.error(Constant.ADAD_LOG_TAG, "Could not read file " + fileName);
            AnLogger.error(Constant.ADAD_LOG_TAG, ex.toString());
        }
        return result;
    }

    boolean writeBase64DataToFile(final Context context, final String base64Data, final StorageType storageType, final String fileName) {
        boolean success = false;
        try {
            // The result of createFolder is ignored because it is also false when the folder
            // already exists. A plain file name gives "", which for PRIVATE resolves to the
            // existing cache directory.
            String directory = getDirectoryPart(fileName);
            createFolder(context, storageType, directory);

            File file = openFile(context, storageType, fileName);
            if (file != null) {
                // Decoding happens before the stream opens, so bad base64 fails without touching
                // the file. A FileOutputStream without append replaces the existing contents.
                byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(bytes);
                }
                // Set only after the write has finished and the stream has closed without an
                // exception.
                success = true;
            }
        } catch (Exception ex) {
            AnLogger.error(Constant.ADAD_LOG_TAG, "Could not save to file in storage: " + fileName + " from " + storageType);
            AnLogger.error(Constant.ADAD_LOG_TAG, ex.toString());
        }
        return success;
    }


    /**
     * Returns false when the name cannot be resolved, is rejected, does not exist or throws.
     */
    boolean checkFileExists(final Context context, final StorageType storageType, final String fileName) {
        boolean success = false;
        try {
            File file = openFile(context, storageType, fileName);
            if (file != null && file.exists()) {
                success = true;
            }
        } catch (Exception ex) {
            // do nothing. returning false is same as an error.
        }
        return success;
    }


    boolean deleteFile(final Context context, final StorageType storageType, final String fileName) {
        boolean success = false;
        try {
            File file = openFile(context, storageType, fileName);
            // File.delete succeeds only for a file or an empty directory; use deleteFolder for
            // directories that have contents.
            if (file != null && file.delete()) {
                success = true;
            }
        } catch (Exception ex) {
            // do nothing returning false is same as an error.
        }
        return success;
    }


    /**
     * For example, "videos/a.mp4" gives "videos" and "a.mp4" gives "".
     */
    String getDirectoryPart(final String path) {
        int index = path.lastIndexOf(File.separator);
        return (index == -1) ? "" : path.substring(0, index);
    }


    /**
     * Returns true only when mkdirs creates the folder on this call, so a folder that already
     * exists gives false.
     */
    boolean createFolder(final Context context, final StorageType storageType, final String dirPath) {
        boolean success = false;
        File file;
        try {
            file = openFile(context, storageType, dirPath);
        } catch (Exception ex) {
            // exception occurred. Folder not created.
            return success;
        }
        if (file != null) {
            if (!file.exists()) {
                if (!file.isDirectory()) {
                    if (file.mkdirs()) {
                        success = true;
                    }
                }
            }
        }
        return success;
    }


    /**
     * Deletes depth first. Each child path is built with mergePaths and sent through openFile
     * again, so the PRIVATE confinement check applies to every entry. Failed deletions are only
     * logged. The result is true whenever no exception occurs, including when dirPath is not a
     * directory.
     */
    boolean deleteFolder(final Context context, final StorageType storageType, final String dirPath) {

        boolean success;
        try {
            File file = openFile(context, storageType, dirPath);
            if (file != null && file.isDirectory()) {
                String[] children = file.list();
                for (String child : children) {
                    File childFile = openFile(context, storageType, mergePaths(dirPath, child));
                    if (childFile != null) {
                        if (childFile.isDirectory()) {
                            deleteFolder(context, storageType, mergePaths(dirPath, child));
                        } else {
                            boolean result = childFile.delete();
                            if (!result) {
                                AnLogger.error(Constant.ADAD_LOG_TAG, "Could not delete file: " + childFile.getPath());
                            }
                        }
                    }
                }
                // The directory is deleted last, after its contents, because File.delete fails on
                // a non-empty directory.
                if (!file.delete()) {
                    AnLogger.error(Constant.ADAD_LOG_TAG, "Could not delete file: " + file.getPath());
                }
            }
            success = true;
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }
}
