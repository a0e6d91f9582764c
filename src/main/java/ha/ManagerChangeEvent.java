package ha;

/**
 * Posted when the company's manager changed hands.
 */
public class ManagerChangeEvent {
}
