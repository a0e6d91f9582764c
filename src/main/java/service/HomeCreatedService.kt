package service

import androidx.fragment.app.FragmentActivity

/**
 * A module's part of the home screen's creation, registered as a DRouter service.
 */
interface HomeCreatedService {
    fun parseHomeCreated(fragmentActivity: FragmentActivity)
}
