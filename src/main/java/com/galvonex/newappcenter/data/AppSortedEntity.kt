package com.galvonex.newappcenter.data

import com.galvonex.room.appcenter.AppEntity

/**
 * The apps of one category, with the category's name, id and order (seq). Categories sort by
 * seq, then by id.
 */
class AppSortedEntity(
    var apps: List<AppEntity> = ArrayList(),
    var categoryName: String? = null,
    var categoryId: Long? = null,
    var seq: Int = 0,
    var size: Int = 0,
) : Comparable<AppSortedEntity> {

    override fun compareTo(other: AppSortedEntity): Int =
        compareValuesBy(this, other, { it.seq }, { it.categoryId })
}
