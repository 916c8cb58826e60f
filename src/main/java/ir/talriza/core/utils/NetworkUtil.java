/*
 * Reads the device's connectivity and telephony state and turns it into strings, ints and flags.
 * Connectivity queries go through ConnectivityManager and need ACCESS_NETWORK_STATE.
 * getActiveNetworkType quietly falls back to UNKNOWN without that permission, while
 * getNetworkTypeName and NetworkAvailabilityChecker.check throw. Telephony queries go through
 * TelephonyManager and mostly return null, or -1, when that service is absent. getNetworkTypeName
 * combines both sources: Wi-Fi wins, else a connected mobile network is named from the telephony
 * data network type. The static helpers share no state; only NetworkAvailabilityChecker keeps
 * flags, and they stay false until check() runs.
 */
package ir.talriza.core.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.norroza.anlogger.AnLogger;

import java.util.Objects;

public class NetworkUtil {
    /**
     * Starting value kept when there is no permission or no active network; it hits no case in
     * fromAndroidNetworkType, so it maps to UNKNOWN.
     */
    private static final int UNKNOWN_NETWORK = -1;


    /**
     * Coarse connection category whose constants each carry a numeric id that toString returns as
     * text, while getActiveNetworkType returns name() instead, e.g. WIFI gives "2" from toString
     * but "WIFI" from getActiveNetworkType.
     */
    public enum AnetworkNetworkType {
        UNKNOWN(0), ETHERNET(1), WIFI(2), MOBILE(3);

        private final int mId;

        AnetworkNetworkType(final int id) {
            mId = id;
        }

        @Override
        public String toString() {
            return Integer.toString(mId);
        }

