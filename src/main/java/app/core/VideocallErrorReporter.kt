package app.core

import com.seldano.workplace.domain.model.vcerror.VideocallError

interface VideocallErrorReporter {
    fun reportCustomerError(id: Int, vcError: VideocallError): Result<Unit, Exception>
    fun reportProfessionalError(id: Int, vcError: VideocallError): Result<Unit, Exception>
}
