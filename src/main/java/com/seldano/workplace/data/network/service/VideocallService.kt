/*
 * Retrofit declarations for posting a video-call error report about either the customer or the
 * professional side of call id; each sends an Authorization header and a VideocallError JSON body,
 * and the server answers with an ApiMessage.
 */
package com.seldano.workplace.data.network.service

import com.seldano.workplace.domain.model.ApiMessage
import com.seldano.workplace.domain.model.vcerror.VideocallError
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Video-call error reports, sent with the user's JWT as a Bearer token.
 */
interface VideocallService {

    /**
     * The path has no leading slash, so it resolves against the Retrofit base URL; id 12 gives
     * api/videocall/12/customer-error.
     */
    @POST("api/videocall/{id}/customer-error")
    fun sendCustomerVcError(@Header("Authorization") authorization: String, @Path("id") id: Int, @Body error: VideocallError): Call<ApiMessage>

    @POST("api/videocall/{id}/professional-error")
    fun sendProfessionalVcError(@Header("Authorization") authorization: String, @Path("id") id: Int, @Body error: VideocallError): Call<ApiMessage>
}
