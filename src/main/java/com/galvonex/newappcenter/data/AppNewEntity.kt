package com.galvonex.newappcenter.data

/**
 * What the new app center shows: its groups, and all apps by category.
 */
class AppNewEntity(
    val typeGroups: List<AppTypeGroupEntity>,
    val categories: List<AppSortedEntity>,
)
