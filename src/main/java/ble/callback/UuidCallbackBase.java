package ble.callback;

/**
 * Common type of the callbacks that are keyed by service and characteristic UUIDs.
 */
public interface UuidCallbackBase {
}
