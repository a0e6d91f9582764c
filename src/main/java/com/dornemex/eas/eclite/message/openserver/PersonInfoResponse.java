package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse;

import java.util.List;

/**
 * The people of a PersonInfoRequest, with their login contacts.
 */
public class PersonInfoResponse extends BaseResponse {

    public List<PersonInfo> persons;
}
