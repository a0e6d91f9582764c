package dept;

/**
 * A department's secrecy settings: who it is hidden from (hidetype, hidePerson ids) and who may
 * still see it (visitype, visiPerson ids); isSecret with its message, and isFeeStart when the
 * company pays for the feature.
 */
public class SecretInfo {

    public String hidetype;
    public String hidePerson;
    public String visitype;
    public String visiPerson;
    public boolean isSecret;
    public String msgNew;
    public boolean isFeeStart;
}
