package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse;

/**
 * The person of a PersonDetailRequest, under "person"; null when the server knows none.
 */
public class PersonDetailResponse extends BaseResponse {

    private PersonDetail person;

    public PersonDetail getPersonDetail() {
        return person;
    }
}
