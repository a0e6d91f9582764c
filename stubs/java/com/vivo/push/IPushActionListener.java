// Stand-in for the Vivo push SDK (no push service here): told the result of turning push on or off
// (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
