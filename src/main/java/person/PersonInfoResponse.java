package person;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResult;

import java.util.List;

/**
 * The people of a PersonInfoRequest, read as full person details.
 */
public class PersonInfoResponse extends NetResult {

    public List<PersonDetail> persons;
}
