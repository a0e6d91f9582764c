/*
 * Feeds a list of PersonTeamInfo companies to a ListView, one inflated row each showing name,
 * department and a check mark. Which row is checked is decided by comparing each row's company
 * name to selectedCompanyName, not by position. setSelectedCompanyName only stores the name, so
 * rows take the new choice on their next bind.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.contact.domain.PersonTeamInfo;
import com.sjyl.yzj.R;

import java.util.List;

/**
 * The user's companies, one row each; the row whose company name is the selected name is checked.
 */
public class CompanyListAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonTeamInfo> companies;
    private String selectedCompanyName;

    public CompanyListAdapter(Context context, List<PersonTeamInfo> companies) {
        this.context = context;
        this.companies = companies;
    }

    public void setSelectedCompanyName(String selectedCompanyName) {
        this.selectedCompanyName = selectedCompanyName;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem reads the list directly, so it is only called for
        // positions below this count.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public PersonTeamInfo getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given; otherwise inflates without attaching, because the
        // ListView adds the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.contact_company_list_item, parent, false);
        PersonTeamInfo company = getItem(position);
        ((TextView) row.findViewById(R.id.tv_company_name)).setText(company.getCompanyName());
        TextView department = row.findViewById(R.id.tv_company_department);
        department.setText(company.getDepartment());
        // GONE rather than INVISIBLE, so a company without a department takes no space for that
        // line.
        department.setVisibility(TextUtils.isEmpty(company.getDepartment()) ? View.GONE : View.VISIBLE);
        // Matches by name: two companies with the same name would both show checked, and a null
        // selection checks none.
        boolean selected = selectedCompanyName != null && selectedCompanyName.equals(company.getCompanyName());
        // INVISIBLE keeps the check mark's space, so the text does not shift between checked and
        // unchecked rows.
        row.findViewById(R.id.iv_company_check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
