package app.core

import com.seldano.workplace.domain.model.vcerror.VideocallError

/**
 * Reports an error of the user's own session or camera in a video call.
 */
class ConfigStore(private val reporter: VideocallErrorReporter) : BaseUseCase<Unit, ConfigStore.Error>() {
    data class Error(val remoteCallId: Int, val error: VideocallError)

    override fun run(parameters: Error) = reporter.reportCustomerError(parameters.remoteCallId, parameters.error)
}
