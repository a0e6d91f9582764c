package com.galvonex.contact.navorg.dispatchOrgs

import java.io.Serializable

/**
 * What a light app asks of the org picker: several orgs or one, whether an org brings the people
 * of its sub-orgs, and whether the unallotted people show as an org.
 */
data class OrgJsInputData(
    var isMulti: Boolean = false,
    var includeSubOrg: Boolean = true,
    var showUnallotOrg: Boolean = true
) : Serializable
