package com.galvonex.attendance.provider;

/**
 * The clock-in lock of an attendance scene: how long (ms) after a clock-in the next one is
 * refused.
 */
public class DatabaseLocks {

    private final long lockTime;

    public DatabaseLocks(long lockTime) {
        this.lockTime = lockTime;
    }

    public long getLockTime() {
        return lockTime;
    }
}
