/*
 * Handles the reply to any request whose answer carries synchronisation data. onSuccess first
 * stores a returned device token. Unless the request is in offline mode, it then checks the local
 * queue of pending requests. If that check switches to offline mode, the server data is skipped.
 * Otherwise it replaces and persists the shared lists held by DataLoader: settings, languages,
 * workflows, units and document types, then either messages, orders and start info or a single
 * order detail, and finally the data hash. Last, it clears the loader's busy state with a
 * broadcast and calls the listener.
 */
package app.api.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppLogger;
import app.core.DataLoader;
import app.core.DeviceInfo;
import app.core.ParcelData;
import app.core.StorageFiles;
import app.storage.RequestDatabase;
import app.model.Quantity;
import app.model.LanguageList;
import app.model.OrderDetail;
import app.model.OrderList;
import app.model.UnitList;
import app.model.UserMessageList;
import app.model.DocTypeList;
import app.model.MessageBundle;
import app.model.Settings2;
import app.workflow.WorkflowDefinitionList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requête de base dont la réponse contient les données de synchronisation,
 * enregistrées localement à la réception.
 */
@SuppressWarnings("SameParameterValue")
public abstract class SyncRequest extends BaseRequest {
    /**
     * Its version field picks which branch of onSuccess applies the reply: zero loads one order
     * detail, any other value loads messages, orders and start info.
     */
    public ParcelData licence;
    /**
     * Not final, because onSuccess can turn it on while handling the reply; once true, none of the
     * server data is applied.
     */
    public boolean offlineMode;

    /**
     * LoginRequest passes false here, so a login reply is always checked against the
     * pending-request queue.
     */
    public SyncRequest(@NonNull Context context, @NonNull ParcelData licence, boolean offlineMode) {
        super(context);
        this.licence = licence;
        this.offlineMode = offlineMode;
    }

