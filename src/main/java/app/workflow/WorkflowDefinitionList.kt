/*
 * Keeps the server's workflow definitions, rebuilds them from JSON, caches them by Java
 * serialization and answers lookups by status text or by state. The lookups read the shared
 * DataLoader.workflows and lock on it, while updateFromJson and save lock on their own instance,
 * so the two exclude each other only when that instance is the shared one.
 */
package app.workflow

import android.content.Context
import app.core.AppLogger
import app.core.DataLoader
import app.core.StorageFiles
import app.format.AppUtils
import app.model2.TourEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The workflow definitions of the sign-in answer ("WorkflowDefinitionsList"). Orders and stations
 * look up their status buttons here by their status text, a workflow event by its resulting state.
 */
class WorkflowDefinitionList : ArrayList<WorkflowDefinition>(), Serializable {

    /**
     * Replaces the list with the received definitions. Each element holds "State",
     * "StatusPrioTracking", "StatusIconTracking" and, optionally, the button specs "StatusButton1"
     * and "StatusButton2" ("@@TEXTBUTTON@@[text,#color]" or "@@IMAGEBUTTON@@[image,#color]") with
     * the events they send, "StatusEvent1" and "StatusEvent2".
     */
    @Synchronized
    @Throws(JSONException::class)
    fun updateFromJson(context: Context, jWorkflowDefinitions: JSONArray) {
        // Clearing first drops definitions absent from the new array; if getJSONObject throws at,
        // say, the fourth element, the list keeps the three parsed before it and the exception
        // reaches the caller.
        clear()
        for (i in 0 until jWorkflowDefinitions.length()) {
            val jDefinition = jWorkflowDefinitions.getJSONObject(i)
            val definition = WorkflowDefinition()
            definition.state = AppUtils.optStringOrNull(jDefinition, "State")
            definition.statusPrioTracking = AppUtils.optStringOrNull(jDefinition, "StatusPrioTracking")
            definition.statusIconTracking = AppUtils.optStringOrNull(jDefinition, "StatusIconTracking")
            definition.statusButton1 = parseButton(context, jDefinition, "StatusButton1", "StatusEvent1")
            definition.statusButton2 = parseButton(context, jDefinition, "StatusButton2", "StatusEvent2")
            add(definition)
        }
    }

    /** Writes the list to the cache file "WorkflowDefinitionsList"; I/O errors are only logged. */
    @Synchronized
    fun save(context: Context) {
        try {
            // Each save overwrites the file, and every element is written along with its TourEvent
            // buttons, so all of them must stay serializable.
            FileOutputStream(File(StorageFiles.primaryFile, "WorkflowDefinitionsList"))
                .use { fos -> ObjectOutputStream(fos).use { out -> out.writeObject(this) } }
        } catch (ex: IOException) {
            // NotSerializableException is an IOException too, so it is logged the same way as a
            // write failure.
            AppLogger.logException(context, ex)
        }
    }

    companion object {
        /** The definitions whose status text is the given one, in list order. */
        @JvmStatic
        fun findByStatusPrioTracking(statusPrioTracking: String): ArrayList<WorkflowDefinition> {
            val workflows = DataLoader.workflows
            synchronized(workflows) {
                // A null status text never matches; for texts A, B, A a lookup of A returns the
                // first and third, in a new list the caller may use after the lock is released.
                return workflows.filterTo(ArrayList()) { it.statusPrioTracking == statusPrioTracking }
            }
        }

        /** The definitions of the given state, e.g. the state a workflow event leads to. */
        @JvmStatic
        fun parse(state: String): ArrayList<WorkflowDefinition> {
            val workflows = DataLoader.workflows
            synchronized(workflows) {
                return workflows.filterTo(ArrayList()) { it.state == state }
            }
        }

        /**
         * A missing or rejected spec gives no button rather than an error; the event is set only
         * on a parsed button and may itself be null.
         */
        private fun parseButton(context: Context, jDefinition: JSONObject, name: String, eventName: String): TourEvent? {
            val spec = AppUtils.optStringOrNull(jDefinition, name) ?: return null
            val button = TourEvent.parseButton(context, spec) ?: return null
            button.event = AppUtils.optStringOrNull(jDefinition, eventName)
            return button
        }
    }
}
