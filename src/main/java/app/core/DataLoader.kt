/*
 * Holds the app's working data in one process-wide object and restores it from disk. loadAll first
 * builds login data from the LOGIN_DATA preferences and gives up at once without it. It then
 * deserializes each list from its own file under StorageFiles.primaryFile, with login.version
 * choosing which order files to read. Last, it copies the stored hash code from the DATA
 * preferences. All reads share one helper that turns a missing file into null. Read errors are
 * logged and shown through Toaster and end the load with false.
 */
package app.core

import android.content.Context
import app.model.DocTypeList
import app.model.LanguageList
import app.model.MessageBundle
import app.model.OrderDetail
import app.model.OrderList
import app.model.Settings2
import app.model.UnitList
import app.model.UserMessageList
import app.workflow.WorkflowDefinitionList
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream

/**
 * As a Kotlin object there is one set of these fields per process, and every caller sees the last
 * assignment made by anyone.
 */
object DataLoader {

    /** The object itself, for Java callers that call [setBusy] and [loadAll] on it */
    @JvmField val instance: DataLoader = this

    /** Busy flag; setting it through [setBusy] also resets [timestamp]. */
    @JvmField var busy: Boolean = false

    /**
     * Writing the JvmField busy directly skips the timestamp reset, so busy and timestamp change
     * together only through this method.
     */
    fun setBusy(value: Boolean) {
        // Any assignment, true or false, clears timestamp to 0.
        busy = value
        timestamp = 0
    }

    /** Timestamp in milliseconds, reset whenever [busy] is set. */
    @JvmField var timestamp: Long = 0

    /** User login data */
    @JvmField var login: ParcelData? = null

    /** Session key */
    @JvmField var sessionKey: String? = null

    /** Data hash code, read from the "DATA" preferences */
    @JvmField var dataHash: Int = 0

    @JvmField var loaded = false

    /** Settings */
    @JvmField var settings = Settings2()

    /** Languages */
    @JvmField var languages = LanguageList()

    /** Workflow definitions */
    @JvmField var workflows = WorkflowDefinitionList()

    /** Measurement units */
    @JvmField var units = UnitList()

    /** Document types */
    @JvmField var docTypes = DocTypeList()

    /** Main content, read from the start info file */
    @JvmField var mainContent = MessageBundle()

    /** User messages */
    @JvmField var userMessages = UserMessageList()

    /** Orders */
    @JvmField var orders = OrderList()

    /** Single order details */
    @JvmField var orderDetail = OrderDetail()

    /** Loads all locally stored data into [DataLoader] fields, returns true if succeeded */
    fun loadAll(context: Context): Boolean {
        val login : ParcelData? =
            context.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE)
                .let { sp ->
                    val licenceKey = sp.getString("LicenceKey", null)
                    // -1 marks a missing login type, so a stored licence key alone does not count
                    // as login data.
                    val loginType = sp.getInt("LoginTypeSYS", -1)
                    // The local login shadows the login field, which loadAll never assigns. It
                    // only gates the load and supplies the version used below.
                    if (licenceKey != null && loginType != -1) ParcelData(licenceKey, loginType) else null
                }
        // Without login data nothing is read, so every field keeps its previous value.
        if(login == null) return false

        // Each read below replaces its field at once. If a later read fails, the fields already
        // assigned keep their new values while false is returned. A missing file also yields
        // false.
        settings = try {
            // The elvis return leaves loadAll before the assignment happens, so a missing file
            // leaves settings untouched and returns false.
            File(StorageFiles.primaryFile, "SettingsList").readData<Settings2>() ?: return false
        } catch (e: ClassNotFoundException) {
            // ClassNotFoundException means the stream names a class this build cannot load. The
            // error is logged and toasted before false is returned.
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            // IOException also covers a corrupt stream and a stored class whose serialVersionUID
            // no longer matches, since InvalidClassException is an IOException.
            Toaster.showError(context, e)
            return false
        }

        // This read follows the same pattern as settings: the field changes only if the file
        // exists and deserializes.
        languages = try {
            File(
                StorageFiles.primaryFile,
                "LanguagesList"
            ).readData<LanguageList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        workflows = try {
            File(StorageFiles.primaryFile, "WorkflowDefinitionsList").readData<WorkflowDefinitionList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        units = try {
            File(StorageFiles.primaryFile, "UnitsList").readData<UnitList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        docTypes = try {
            File(StorageFiles.primaryFile, "DocTypesList").readData<DocTypeList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        // Version 0 keeps a single order detail, other versions keep user messages and orders
        if (login.version == 0)
            // On version 0, userMessages and orders are left as they were; on other versions,
            // orderDetail is.
            orderDetail = try {
                File(StorageFiles.primaryFile, "OrderDetail").readData<OrderDetail>() ?: return false
            } catch (e: ClassNotFoundException) {
                Toaster.showError(context, e)
                return false
            } catch (e: IOException) {
                Toaster.showError(context, e)
                return false
            }
        else {
            // A failure here returns before OrdersList is tried, so orders keeps its old value.
            userMessages = try {
                File(StorageFiles.primaryFile, "UserMessagesList").readData<UserMessageList>() ?: return false
            } catch (e: ClassNotFoundException) {
                Toaster.showError(context, e)
                return false
            } catch (e: IOException) {
                Toaster.showError(context, e)
                return false
            }

            orders = try {
                File(StorageFiles.primaryFile, "OrdersList").readData<OrderList>() ?: return false
            } catch (e: Exception) {
                // This read catches every Exception, so a ClassCastException from the checked cast
                // is also toasted and turned into false. In the other reads that exception leaves
                // loadAll uncaught.
                Toaster.showError(context, e)
                return false
            }
        }

        // StartInfo is read after the version branch, so a failure here leaves every earlier field
        // already replaced.
        mainContent = try {
            File(StorageFiles.primaryFile, "StartInfo").readData<MessageBundle>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        // dataHash is only updated when every read above succeeded; a missing HashCode entry gives
        // 0.
        dataHash = context.getSharedPreferences("DATA", Context.MODE_PRIVATE).getInt("HashCode", 0)

        return true
    }

    /** Reads a serialized object from this file, returns null if the file does not exist */
    private inline fun <reified T : Any> File.readData(): T? {
        // Null is how a missing file reaches the callers, which treat it as a failed load.
        if (!exists()) return null
        // Both streams are closed even when reading or the cast throws. Because T is reified, the
        // cast is checked at run time, so a wrong stored type throws ClassCastException.
        return FileInputStream(this).use { stream ->
            ObjectInputStream(stream).use { it.readObject() as T }
        }
    }
}