        /**
         * Folds ConnectivityManager type constants into four buckets: all five mobile variants
         * become MOBILE, and any other type, including -1, becomes UNKNOWN.
         */
        private static AnetworkNetworkType fromAndroidNetworkType(final int type) {
            switch (type) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return ETHERNET;

                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;

                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return MOBILE;

                default:
                    return UNKNOWN;
            }
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Returns the enum name, not the id: UNKNOWN when the permission is missing, when no network
     * is active, or when the lookup throws NullPointerException (such as from a null
     * ConnectivityManager); otherwise ETHERNET, WIFI or MOBILE.
     */
    public static String getActiveNetworkType(@NonNull Context context) {
        int networkType = UNKNOWN_NETWORK;
        // This if has no braces, so it governs the whole try/catch below; without the permission
        // networkType stays -1.
        if (DeviceUtils.isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE))
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null)
                networkType = activeNetworkInfo.getType();
            else
                networkType = UNKNOWN_NETWORK;
        }catch (NullPointerException e){
            AnLogger.debug("ADAD_SDK", "ACCESS_NETWORK_STATE permission does not granted, can't getActiveNetworkType");
        }

        return AnetworkNetworkType.fromAndroidNetworkType(networkType).name();
    }

    /**
     * Like getNetworkOperator, but swaps in the SIM's operator code in the CDMA case below;
     * returns null only when there is no TelephonyManager.
     */
    public static String getNetworkOperatorForUrl(@NonNull Context context) {
        String operator = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            operator = manager.getNetworkOperator();
            // On CDMA phones with a ready SIM, use the SIM operator instead
            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                operator = manager.getSimOperator();
            }
        }

        return operator;
    }

    /**
     * Numeric operator code of the network the phone is registered on, or null without a
     * TelephonyManager.
     */
    public static String getNetworkOperator(@NonNull Context context) {
        String operator = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            operator = manager.getNetworkOperator();
        }

        return operator;
    }

    /**
     * Reads the SIM operator name with no SIM-state check, unlike getSimOperatorName further down,
     * which requires the SIM to be READY.
     */
    public static String getOperatorName(@NonNull Context context) {
        String operatorName = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            operatorName = manager.getSimOperatorName();
        }

        return operatorName;
    }

    /**
     * Returns a TelephonyManager NETWORK_TYPE_* constant, or -1 when the service is missing;
     * getNetworkTypeName feeds this to getDataNetworkName, where -1 falls to the default "data".
     */
    public static int getDataNetworkType(@NonNull Context context) {
        int networkType;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            networkType = manager.getNetworkType();
        } else {
            networkType = -1;
        }

        return networkType;
    }

    @NonNull
    public static String getNetworkTypeName(@NonNull Context context) throws InsufficientPermissionsException {
        if (!DeviceUtils.isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new InsufficientPermissionsException(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays "none" when no ConnectivityManager is available or when neither Wi-Fi nor mobile
        // is connected or connecting.
        String result = "none";

        if (DeviceUtils.isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            if (cm != null) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Wi-Fi is tested first, so a device on both reports "wifi"; with only mobile up
                // on LTE the result is "lte", and with an unlisted radio type it is "data".
                result = wifi != null && wifi.isConnectedOrConnecting() ? "wifi" : mobile != null && mobile.isConnectedOrConnecting() ? getDataNetworkName(getDataNetworkType(context)) : "none";
            } else {
                AnLogger.debug("ADAD_SDK", "ConnectionManager is null, can't getNetworkTypeName");
            }
        } else {
            AnLogger.debug("ADAD_SDK", "ACCESS\u200c_NETWORK_STATE permission is not granted to getNetworkTypeName");
        }

        return result;
    }

    /**
     * Lower-case label per radio technology; NETWORK_TYPE_UNKNOWN, -1 and any constant not listed
     * all yield the generic "data".
     */
    @NonNull
    private static String getDataNetworkName(int networkType) {
        String networkName;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkName = "ehrpd";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkName = "evdo 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkName = "evdo a";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkName = "evdo b";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkName = "hspa";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkName = "hspap";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkName = "hsdpa";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkName = "hsupa";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkName = "1xrtt";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkName = "cdma";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkName = "edge";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkName = "gprs";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkName = "lte";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkName = "iden";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkName = "umts";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                networkName = "data";
        }
        return networkName;
    }

    /**
     * Groups the current radio type into "2G", "3G" or "4G"; an unlisted type yields an empty
     * string, while null is returned only when there is no TelephonyManager.
     */
    @Nullable
    public static String getNetworkClass(@NonNull Context context) {
        String networkClass = null;
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {

            int networkType = mTelephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkClass = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkClass = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkClass = "4G";
                    break;
                default:
                    networkClass = "";
            }
        }

        return networkClass;
    }

    /**
     * Unlike the helpers above, this is an instance method; it returns the SIM's numeric operator
     * code, or null without a TelephonyManager.
     */
    public String getSimOperator(@NonNull Context context) {
        String simOperator = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            simOperator = manager.getSimOperator();
        }

        return simOperator;
    }

    /**
     * Country code of the registered network, not of the SIM; getSimIsoCountryCode reads the SIM's
     * country code.
     */
    public String getIsoCountryCode(@NonNull Context context) {
        String provider = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            provider = manager.getNetworkCountryIso();
        }

        return provider;
    }

    public String getSimIsoCountryCode(@NonNull Context context) {
        String simIso = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            simIso = manager.getSimCountryIso();
        }

        return simIso;
    }

    /**
     * requireNonNull turns a missing TelephonyManager into a NullPointerException, which the catch
     * turns into a null result, the same as a SecurityException from the call.
     */
    @Nullable
    public static String getNetworkOperatorName(@NonNull Context context) {

        String operatorName;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = Objects.requireNonNull(manager).getNetworkOperatorName();
        } catch (SecurityException | NullPointerException e) {
            operatorName = null;
            AnLogger.debug("ADAD_SDK", "Can't get sime operator name: " + e.getMessage());
        }

        return operatorName;
    }


    /**
     * Returns the SIM operator name only when the SIM state is READY; otherwise, and on a missing
     * service or a SecurityException, it returns null.
     */
    public static String getSimOperatorName(@NonNull Context context) {

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Objects.requireNonNull(manager).getSimState() == TelephonyManager.SIM_STATE_READY)
                return manager.getSimOperatorName();
        } catch (SecurityException | NullPointerException e) {
            AnLogger.debug("ADAD_SDK", "Can't get sime operator name: " + e.getMessage());
        }

        return null;
    }


    /**
     * Each check() clears both flags first, so a reused instance reports only the networks seen
     * by its latest check.
     */
    public static class NetworkAvailabilityChecker {
        /**
         * On a new instance both flags are false until check() runs.
         */
        boolean wifiDataAvailable = false;
        boolean mobileDataAvailable = false;

        private Context context;

        public NetworkAvailabilityChecker(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Throws RuntimeException before resetting the flags if INTERNET or ACCESS_NETWORK_STATE
         * is not granted, so a failed check keeps the previous results. A network counts only when
         * it is connected, not merely connecting, and it is matched by type name, so networks of
         * other types set neither flag.
         */
        public void check() {
            if (!DeviceUtils.isPermissionGranted(context, Manifest.permission.INTERNET))
                throw new RuntimeException("Internet permission is not provided");

            if (!DeviceUtils.isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE))
                throw new RuntimeException("Access network" +
                        " state permission is not provided");

            wifiDataAvailable = false;
            mobileDataAvailable = false;
            // A null ConnectivityManager leaves both flags false.
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                // From Lollipop on, each Network is queried on its own; older releases use
                // getAllNetworkInfo, whose array may be null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        // A network that went away since getAllNetworks has no info and is skipped.
                        if (networkInfo == null)
                            continue;
                        if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")
                                && networkInfo.isConnected())
                            wifiDataAvailable = true;
                        else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                                && networkInfo.isConnected())
                            mobileDataAvailable = true;
                    }
                } else {
                    NetworkInfo[] nwInfo = connectivityManager.getAllNetworkInfo();
                    if (nwInfo != null)
                        for (NetworkInfo networkInfo : nwInfo) {
                            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")
                                    && networkInfo.isConnected())
                                wifiDataAvailable = true;
                            else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                                    && networkInfo.isConnected())
                                mobileDataAvailable = true;
                        }
                }
            }

        }

        public boolean isMobileDataAvailable() {
            return mobileDataAvailable;
        }

        public boolean isWifiDataAvailable() {
            return wifiDataAvailable;
        }

        /**
         * True when the last check() saw a connected Wi-Fi or mobile network.
         */
        public boolean isConncected() {
            return mobileDataAvailable || wifiDataAvailable;
        }
    }

}
