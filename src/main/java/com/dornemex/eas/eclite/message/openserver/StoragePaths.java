package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The reply to {@link DeviceIdInfo}: the eid of the company created.
 */
public class StoragePaths extends NetResult {

    public String eid;
}
