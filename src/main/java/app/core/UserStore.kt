package app.core

import com.seldano.workplace.domain.model.vcerror.VideocallError

/**
 * Reports an error of the other party's stream in a video call.
 */
class UserStore(private val reporter: VideocallErrorReporter) : BaseUseCase<Unit, UserStore.Error>() {
    data class Error(val remoteCallId: Int, val error: VideocallError)

    override fun run(parameters: Error) = reporter.reportProfessionalError(parameters.remoteCallId, parameters.error)
}
