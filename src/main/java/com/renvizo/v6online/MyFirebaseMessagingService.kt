/*
 * Receives push messages and token changes and turns them into sync runs, launcher badge updates
 * and system notifications. Each incoming message first asks the running SyncService, if there is
 * one, to stop idling and sync. A data payload then sets the badge and shows a notification, and a
 * notification payload shows one of its own. A new token is queued as an UpdateNotificationToken
 * request in RequestDatabase, and a sync is started so the queue can be sent. showNotification
 * always posts under id 0 in one channel.
 */
package com.renvizo.v6online

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.core.AppLogger
import app.core.DeviceInfo
import app.core.SyncService
import app.api.request.ApiRequest
import app.storage.RequestDatabase
import com.renvizo.v6online.activities.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import me.leolin.shortcutbadger.ShortcutBadger
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.locks.ReentrantLock

class MyFirebaseMessagingService : FirebaseMessagingService()
{
	override fun onMessageReceived(remoteMessage: RemoteMessage)
	{
		AppLogger.logDebug(this, "message received from: " + remoteMessage.from)
		var syncService = SyncService.instance
		// SyncService.instance is null when the service is not running, and then no sync is
		// started here.
		if (syncService != null)
		{
			syncService.stopIdleAndSync()
			syncService.syncRequests(true)
		}
		if (remoteMessage.data.isNotEmpty())
		{
			AppLogger.logDebug(this, "message data payload: " + remoteMessage.data)
			val payload = JSONObject(remoteMessage.data)
			try
			{
				// All three keys are required: if any is missing, getString or getInt throws, the
				// exception is logged, and neither the badge nor this notification is applied.
				val title = payload.getString("title")
				val text = payload.getString("body")
				val badgeCount = payload.getInt("badge_count")

				ShortcutBadger.applyCount(this, badgeCount)
				showNotification(title, text)
			}
			catch (e: JSONException)
			{
				AppLogger.logException(this, e)
			}
		}
		else
		{
			AppLogger.logDebug(this, "no data")
		}

		if (remoteMessage.notification != null)
		{
			// A message that carries both payloads goes through both paths; because
			// showNotification uses id 0, the second notification replaces the first.
			showNotification(remoteMessage.notification!!.title, remoteMessage.notification!!.body)
		}
	}

	override fun onNewToken(s: String)
	{
		AppLogger.logInfo(this, "notification token refreshed")
		val writeLock = ReentrantLock()
		try
		{
			val data = JSONObject()

			val token = DeviceInfo.instance.getDeviceToken(this)
			// The device is identified by its stored token when there is one, otherwise by
			// hardware id with DeviceType 1.
			if (token != null)
			{
				data.put("DeviceToken", token)
			}
			else
			{
				val id = DeviceInfo.instance.getAndroidId(this)
				data.put("HardwareID", id)
				data.put("DeviceType", 1)
			}
			data.put("NotificationToken", s)

			val request = JSONObject()
			request.put("Data", data)

			val requestObject = JSONObject()
			// The resulting body is {"request":{"Data":{...,"NotificationToken":s}}}, saved as a
			// POST to be sent later rather than sent here.
			requestObject.put("request", request)

			val sql = requestObject.toString()
			val database = RequestDatabase(this)

			database.saveRequest(ApiRequest(this, "UpdateNotificationToken", 1), "POST", sql, null)
		}
		catch (e: JSONException)
		{
			AppLogger.logException(this, e)
		}

		// Runs after the save so that the sync finds the new request in the queue.
		var syncService = SyncService.instance
		if (syncService != null)
		{
			syncService.stopIdleAndSync()
			syncService.syncRequests(false)
		}
	}

	fun showNotification(title: String?, text: String?)
	{
		val intent = Intent(this, MainActivity::class.java)
		intent.action = Intent.ACTION_MAIN
		intent.addCategory(Intent.CATEGORY_LAUNCHER)
		intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
		// FLAG_ONE_SHOT lets the intent fire only once; the platform requires a mutability flag on
		// newer releases.
		val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

		val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		AppLogger.logDebug(this, "build notification")
		val notificationBuilder = NotificationCompat.Builder(this, "v6-notification-channel-01")
			.setSmallIcon(R.mipmap.app_icon)
		notificationBuilder.setContentTitle(title)
		notificationBuilder.setContentText(text)
		notificationBuilder.setAutoCancel(true)
		notificationBuilder.setSound(defaultSoundUri)
		notificationBuilder.setContentIntent(pendingIntent)
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Since android Oreo notification channel is needed.
		AppLogger.logDebug(this, "set notification channel")
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Creating a channel whose id already exists does not add a second channel, so this
			// runs on every call.
			val channel = NotificationChannel("v6-notification-channel-01", "Notification", NotificationManager.IMPORTANCE_DEFAULT)
			notificationManager.createNotificationChannel(channel)
		}

		AppLogger.logDebug(this, "notify")
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		notificationManager.notify(0, notificationBuilder.build())
	}
}
