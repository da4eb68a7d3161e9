/*
 * Title and body text that a push notification displays.
 */
package com.seldano.workplace.fcm

import androidx.annotation.Keep

@Keep
data class PushMessageDisplayInfo(val title: String, val body: String)
