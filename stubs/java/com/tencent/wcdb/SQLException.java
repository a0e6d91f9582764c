// Stand-in for the WCDB SDK (native SQLite): its SQLException is the platform one.
package com.tencent.wcdb;

public class SQLException extends android.database.SQLException {

    public SQLException(String error) {
        super(error);
    }
}
