/*
 * Drives a contact-picker bottom bar with a confirm button and a selected-count area. createView
 * inflates the layout and forwards both clicks to a BottomActionListener. updateSelection copies
 * the current selection and refreshes the button text, count and enabled states, and
 * startSelectActivity opens the selected-people screen with that list. The selection methods do
 * nothing unless TeamConfig.isNewContactSelectedStyle() is true.
 */
package app.contact.select;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.contact.personselected.selected.PersonSelectedActivity;

import app.prefs.TeamConfig;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectBottomBar {

	/**
	 * Falls back to this default text whenever updateSelection gets an empty label.
	 */
	private String buttonText = AppUtils.getString2(R.string.personcontactselect_default_btnText);
	private ViewHolder2 holder;
	/**
	 * Holds its own copy of the selection; updateSelection replaces its contents rather than the
	 * reference.
	 */
	private List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
	private Activity activity;
	
	public ContactSelectBottomBar(Activity activity) {
		this.activity = activity;
	}
	
    /**
     * Must run before updateSelection, which returns early while holder is null. Clicks are
     * ignored when listener is null.
     */
    public View createView(final BottomActionListener listener){
    	View view = LayoutInflater.from(activity).inflate(R.layout.contact_select_bottom_view, null);
    	
    	holder = new ViewHolder2(view);
    	holder.confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirmClick();
				}
			}
		});
    	
    	holder.selectedCountRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelectedCountClick();
				}
			}
		});
    	
    	return view;
    }
    
    public void clearSelection(){
    	if(!TeamConfig.isNewContactSelectedStyle()){
    		return ;
    	}
    	selectedPersons.clear();
    }
    
	/**
	 * With 3 people the confirm button is enabled and the count shows "3". With none it is
	 * disabled and shows "0".
	 */
	public void updateSelection(List<PersonDetail> personDetails, boolean enableConfirmButton, String buttonText) {
		if(!TeamConfig.isNewContactSelectedStyle() || holder == null){
    		return ;
    	}
		if(TextUtils.isEmpty(buttonText)){
			this.buttonText = AppUtils.getString2(R.string.personcontactselect_default_btnText);
		}else{
			this.buttonText = buttonText;
		}
		
		selectedPersons.clear();
		
		if (personDetails != null && personDetails.size() > 0) {
			selectedPersons.addAll(personDetails);
			holder.confirmButton.setEnabled(true);
			holder.confirmButton.setClickable(true);
			holder.confirmButton.setText(this.buttonText);
			holder.selectedCountText.setText("" + personDetails.size());
			holder.selectedCountRoot.setEnabled(true);
		} else {
			holder.confirmButton.setEnabled(false);
			holder.confirmButton.setClickable(false);
			holder.confirmButton.setText(this.buttonText);
			holder.selectedCountText.setText("0");
			holder.selectedCountRoot.setEnabled(false);
		}

		// Applied last, so it can enable the confirm button even when nothing is selected.
		if (enableConfirmButton) {
			holder.confirmButton.setEnabled(true);
			holder.confirmButton.setClickable(true);
		}
	}
    
    public void startSelectActivity(Activity activity){
    	// Passes the list this bar holds together with 291.
    	PersonSelectedActivity.startForResult(activity, selectedPersons, 291);
    }
	
    /**
     * Looks up the confirm button, count text and count container once from the inflated layout.
     */
    class ViewHolder2 {
        public TextView confirmButton;
        public TextView selectedCountText;
        public RelativeLayout selectedCountRoot;

        public ViewHolder2(View layout) {
        	confirmButton = (TextView) layout.findViewById(R.id.confirm_btn);
        	selectedCountText = (TextView) layout.findViewById(R.id.contact_bottom_selected_tv_count);
        	selectedCountRoot = (RelativeLayout) layout.findViewById(R.id.contact_bottom_selected_count_root);
        }
    }
    
    public interface BottomActionListener{
    	void onConfirmClick();
    	void onSelectedCountClick();
    }
}
