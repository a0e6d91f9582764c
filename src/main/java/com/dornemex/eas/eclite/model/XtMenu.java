package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One bottom-menu entry of a public account.
 */
public class XtMenu implements Serializable {
}
