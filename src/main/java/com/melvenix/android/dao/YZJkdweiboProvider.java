package com.melvenix.android.dao;

import android.net.Uri;

/**
 * Serves two person tables under literal names. Code 17 here does not clash with
 * XTMelvenixProvider's 17, because each base class owns its own matcher.
 */
public class YZJkdweiboProvider extends YZJMelvenixBaseProvider {
	public static final Uri personUri = Uri
			.parse("content://com.sjyl.yzj.yzj.db/xt_person");
	public static final Uri secretPersonUri = Uri
			.parse("content://com.sjyl.yzj.yzj.db/xt_secret_person");
	static {
		addUri("xt_person", 16);
		addUri("xt_secret_person", 17);
	}

	@Override
	protected String getTableName(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 16:
			return "PersonCacheItem";
		case 17:
			return "SecretPersonCacheItem";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 16:
			return "vnd.android.cursor.dir/vnd.melvenix.xt_person";
		case 17:
			return "vnd.android.cursor.dir/vnd.melvenix.xt_secret_person";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
