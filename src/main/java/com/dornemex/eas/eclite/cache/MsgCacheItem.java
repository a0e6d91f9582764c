package com.dornemex.eas.eclite.cache;

public class MsgCacheItem {
}
