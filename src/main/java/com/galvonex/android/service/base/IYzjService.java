package com.galvonex.android.service.base;

/**
 * A service handed out by name through services.ServiceManager.
 */
public interface IYzjService {
}
