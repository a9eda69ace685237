/*
 * Request that carries a licence key. buildJson wraps the key as {"request":{"Data":{"Key":key}}},
 * LoginInfoTask posts that body, and replies are routed by the inherited processResponse.
 */
package app.api.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseRequest extends BaseRequest {
    /**
     * Fixed at construction; the constructor rejects null.
     */
    public final String licenceKey;

    public LicenseRequest(Context context, String licenceKey) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(licenceKey, "licenceKey");
        this.licenceKey = licenceKey;
    }

    public final String buildJson() throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("Key", this.licenceKey);
        JSONObject jRequest = new JSONObject();
        jRequest.put("Data", jData);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jRequest);
        String jsonData = jObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonData, "jObject.toString()");
        return jsonData;
    }
}
