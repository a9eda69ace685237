package app.api.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.model.OrderPackage;
import app.storage.RequestDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * une demande pour stocker des valeurs du catalogue
 *
 * @constructor Crée une demande pour stocker des valeurs du catalogue
 *
 * @param context Contexte en cas d'accès à la BD ou à des ressources
 * @param catalogueItemsList Informations dont la demande à réaliser
 * @param orderId identifiant de la commande de l'élément demandé
 */
public final class CatalogueItemsRequest extends BaseRequest {
    /**
     * Only items whose lengthMm equals orderId are written; a list with no match gives an empty
     * CatalogueItems array.
     */
    public final List<OrderPackage> catalogueItems;
    public final int orderId;
    /**
     * Filled by buildRequestBody, which appends on every call. A second call adds the same
     * placeholder names again.
     */
    public ArrayList<RequestDatabase.RequestFile> documents;

    @NotNull
    public final String buildRequestBody() throws JSONException {
        // fabriquer un objet json basé sur les valeurs
        JSONArray jCatalogueItems = new JSONArray();
        int documentCount = 0;

        // ajouter les éléments de catalogue concernés dans l'objet json
        for (OrderPackage item : catalogueItems) {
            // Items that fail this test are left out entirely, not sent with a null value.
            if(item.lengthMm != orderId) continue;
            JSONObject jObject = new JSONObject();
            jObject.put("ID", item.id);
            Object value = null;
            switch(item.inputType) {
                case DOCUMENT:
                    // seul un fichier peut être joint comme document
                    Object content = null;
                    if(item.attachment != null)
                        content = item.attachment.value;
                    File imageFile = content instanceof File ? (File) content : null;
                    if(imageFile != null) {
                        // The pre-increment numbers placeholders from 1: the first picture with a
                        // file is "@@Document1@@", the second "@@Document2@@". The same name goes
                        // into documents with the file, which pairs them.
                        String documentName = "@@Document" + ++documentCount + "@@";
                        value = documentName;
                        documents.add(new RequestDatabase.RequestFile(
                                documentName, imageFile));
                    }
                    break;
                case DATE:
                    Date date = null;
                    if(item.attachment != null)
                        date = item.attachment.asDate();
                    if(date != null)
                        value = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
                    break;
                case NUMBER:
                    if(item.attachment != null)
                        value = item.attachment.asInteger();
                    break;
                case TEXT:
                    if(item.attachment != null)
                        value = item.attachment.asString();
                    break;
                default:
                    break;
            }
            if(value != null) {
                jObject.put("Value", value);
                // Every branch that sets value has already checked attachment, so it cannot be
                // null here. Attribute keys are put after ID and Value, so an attribute with
                // either key replaces it.
                assert item.attachment != null;
                for(Map.Entry<String, Object> entry : item.attachment.attributes.entrySet())
                    jObject.put(entry.getKey(), entry.getValue());
            } else
                jObject.put("Value", JSONObject.NULL);
            jCatalogueItems.put(jObject);
        }

        // ajouter l'objet json à l'objet json de la demande
        JSONObject jRequest = new JSONObject();
        jRequest.put("CatalogueItems", jCatalogueItems);

        JSONObject jData = new JSONObject();
        jData.put("Data", jRequest);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jData);
        return jObject.toString();
    }

    public CatalogueItemsRequest(@NonNull Context context, @NonNull List<OrderPackage> catalogueItemsList, int orderId) {
        super(context);
        this.catalogueItems = catalogueItemsList;
        this.orderId = orderId;
        this.documents = new ArrayList<>();
    }
}
