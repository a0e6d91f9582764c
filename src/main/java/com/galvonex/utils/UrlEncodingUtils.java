package com.galvonex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL decoding of file names and parameters, in UTF-8.
 */
public class UrlEncodingUtils {

    public static String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }
}
