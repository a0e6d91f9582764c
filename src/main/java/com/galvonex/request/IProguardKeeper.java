package com.galvonex.request;

/**
 * Marks a class that is read from or written to server JSON by field name, so its fields keep
 * their names.
 */
public interface IProguardKeeper {
}
