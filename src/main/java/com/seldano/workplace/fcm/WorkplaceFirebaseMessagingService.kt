/*
 * Receives Firebase pushes and new tokens and posts both to one shared event queue. Each push's
 * raw "data" entry is forwarded when enabled, then parsed as JSON. Only the nested "message"
 * object is turned into a high-priority notification that opens SplashActivity. Tokens are saved
 * to private preferences.
 */
package com.seldano.workplace.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.core.BridgeMessage
import app.core.EventQueue
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.seldano.workplace.R
import com.seldano.workplace.presentation.splash.SplashActivity
import org.json.JSONException
import org.json.JSONObject

class WorkplaceFirebaseMessagingService: FirebaseMessagingService() {

    companion object {

        /**
         * Gates only push forwarding; tokens are posted whether or not this is set, and until it
         * is set no listener sees pushes.
         */
        @JvmField
        var eventsEnabled = false
        /**
         * The single queue for both push and token events, exposed as a static field to Java
         * callers.
         */
        @JvmField
        val events = EventQueue<BridgeMessage>()

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Null when the push has no "data" key; a null is still forwarded as a push event but
        // shows no notification.
        val messagePayLoad = remoteMessage.data["data"]

        if (eventsEnabled) {
            // Posted before parsing, so listeners receive the raw string even if it is not valid
            // JSON.
            events.post(BridgeMessage.Push(messagePayLoad))
        }

        // A payload that is not valid JSON shows nothing.
        val payload = messagePayLoad?.let { try { JSONObject(it) } catch (e: JSONException) { null } }
        // Title and body come from the nested "message" object; a push without one shows nothing.
        val jsonPayload = payload?.optJSONObject("message")?.toString()

        jsonPayload?.let {
            val pushMessageDisplayInfo = Gson().fromJson(jsonPayload, PushMessageDisplayInfo::class.java)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val importance = NotificationManager.IMPORTANCE_HIGH
                // This id must match the one given to the builder below, since on Android 8 and
                // later a notification on a missing channel is not shown.
                val mChannel = NotificationChannel("WorkplaceIntegration", getString(R.string.notification_channel_workplace), importance)
                mNotificationManager.createNotificationChannel(mChannel)
            }

            val notificationBuilder = NotificationCompat.Builder(this, "WorkplaceIntegration")
            notificationBuilder.setContentTitle(pushMessageDisplayInfo.title)
            // Looks up a drawable named notification_icon at runtime; 0 means none was found, so
            // the built-in icon is used instead.
            val resId = try {
                applicationContext.resources
                    .getIdentifier("notification_icon", "drawable", packageName)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                0
            }

            notificationBuilder.setSmallIcon(if (resId != 0) resId else R.drawable.notification_icon)
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent))
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            notificationBuilder.setContentText(pushMessageDisplayInfo.body)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(pushMessageDisplayInfo.body)
            notificationBuilder.setStyle(bigTextStyle)
            val notificationIntent = Intent(this, SplashActivity::class.java)
            // The request code is the current time in milliseconds cut to an Int, so pushes at
            // different moments get distinct pending intents.
            val intent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), notificationIntent, PendingIntent.FLAG_IMMUTABLE
            )
            notificationBuilder.setContentIntent(intent)
            val notificationManager = NotificationManagerCompat.from(this)
            val notification = notificationBuilder.build()
            // A random id from 0 to 999, so a new push normally adds a notification instead of
            // replacing an earlier one.
            val randomNum = (Math.random() * 1000).toInt()
            notificationManager.notify(null, randomNum, notification)
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The latest token is stored under "token" in the "SeldaNo" preferences.
        getSharedPreferences("SeldaNo", MODE_PRIVATE).edit().putString("token", token).apply()

        events.post(BridgeMessage.Token(token))
    }

}
