/*
 * Data fields for one video call error: scope, message, name and numeric code.
 */
package com.seldano.workplace.domain.model.vcerror

import androidx.annotation.Keep

@Keep
data class VideocallErrorData(
    val scope: String,
    val message: String,
    val name: String,
    val code: Int
)
