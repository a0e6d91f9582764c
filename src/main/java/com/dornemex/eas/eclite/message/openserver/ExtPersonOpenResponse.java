package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResult;
import com.melvenix.android.domain.IndustryBean;

import java.util.List;

/**
 * The reply of the open server's simple calls: success or error, and for the industry list the
 * industries.
 */
public class ExtPersonOpenResponse extends NetResult {

    public List<IndustryBean> industries;
}
