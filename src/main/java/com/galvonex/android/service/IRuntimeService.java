package com.galvonex.android.service;

import com.galvonex.android.service.base.IYzjService;

/**
 * Facts about the server the app runs against (service "runtime").
 */
public interface IRuntimeService extends IYzjService {

    /**
     * True when the company runs its own file cloud next to the public one.
     */
    boolean isMixedCloud();

    /**
     * Host name of the app's server.
     */
    String host();
}
