/*
 * Result callback whose payload is a raw byte array.
 */
package ble.callback;

public interface ByteArrayResultCallback extends ResultCallback<byte[]> {

}
