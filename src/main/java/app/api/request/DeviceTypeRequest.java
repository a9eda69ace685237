/*
 * Builds the fixed POST body {"request":{"Data":{"DeviceType":1}}} that LastVersionTask sends;
 * replies go through the inherited processResponse.
 */
package app.api.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceTypeRequest extends BaseRequest {
    public DeviceTypeRequest(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Builds the nested objects from the inside out; the result is the same on every call.
     */
    public final String buildJson() throws JSONException {
        JSONObject jData = new JSONObject();
        jData.put("DeviceType", 1);
        JSONObject jRequest = new JSONObject();
        jRequest.put("Data", jData);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jRequest);
        String jsonData = jObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonData, "jObject.toString()");
        return jsonData;
    }
}
