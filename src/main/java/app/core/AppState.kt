package app.core

import android.content.Context
import app.model.DocTypesList
import app.model.LanguagesList
import app.model.MainContent
import app.model.OrderDetail
import app.model.OrdersList
import app.model.SettingsList
import app.model.UnitsList
import app.model.UserMessagesList
import app.workflow.WorkflowDefinitionsList
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream

object AppState {

    /** Busy flag; setting it also resets [timestamp]. */
    var busy: Boolean = false
        set(value) {
            // Any assignment, true or false, clears timestamp to 0.
            field = value
            timestamp = 0
        }

    /** Timestamp in milliseconds, reset whenever [busy] is set. */
    var timestamp: Long = 0

    /** User login data */
    var login: ParcelData? = null

    /** Session key */
    var sessionKey: String? = null

    /** Data hash code, read from the "DATA" preferences */
    var dataHash: Int = 0

    var loaded = false

    /** Settings */
    var settings = SettingsList()

    /** Languages */
    var languages = LanguagesList()

    /** Workflow definitions */
    var workflows = WorkflowDefinitionsList()

    /** Measurement units */
    var units = UnitsList()

    /** Document types */
    var docTypes = DocTypesList()

    /** Main content, read from the start info file */
    var mainContent = MainContent()

    /** User messages */
    var userMessages = UserMessagesList()

    /** Orders */
    var orders = OrdersList()

    /** Single order details */
    var orderDetail = OrderDetail()

    /** Loads all locally stored data into [AppState] fields, returns true if succeeded */
    fun loadAll(context: Context): Boolean {
        val login : ParcelData? =
            context.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE)
                .let { sp ->
                    val licenceKey = sp.getString("LicenceKey", null)
                    // -1 marks a missing login type, so a stored licence key alone does not count
                    // as login data.
                    val loginType = sp.getInt("LoginTypeSYS", -1)
                    if (licenceKey != null && loginType != -1) ParcelData(licenceKey, loginType) else null
                }
        // Without login data nothing is read, so every field keeps its previous value.
        if(login == null) return false

        // Each read below replaces its field at once. If a later read fails, the fields already
        // assigned keep their new values while false is returned. A missing file also yields
        // false.
        settings = try {
            File(CacheDirectory.dir, "SettingsList").readData<SettingsList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        languages = try {
            File(
                CacheDirectory.dir,
                "LanguagesList"
            ).readData<LanguagesList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        workflows = try {
            File(CacheDirectory.dir, "WorkflowDefinitionsList").readData<WorkflowDefinitionsList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        units = try {
            File(CacheDirectory.dir, "UnitsList").readData<UnitsList>() ?: return false
        } catch (e: ClassNotFoundException) {
            Toaster.showError(context, e)
            return false
        } catch (e: IOException) {
            Toaster.showError(context, e)
            return false
        }

        docTypes = try {
            File(CacheDirectory.dir, "DocTypesList").readData<DocTypesList>() ?: return false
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
                File(CacheDirectory.dir, "OrderDetail").readData<OrderDetail>() ?: return false
            } catch (e: ClassNotFoundException) {
                Toaster.showError(context, e)
                return false
            } catch (e: IOException) {
                Toaster.showError(context, e)
                return false
            }
        else {
            userMessages = try {
                File(CacheDirectory.dir, "UserMessagesList").readData<UserMessagesList>() ?: return false
            } catch (e: ClassNotFoundException) {
                Toaster.showError(context, e)
                return false
            } catch (e: IOException) {
                Toaster.showError(context, e)
                return false
            }

            orders = try {
                File(CacheDirectory.dir, "OrdersList").readData<OrdersList>() ?: return false
            } catch (e: Exception) {
                Toaster.showError(context, e)
                return false
            }
        }

        mainContent = try {
            File(CacheDirectory.dir, "StartInfo").readData<MainContent>() ?: return false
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
