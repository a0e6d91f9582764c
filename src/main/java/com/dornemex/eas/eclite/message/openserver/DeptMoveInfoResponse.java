package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse;

/**
 * A pending department move: status 1 while it waits, the department it goes to, who asked for
 * it (userId) and the leaders who approve it.
 */
public class DeptMoveInfoResponse extends BaseResponse {

    public int status;
    public String targetDeptName;
    public String leaderName;
    public String deputyName;
    public String userId;
}
