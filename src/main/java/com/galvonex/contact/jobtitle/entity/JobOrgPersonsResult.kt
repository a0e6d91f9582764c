package com.galvonex.contact.jobtitle.entity

import com.dornemex.eas.eclite.model.PersonDetail

/**
 * One page of the people holding a job title; currentCursor asks for the next page.
 */
data class JobOrgPersonsResult(
    var list: List<PersonDetail> = emptyList(),
    var hasMore: Boolean = false,
    var currentCursor: String = ""
)
