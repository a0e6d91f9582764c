package net;

/**
 * Marks a screen that takes the results of the network calls it starts.
 */
public interface NetResult {
}
