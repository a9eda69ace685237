package app.api.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.AppLogger;
import app.core.DataLoader;
import app.format.AppUtils;
import app.model.OrderGroup;
import app.model.OrderSummary;
import app.model.Unit;
import app.storage.RequestDatabase;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Une demande pour sauvegarder la quantité d'un article
 *
 * @constructor crée une demande pour sauvegarder la quantité d'un article
 *
 * @param context Contexte en cas d'accès à la BD ou à des ressources
 * @param orderStatus numéro de la commande
 * @param orderStatusId statut de la commande
 * @param ordererId identifiant de quantité pour laquelle une demande de saisie a été réalisé
 * @param packageItem stockage des valeurs d'un article d'une commande
 */
public final class SetPackageItemRequest extends BaseRequest {
    public final OrderGroup orderStatus;
    public final int orderStatusId;
    public final int ordererId;
    public final OrderSummary packageItem;

    @NotNull
    public final String buildRequestBody() throws JSONException {
        // fabriquer un objet json basé sur les valeurs
        JSONObject jRequest = new JSONObject();
        // The body is built once in send() and stored unchanged, so this is the time of queuing,
        // not of delivery.
        jRequest.put("V6OTimestampSYS", AppUtils.formatIsoDate(new Date()));
        // An orderStatusId of 0 means none was given, so the order's own orderId is sent instead.
        jRequest.put("OrdersStID", this.orderStatusId == 0 ? this.orderStatus.orderId : this.orderStatusId);
        jRequest.put("OrdererID", this.ordererId);
        Unit product = this.packageItem.product;
        // Without a product the UnitID key is omitted rather than sent as null.
        if(product != null)
            jRequest.put("UnitID", product.id);
        jRequest.put("Input", this.packageItem.firstTotal);
        jRequest.put("InputDamaged", this.packageItem.firstDone);
        jRequest.put("Output", this.packageItem.secondTotal);
        jRequest.put("OutputDamaged", this.packageItem.secondDone);

        JSONObject jData = new JSONObject();
        jData.put("Data", jRequest);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jData);
        return jObject.toString();
    }

    @Override
    public void send() {
        // initialiser la demande
        try {
            String requestBody = buildRequestBody();
            RequestDatabase requestDatabase = new RequestDatabase(context);
            ApiRequest apiRequest = new ApiRequest(context, "SetPackageItem", 2);
            apiRequest.sessionToken = DataLoader.sessionKey;
            requestDatabase.saveRequest(apiRequest, "POST", requestBody, null);
        } catch(JSONException err) {
            AppLogger.logException(context, err);
        }
    }

    public SetPackageItemRequest(@NonNull Context context, @NonNull OrderGroup orderStatus,
                                 int orderStatusId, int ordererId, @NonNull OrderSummary packageItem) {
        super(context);
        this.orderStatus = orderStatus;
        this.orderStatusId = orderStatusId;
        this.ordererId = ordererId;
        this.packageItem = packageItem;
    }
}
