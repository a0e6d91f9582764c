package com.dornemex.eas.eclite.support.net;

/**
 * A reply of the open server's person calls; read as any NetResult.
 */
public class BaseResponse extends NetResult {
}
