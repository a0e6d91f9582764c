package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * With a type set, asks for that list of choices (type "industry": the industries); otherwise
 * removes the external friend personId.
 */
public class ExtPersonOpenRequest extends NetRequest {

    public String personId;
    public String type;

    @Override
    public String getPath() {
        return TextUtils.isEmpty(type) ? "/openaccess/extperson/delete" : "/openaccess/newrest/dictionary";
    }
}
