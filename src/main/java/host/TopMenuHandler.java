package host;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import java.util.List;

/**
 * The web host's top menu: shows the items and tells the listener which one was picked.
 */
public interface TopMenuHandler {

    void showMenu(List<ShowTopMenuData.MenuItem> items, ShowTopMenuOperation.MenuClickListener listener);
}
