/*
 * Generic callback that receives a status code and a typed result.
 */
package ble.callback;

public interface ResultCallback<T> {

	void onResult(int status, T result);

}
