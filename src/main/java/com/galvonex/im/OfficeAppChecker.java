package com.galvonex.im;

/**
 * Marks the chat screen; nothing is called through it.
 */
public interface OfficeAppChecker {
}
