package com.dornemex.eas.eclite.support.net;

/**
 * A reply of the message calls; read as any NetResult.
 */
public class NetResponse extends NetResult {
}
