package com.dornemex.eas.eclite.cache;

public class Cache {
}
