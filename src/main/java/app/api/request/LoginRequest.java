package app.api.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.DeviceInfo;
import app.core.ParcelData;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Une demande d'authentification de l'utilisateur
 *
 * @constructor crée une requête pour s'authentifier
 *
 * @param context Contexte en cas d'accès à une base de données ou à des ressources
 * @param licence licence avec des informations complémentaires de licence
 * @param sessionToken jeton de session entré dans la demande
 */
public final class LoginRequest extends SyncRequest {
    public final String sessionToken;

    @NotNull
    public final String buildRequestBody() throws JSONException {
        // fabriquer un objet json basé sur les valeurs
        JSONObject jRequest = new JSONObject();
        jRequest.put("SessionToken", this.sessionToken);
        DeviceInfo deviceInfo = DeviceInfo.instance;
        String deviceToken = deviceInfo.getDeviceToken(this.context);
        // Once a device token is known, it is sent instead of HardwareID and DeviceType.
        // SyncRequest.onSuccess stores the token whenever a response carries one.
        if(deviceToken != null)
            jRequest.put("DeviceToken", deviceToken);
        else {
            jRequest.put("HardwareID", deviceInfo.getAndroidId(this.context));
            jRequest.put("DeviceType", 1);
        }
        // SavedLanguage comes from DeviceInfo; Language is the system locale's language code.
        jRequest.put("SavedLanguage", deviceInfo.getLanguage(this.context));
        jRequest.put("Language", Locale.getDefault().getLanguage());
        // Both literals carry build 127.
        jRequest.put("DeviceBuild", 127);
        jRequest.put("DeviceVersion", "1.1.127.0");

        // générer une demande
        JSONObject jData = new JSONObject();
        jData.put("Data", jRequest);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jData);
        return jObject.toString();
    }

    public LoginRequest(@NonNull Context context, @NonNull ParcelData licence,
                        @NonNull String sessionToken) {
        // Always starts with offlineMode false, so onSuccess always checks the pending-request
        // queue after login.
        super(context, licence, false);
        this.sessionToken = sessionToken;
    }
}
