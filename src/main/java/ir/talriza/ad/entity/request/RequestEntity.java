/*
 * Snapshot of one ad request. generate reads the network, location and user-agent data from the
 * context once, at creation, and keeps it in the entity. toString turns all fields into the JSON
 * text that is sent. Only extras can change afterwards, through setExtras.
 */
package ir.talriza.ad.entity.request;

import android.content.Context;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.core.ClientMetadata;
import ir.talriza.core.location.GeoModel;
import ir.talriza.core.location.LocationHelper;
import ir.talriza.core.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of every ad fetch and tracking call: the tokens, the container, test mode and the
 * targeting data (location, network, device).
 */
public class RequestEntity {
    private final String appToken;
    private final String adContainerToken;
    private final AdContainerType adContainerType;
    private final boolean testMode;
    /**
     * The one mutable field, so a built entity can carry different extras on later calls without
     * collecting the device data again.
     */
    private String extras;
    private final GeoModel geoModel;
    private final String networkType;
    private final String networkOperator;
    private final String networkClass;
    private final String userAgent;

    private RequestEntity(String appToken, String adContainerToken, AdContainerType adContainerType, boolean testMode,
                          String extras, GeoModel geoModel, String networkType, String networkOperator,
                          String networkClass, String userAgent) {
        this.appToken = appToken;
        this.adContainerToken = adContainerToken;
        this.adContainerType = adContainerType;
        this.testMode = testMode;
        this.extras = extras;
        this.geoModel = geoModel;
        this.networkType = networkType;
        this.networkOperator = networkOperator;
        this.networkClass = networkClass;
        this.userAgent = userAgent;
    }

    public static RequestEntity generate(Context context, String appToken, String adContainerToken,
                                         AdContainerType adContainerType, boolean testMode, String extras) {
        // Starts as null, so a denied permission leaves the key as JSON null instead of stopping
        // the request.
        String networkClass = null;
        try {
            networkClass = NetworkUtil.getNetworkClass(context);
        } catch (SecurityException e) {
            AnLogger.debug("ADAD_SDK", "Network class needs READ_PHONE_STATE, it's left out");
        }
        // Location, network type, operator and user agent are read now, when the entity is built,
        // not when the body is serialized.
        return new RequestEntity(appToken, adContainerToken, adContainerType, testMode, extras,
                LocationHelper.getLocation(context), NetworkUtil.getActiveNetworkType(context),
                NetworkUtil.getNetworkOperator(context), networkClass,
                ClientMetadata.getInstance().getDefaultUserAgent(context));
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * The JSON body sent to the server.
     */
    @Override
    public String toString() {
        // Nullable values go in as JSONObject.NULL because org.json drops a key whose value is
        // null. So extras, networkOperator, networkClass and userAgent always appear, while a null
        // appToken, container token or networkType leaves its key out. The container type goes in
        // as its code, e.g. BANNER as 1.
        try {
            return new JSONObject()
                    .put("appToken", appToken)
                    .put("adContainerToken", adContainerToken)
                    .put("adContainerType", adContainerType != null ? adContainerType.getCode() : JSONObject.NULL)
                    .put("testMode", testMode)
                    .put("extras", extras != null ? extras : JSONObject.NULL)
                    .put("latitude", geoModel.getLatitude())
                    .put("longitude", geoModel.getLongitude())
                    .put("encryptedLocation", geoModel.getEncryptedLocation())
                    .put("networkType", networkType)
                    .put("networkOperator", networkOperator != null ? networkOperator : JSONObject.NULL)
                    .put("networkClass", networkClass != null ? networkClass : JSONObject.NULL)
                    .put("userAgent", userAgent != null ? userAgent : JSONObject.NULL)
                    .toString();
        } catch (JSONException e) {
            // If any put throws JSONException, the caller gets an empty JSON object instead of an
            // exception.
            return "{}";
        }
    }
}
