package com.galvonex.web.task

/**
 * A screen that holds a floating web view only while passing it on; it does not count as the
 * view's host.
 */
interface MutableActivity
