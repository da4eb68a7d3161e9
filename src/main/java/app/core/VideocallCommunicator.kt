package app.core

import com.seldano.workplace.domain.model.vcerror.VideocallError

/**
 * What the video-call dialog tells its host.
 */
interface VideocallCommunicator {
    fun onVideocallFinish()
    fun onVideocallCancel()
    fun onVideocallHangup()
    fun onConfigVideocallError(remoteCallId: Int, error: VideocallError)
    fun onUserVideocallError(remoteCallId: Int, error: VideocallError)
}
