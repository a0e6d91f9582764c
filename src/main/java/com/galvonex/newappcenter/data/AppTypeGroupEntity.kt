package com.galvonex.newappcenter.data

/**
 * A group of the new app center (e.g. "Office"): the ids of its apps and, once sorted, those apps
 * by category.
 */
class AppTypeGroupEntity(
    val name: String?,
    val id: String?,
    val appIds: List<String>,
    val appEntities: ArrayList<AppSortedEntity>,
)
