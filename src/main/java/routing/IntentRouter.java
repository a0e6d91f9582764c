package routing;

import com.galvonex.portal.engine.PortalEngine;

/**
 * A screen that hosts the workbench portal.
 */
public interface IntentRouter {

    PortalEngine getPortalEngine();
}
