package com.galvonex.contact.jobtitle.entity

import java.io.Serializable

/**
 * A job title of the company.
 */
data class JobTitleEntity(var jobId: String = "", var jobName: String = "") : Serializable
