package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks whether a department move of the current user waits for approval.
 */
public class DeptMoveInfoRequest extends NetRequest {

    @Override
    public String getPath() {
        return "/openaccess/user/deptMoveInfo";
    }
}
