/*
 * Carries a message type plus an optional extraType and data string.
 */
package com.seldano.workplace.presentation.workplace

import androidx.annotation.Keep

@Keep
data class WorkplaceActionMessage(
    val type: String,
    val extraType: String?,
    val data: String?
)
