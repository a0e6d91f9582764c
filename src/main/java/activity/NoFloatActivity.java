package activity;

/**
 * Marks a screen over which the floating balls are hidden.
 */
public interface NoFloatActivity {
}
