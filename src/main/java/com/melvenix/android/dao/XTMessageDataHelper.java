package com.melvenix.android.dao;

public class XTMessageDataHelper {
}
