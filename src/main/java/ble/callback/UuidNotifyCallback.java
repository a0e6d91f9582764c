/*
 * Receives changed values, keyed by service and characteristic UUIDs.
 */
package ble.callback;

import java.util.UUID;

public interface UuidNotifyCallback extends UuidCallbackBase {

	void onValueChanged(UUID serviceId, UUID characterId, byte[] bytes);

}
