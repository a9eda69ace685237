package app.api.request;

import android.content.Context;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * une demande pour modifier les données de l'utilisateur
 *
 * @constructor crée une demande pour modifier les données de l'utilisateur
 *
 * @param context contexte en cas d'accès à la base de données ou à des ressources
 * @param active état à définir de la session de l'utilisateur
 */
public final class SetActiveRequest extends BaseRequest {
    /**
     * Body is {"request":{"Data":{"Active":true}}} or the same with false.
     */
    public final boolean active;

    @NotNull
    public final String buildRequestBody() throws JSONException {
        // fabriquer un objet json basé sur les valeurs
        JSONObject jRequest = new JSONObject();
        jRequest.put("Active", this.active);

        JSONObject jData = new JSONObject();
        jData.put("Data", jRequest);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jData);
        return jObject.toString();
    }

    public SetActiveRequest(@NonNull Context context, boolean active) {
        super(context);
        this.active = active;
    }
}
