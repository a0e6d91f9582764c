package contract;

import java.util.List;

import views.CommonPersonsView;

/**
 * What the department member picker asks of its presenter.
 */
public interface CommonPersonsContract {

    void attachView(CommonPersonsView view);

    void loadPersons(String orgId);

    void search(String str);

    void setExcludeSelected(boolean isExcludeSelected);

    void setSelectedIds(List<String> selectedIds);
}
