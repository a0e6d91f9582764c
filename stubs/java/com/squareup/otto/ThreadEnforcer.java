// Stand-in for Otto's ThreadEnforcer (Otto is not served): the check a Bus runs before each call.
package com.squareup.otto;

public interface ThreadEnforcer {

    void enforce(Bus bus);

    /** Any thread may use the bus. */
    ThreadEnforcer ANY = bus -> {
    };
}
