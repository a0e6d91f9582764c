package com.galvonex.filemanager.api.core;

/**
 * One clean-up the file module runs when the user clears its advanced cache.
 */
public interface AdvancedBusinessInvoker {

    void invoke();
}
