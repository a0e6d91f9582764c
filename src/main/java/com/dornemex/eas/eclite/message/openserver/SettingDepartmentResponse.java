package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse;

/**
 * The reply to a department change: success or the server's error.
 */
public class SettingDepartmentResponse extends BaseResponse {
}
