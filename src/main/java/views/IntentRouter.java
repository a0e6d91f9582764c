package views;

/**
 * The sub-department screen, told the department's secrecy settings and its group chat.
 */
public interface IntentRouter {

    void onHideInfo(String hideType, String hidePerson);

    void onVisibleInfo(String visitType, String visiPerson);

    void onSecretInfo(boolean isSecret, String msgNew, boolean isFeeStart);

    /**
     * The department's group id, "" when it has none.
     */
    void onGroupId(String groupId);
}
