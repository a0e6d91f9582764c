package concern;

/**
 * The rules of which chats and people the user follows changed.
 */
public class ConcernRuleChangeEvent {
}
