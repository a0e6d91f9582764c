/*
 * Declares one public int constant for code that refers to it by this name.
 */
package app.leakcanary;

public final class LeakCanaryIds {
  public static final int leak_canary_watcher_watch_dismissed_dialogs = 2131034116;
}
