/*
 * Sends video-call error reports for a customer or a professional to the server and turns the
 * outcome into a Result. Each report reads the session token, then, inside flatMap, builds the
 * Retrofit service and sends the error with a Bearer header. A successful response yields
 * Result.Success(Unit), and anything else yields Result.Failure.
 */
package app.core

import com.google.gson.Gson
import com.seldano.workplace.data.network.service.VideocallService
import com.seldano.workplace.domain.model.ApiMessage
import com.seldano.workplace.domain.model.vcerror.VideocallError

class VideocallErrorReporterImpl(
    private val retrofitProvider: RetrofitProvider,
    private val sessionStorage: SessionStore,
) : VideocallErrorReporter {


    override fun reportCustomerError(id:Int, vcError: VideocallError) = sessionStorage.getToken().flatMap { jwtToken ->
        val call = retrofitProvider.retrofit.create(VideocallService::class.java)
            .sendCustomerVcError("Bearer $jwtToken", id,vcError)
        // execute() blocks the calling thread until the response arrives, and any exception from
        // the request, the parse or the throw below becomes Result.Failure.
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                // the error body carries the server's message
                val apiMessage = Gson().fromJson(response.errorBody()?.string(), ApiMessage::class.java)
                // Throwing sends a server rejection through the same catch as network errors.
                throw Exception(apiMessage.message)
            }
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override fun reportProfessionalError(id:Int, vcError: VideocallError) = sessionStorage.getToken().flatMap { jwtToken ->
        val call = retrofitProvider.retrofit.create(VideocallService::class.java)
            .sendProfessionalVcError("Bearer $jwtToken", id,vcError)
        // The steps match the customer report, and only the service endpoint differs.
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                // the error body carries the server's message
                val apiMessage = Gson().fromJson(response.errorBody()?.string(), ApiMessage::class.java)
                throw Exception(apiMessage.message)
            }
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }
}
