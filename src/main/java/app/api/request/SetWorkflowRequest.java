package app.api.request;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.LocationTracker;
import app.format.AppUtils;
import app.storage.RequestDatabase;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * une demande pour annoncer un événement de workflow au serveur
 *
 * @constructor crée une requête pour annoncer un événement de workflow au serveur
 *
 * @param context contexte en cas d'accès à la db ou à des ressources
 * @param eventName code de l'événenement à annoncer au serveur
 * @param id valeur identifiant la demande pour laquelle une action a été entreprise
 */
public final class SetWorkflowRequest extends BaseRequest {
    public final String eventName;
    public final int id;

    @NotNull
    public final String buildRequestBody() throws JSONException {
        // fabriquer un objet json basé sur les valeurs
        JSONObject jRequest = new JSONObject();
        // Taken when the body is built, which is when send() queues it.
        jRequest.put("Timestamp", AppUtils.formatIsoDate(new Date()));
        jRequest.put("EventName", this.eventName);
        jRequest.put("ID", this.id);
        // Whatever location was last recorded, however old, when the body is built.
        Location lastLocation = LocationTracker.lastLocation;
        if(lastLocation != null) {
            jRequest.put("LatWGS", lastLocation.getLatitude());
            jRequest.put("LonWGS", lastLocation.getLongitude());
        } else {
            // With no location both keys are still present, as explicit JSON nulls.
            jRequest.put("LatWGS", JSONObject.NULL);
            jRequest.put("LonWGS", JSONObject.NULL);
        }

        JSONObject jData = new JSONObject();
        jData.put("Data", jRequest);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jData);
        return jObject.toString();
    }

    @Override
    public void send() {
        try {
            String requestBody = buildRequestBody();
            RequestDatabase requestDatabase = new RequestDatabase(context);
            ApiRequest apiRequest = new ApiRequest(context, "SetWorkflow", 2);
            apiRequest.sessionToken = DataLoader.sessionKey;
            requestDatabase.saveRequest(apiRequest, "POST", requestBody, null);
        } catch(JSONException err) {
            AppLogger.logException(context, err);
        }
    }

    public SetWorkflowRequest(@NonNull Context context, @NonNull String eventName, int id) {
        super(context);
        this.eventName = eventName;
        this.id = id;
    }
}
