// Stand-in for the Heytap (Oppo) push SDK (no push service here): told the register result
// (code 0 is success, with the register id).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);
}
