/*
 * Wrapper whose only field holds the details of a video call error.
 */
package com.seldano.workplace.domain.model.vcerror

import androidx.annotation.Keep

@Keep
class VideocallError (val data: VideocallErrorData)
