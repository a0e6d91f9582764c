package com.galvonex.android.service.base;

import android.content.Context;

/**
 * Makes the service registered under {@link #getServiceName()}.
 */
public interface IYzjProvider<T extends IYzjService> {

    String getServiceName();

    void applyOptions(Context context);

    T newService(Context context);
}
