// Stand-in for the WCDB SDK (native SQLite): its Cursor is the platform Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
