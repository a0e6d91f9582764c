/*
 * Callbacks the portal bridge operations use to set the portal list and switch portal.
 */
package portal.bridge;

import com.galvonex.portal.js.operation.SetPortalListData;

/**
 * description: 设置Portal列表 和 切换PortalId
 */
public interface PortalController {
    void setPortalList(SetPortalListData data);
    void switchPortal(String portalId);
}
