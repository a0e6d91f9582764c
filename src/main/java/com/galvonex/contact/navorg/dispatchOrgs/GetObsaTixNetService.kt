/*
 * Declares the Retrofit service that posts any request body to the org query endpoint and gets
 * back an ApiResult wrapping child organizations.
 */
package com.galvonex.contact.navorg.dispatchOrgs

import com.dornemex.eas.eclite.model.OrgInfo
import com.galvonex.request.IProguardKeeper
import network.BaseApi
import network.RetrofitFactory
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface GetObsaTixNetService : BaseApi {
    companion object {
        fun getService(): GetObsaTixNetService = RetrofitFactory.create(GetObsaTixNetService::class.java)
    }

    @POST("/gateway/openorg/v2/contacts/queryOrgs")
    suspend fun queryOrgs(@Body req: Any): ApiResult<ObsaTixWrapperModel>

    /**
     * children is nullable, so callers must handle a missing list.
     */
    data class ObsaTixWrapperModel(
        val children: List<OrgInfo>?
    ) : IProguardKeeper
}
