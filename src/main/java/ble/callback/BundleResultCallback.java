/*
 * Result callback whose payload is an Android Bundle.
 */
package ble.callback;

import android.os.Bundle;

public interface BundleResultCallback extends ResultCallback<Bundle> {

}
