/*
 * Form-encoded endpoints for managing frequent-contact groups and the people in them, where each
 * call sends personId, which defaults to Me.get().id read at call time. The companion's get()
 * builds a Gson with a custom PersonDetail deserializer and passes it to RetrofitFactory.
 * PersonDetail items in responses such as queryGroupContacts are therefore built field by field by
 * that deserializer. Parameters that carry several ids (groupIds, sortGroupIds, contactsPersonIds)
 * are single strings the caller must join beforehand. Paged queries default to page 1 with a
 * pageSize of 500.
 */
package contact.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.services.FrequentContactsGroup
import com.galvonex.contact.services.model.Flag

import jsonutil.optString

import network.BaseApi
import network.RetrofitFactory

import result.ApiResult

import java.lang.reflect.Type

import org.json.JSONObject

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Obtain instances through the companion's get() so that the custom PersonDetail mapping is in
 * effect.
 */
interface FrequentContactsApi : BaseApi {

    // 创建联系人分组
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/group/save")
    suspend fun createGroup(
        @Field("groupName") groupName: String,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<JSONObject>

    // 查询联系人分组
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/group/query")
    suspend fun queryGroups(
        @Field("page") page: Int = 1,
        @Field("pageSize") pageSize: Int = 500,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<List<FrequentContactsGroup>>

    // 删除联系人分组
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/group/remove")
    suspend fun removeGroup(
        @Field("groupIds") groupIds: String,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<Flag>

    // 修改联系人分组
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/group/rename")
    suspend fun renameGroup(
        @Field("groupId") groupId: String,
        @Field("newGroupName") newGroupName: String,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<Flag>

    // 联系人分组排序
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/group/sort")
    suspend fun sortGroups(
        @Field("sortGroupIds") sortGroupIds: String,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<Flag>

    // 查询分组联系人列表
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/contacts/queryInGroup")
    suspend fun queryGroupContacts(
        @Field("groupId") groupId: String,
        @Field("page") page: Int = 1,
        @Field("pageSize") pageSize: Int = 500,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<List<PersonDetail?>>

    // 批量添加常用联系人
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/contacts/addInGroup")
    suspend fun addInGroup(
        @Field("groupId") groupId: String,
        @Field("contactsPersonIds") contactsPersonIds: String,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<Flag>

    // 批量删除常用联系人
    @FormUrlEncoded
    @POST("/gateway/openorg/api/frequentContacts/contacts/remove")
    suspend fun removeGroupContacts(
        @Field("groupId") groupId: String,
        @Field("contactsPersonIds") contactsPersonIds: String,
        @Field("personId") personId: String = Me.get().id
    ): ApiResult<Flag>

    /**
     * Holds the factory and the PersonDetail mapping that the service needs.
     */
    companion object {

        // Builds a PersonDetail from one JSON object: the server's "personId" key goes to id, and
        // oid, jobTitle, name and photoUrl are copied under their own names. Every other property
        // keeps whatever PersonDetail() sets.
        private fun deserializePerson(jsonElement: JsonElement, type: Type, context: JsonDeserializationContext): PersonDetail {
            val person = PersonDetail()
            // asJsonObject throws if a list item is not a JSON object. Gson's default null-safe
            // wrapping turns JSON null items into null without calling this, which fits the
            // List<PersonDetail?> result type.
            val jsonObject = jsonElement.asJsonObject
            person.id = optString(jsonObject, "personId")
            person.oid = optString(jsonObject, "oid")
            person.jobTitle = optString(jsonObject, "jobTitle")
            person.name = optString(jsonObject, "name")
            person.photoUrl = optString(jsonObject, "photoUrl")
            return person
        }

        // Each call creates a new Gson and a new service instance, so callers that reuse the
        // service should keep the returned object.
        fun get(): FrequentContactsApi {
            // disableHtmlEscaping stops Gson from escaping characters such as < > & in serialized
            // output; it does not change parsing.
            val gson = GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(PersonDetail::class.java, JsonDeserializer<PersonDetail> { jsonElement, type, context ->
                    deserializePerson(jsonElement, type, context)
                })
                .create()
            return RetrofitFactory.create(FrequentContactsApi::class.java, gson) as FrequentContactsApi
        }
    }
}
