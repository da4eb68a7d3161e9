package app.core

import com.opentok.android.OpentokError
import com.seldano.workplace.domain.model.vcerror.VideocallError
import com.seldano.workplace.domain.model.vcerror.VideocallErrorData

/**
 * The report of a video-service error: its domain as scope, message, code name and number.
 */
fun OpentokError.toVideocallError() =
    VideocallError(VideocallErrorData(errorDomain.name, message, errorCode.name, errorCode.errorCode))
