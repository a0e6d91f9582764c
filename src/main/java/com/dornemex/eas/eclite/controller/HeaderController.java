package com.dornemex.eas.eclite.controller;

import java.io.Serializable;

/**
 * Shows the header of a person's page.
 */
public final class HeaderController {

    private HeaderController() {
    }

    /**
     * What a person's page shows at its top (a person record); passed to the page as the extra
     * "header".
     */
    public interface Header extends Serializable {
    }
}
