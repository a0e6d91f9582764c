package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One industry a company can be filed under.
 */
public class IndustryBean implements Serializable {

    public String name;
}