    /**
     * Any JSONException from a missing key stops the method midway; lists saved before that point
     * stay saved, and the busy reset and listener call are skipped.
     */
    @Override
    public void onSuccess(JSONObject result) throws JSONException {
        // stocker le jeton du dispositif dans les préférences
        if(result.has("DeviceToken")) {
            String deviceToken = result.getString("DeviceToken");
            // The shared DeviceInfo instance is locked while both the static token and its stored
            // copy change.
            synchronized (DeviceInfo.instance) {
                DeviceInfo.deviceToken = deviceToken;
                // Any reader must open a preferences file with exactly this spelling to find the
                // token.
                SharedPreferences.Editor editor = this.context.getSharedPreferences("GERNERAL", Context.MODE_PRIVATE).edit();
                editor.putString("DeviceToken", deviceToken);
                // apply() writes to disk in the background; the static field already holds the new
                // token at this point.
                editor.apply();
            }
        }

        // vérifier les requêtes en attente dans la BD
        if(!offlineMode) {
            // Try-with-resources closes the database even if the query throws.
            try(SQLiteDatabase db = new RequestDatabase(context).getReadableDatabase()) {
                boolean hasPendingRequests;
                try(Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM requests", null)) {
                    // COUNT(*) always yields exactly one row, so moveToFirst lands on it and
                    // column 0 is the count.
                    cursor.moveToFirst();
                    hasPendingRequests = cursor.getInt(0) > 0;
                }
                // Because of short-circuit evaluation, loadAll runs only when requests are queued.
                // If it also returns true, the locally loaded data is kept and the server lists
                // below are skipped.
                if(hasPendingRequests && DataLoader.instance.loadAll(context))
                    offlineMode = true;
            }
        }
        // Tested again, because the block above may have just set the flag.
        if(!offlineMode) {
            // obtenir l'objet json avec les paramètres et les langages
            JSONObject jSettingsList = result.getJSONObject("SettingsList");
            // The shared settings object is updated in place, so every holder of
            // DataLoader.settings sees the new values.
            Settings2 settings = DataLoader.settings;
            settings.loadFromJson(jSettingsList);
            settings.save(this.context);

            // obtenir l'objet json avec la liste des langages
            JSONArray jLanguagesList = result.getJSONArray("LanguagesList");
            LanguageList languages = DataLoader.languages;
            languages.updateFromJson(jLanguagesList);

            // enregistrer les langues dans le système de fichiers
            synchronized (languages) {
                // Languages are written with Java serialisation under StorageFiles.primaryFile. A
                // failed write is only logged, and synchronisation continues.
                try(FileOutputStream stream = new FileOutputStream(new File(StorageFiles.primaryFile, "LanguagesList"));
                    ObjectOutputStream objectStream = new ObjectOutputStream(stream)) {
                    objectStream.writeObject(languages);
                } catch(IOException err) {
                    AppLogger.logException(this.context, err);
                }
            }

            // obtenir l'objet json avec la liste des workflows
            JSONArray jWorkflowDefinitionsList = result.getJSONArray("WorkflowDefinitionsList");
            WorkflowDefinitionList workflows = DataLoader.workflows;
            workflows.updateFromJson(this.context, jWorkflowDefinitionsList);
            workflows.save(this.context);

            // obtenir l'objet json avec la liste des unités
            JSONArray jUnitsList = result.getJSONArray("UnitsList");
            UnitList units = DataLoader.units;
            units.updateFromJson(jUnitsList);
            units.save(this.context);

            // obtenir l'objet json avec la liste des types de documents
            JSONArray jDocTypesList = result.getJSONArray("DocTypesList");
            DocTypeList docTypes = DataLoader.docTypes;
            docTypes.updateFromJson(jDocTypesList);
            docTypes.save(this.context);

            // For example, a licence with version 0 takes the else branch and reads only
            // "OrderDetail"; version 1 requires "UserMessagesList", "OrdersList" and "StartInfo".
            if(licence.version != 0) {
                // obtenir l'objet json avec la liste des messages utilisateurs
                JSONArray jUserMessagesList = result.getJSONArray("UserMessagesList");
                UserMessageList userMessages = DataLoader.userMessages;
                userMessages.updateFromJson(this.context, jUserMessagesList);
                userMessages.save(this.context);

                // obtenir l'objet json avec la liste des commandes
                JSONArray jOrdersList = result.getJSONArray("OrdersList");
                OrderList orders = DataLoader.orders;
                orders.loadFromJson(this.context, jOrdersList);
                orders.saveToFile(this.context);

                // obtenir l'objet json avec les informations de début
                JSONObject jStartInfo = result.getJSONObject("StartInfo");
                MessageBundle mainContent = DataLoader.mainContent;
                mainContent.title = jStartInfo.has("UserName") && !jStartInfo.isNull("UserName")
                        ? jStartInfo.getString("UserName") : null;
                // Emptied before refilling so that lines from an earlier sync don't remain when
                // the new one has fewer.
                mainContent.quantities.clear();
                // lire les lignes numérotées (01 à 99) jusqu'à la première absente
                for(int index = 1; index <= 99; index++) {
                    // For index 7 this gives "LineSpace07", "Desc07" and "Info07". Locale.US keeps
                    // the digits ASCII.
                    String lineSpaceKey = String.format(Locale.US, "LineSpace%02d", index);
                    String descKey = String.format(Locale.US, "Desc%02d", index);
                    String infoKey = String.format(Locale.US, "Info%02d", index);
                    // A key that is present but null still counts as present, so it yields a line
                    // whose field keeps its default.
                    if(!jStartInfo.has(lineSpaceKey) && !jStartInfo.has(descKey) && !jStartInfo.has(infoKey))
                        break;
                    Quantity line = new Quantity();
                    // A non-numeric value makes getDouble throw, which aborts the rest of
                    // onSuccess.
                    if(jStartInfo.has(lineSpaceKey) && !jStartInfo.isNull(lineSpaceKey))
                        line.value = jStartInfo.getDouble(lineSpaceKey);
                    if(jStartInfo.has(descKey) && !jStartInfo.isNull(descKey))
                        line.description = jStartInfo.getString(descKey);
                    if(jStartInfo.has(infoKey) && !jStartInfo.isNull(infoKey))
                        line.code = jStartInfo.getString(infoKey);
                    mainContent.quantities.add(line);
                }
                mainContent.remark = jStartInfo.has("UserMessagesCaption") && !jStartInfo.isNull("UserMessagesCaption")
                        ? jStartInfo.getString("UserMessagesCaption") : null;
                mainContent.description = jStartInfo.has("OrdersCaption") && !jStartInfo.isNull("OrdersCaption")
                        ? jStartInfo.getString("OrdersCaption") : null;

                // enregistrer les informations de début dans le système de fichiers
                synchronized (mainContent) {
                    try(FileOutputStream stream = new FileOutputStream(new File(StorageFiles.primaryFile, "StartInfo"));
                        ObjectOutputStream objectStream = new ObjectOutputStream(stream)) {
                        objectStream.writeObject(mainContent);
                    } catch(IOException err) {
                        AppLogger.logException(this.context, err);
                    }
                }
            } else {
                // obtenir l'objet json avec les détails de la commande
                JSONObject jOrderDetail = result.getJSONObject("OrderDetail");
                OrderDetail orderDetail = DataLoader.orderDetail;
                orderDetail.fromJson(context, jOrderDetail);
                orderDetail.save(this.context);
            }

            // définir le code de hachage des données
            int dataHash = DataLoader.dataHash = result.getInt("HashCode");
            SharedPreferences.Editor editor = this.context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
            editor.putInt("HashCode", dataHash);
            editor.apply();
        }

        // Runs in offline mode too, so the busy state is cleared whether or not server data was
        // applied.
        if(DataLoader.busy) {
            DataLoader.instance.setBusy(false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("offlineStateChanged"));
        }
        // Called last, so the listener sees every list already updated and saved.
        if(this.listener != null) listener.onSuccess(result);
    }
}
