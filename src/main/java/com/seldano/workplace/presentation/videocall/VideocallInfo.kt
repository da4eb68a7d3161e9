/*
 * Holds the ids, session, token and API key for one video call.
 */
package com.seldano.workplace.presentation.videocall

import androidx.annotation.Keep

@Keep
data class VideocallInfo(
    val videoCallId: Int,
    val videoConsultationId: Int,
    val sessionId: String,
    val token: String,
    val videoCallApiKey: String
)
