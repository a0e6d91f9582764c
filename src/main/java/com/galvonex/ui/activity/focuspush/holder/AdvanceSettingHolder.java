/*
 * A RecyclerView row that shows one config option's title and a selection mark. bind stores the
 * adapter callback and the shared option list, and puts the item on the clickable view's tag. A
 * click updates the selection flags in the shared list according to selectMode, then notifies the
 * callback. Only the model objects change on click. The icon is set in bind, so what is shown
 * updates only when the row is bound again.
 */
package com.galvonex.ui.activity.focuspush.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sjyl.yzj.R;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

public class AdvanceSettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    /**
     * Only 1 and 2 change selection. Any other value still passes the click to the callback.
     */
    private int selectMode;

    private TextView titleText;
    private View optionView;
    private ImageView selectedIcon;

    private AdvancedSettingAdapter.OnConfigClickListener adapterCallback;

    private List<BaseConfigInfo> configList;

    public AdvanceSettingHolder(View itemView,int selectMode) {
        super(itemView);
        this.selectMode = selectMode;

        titleText = (TextView) itemView.findViewById(R.id.tv_cfg_opt);
        optionView = itemView.findViewById(R.id.rl_cfg_opt);
        selectedIcon = (ImageView) itemView.findViewById(R.id.iv_cfg_sel);

        optionView.setOnClickListener(this);
    }

    public void bind(BaseConfigInfo baseConfigInfo,AdvancedSettingAdapter.OnConfigClickListener callback,List<BaseConfigInfo> list){
        adapterCallback = callback;

        configList = list;
        titleText.setText(baseConfigInfo.getTitle());
        // INVISIBLE keeps the icon's space, so the title does not shift between states.
        selectedIcon.setVisibility(baseConfigInfo.isSelected()?View.VISIBLE:View.INVISIBLE);

        // The tag carries the bound item into onClick. Rebinding replaces it, so a click always
        // acts on the item currently shown.
        optionView.setTag(baseConfigInfo);
    }

    @Override
    public void onClick(View v) {
        if(v == optionView){
            if(adapterCallback != null){
                // A click before bind, with no callback or tag, is ignored.
                if(v.getTag() != null){
                    BaseConfigInfo baseConfigInfo = (BaseConfigInfo)v.getTag();

                    modifySelectState(baseConfigInfo);

                    optionView.setTag(baseConfigInfo);

                    adapterCallback.onConfigClick(baseConfigInfo);
                }
            }
        }
    }

    // Mode 2 is single choice, mode 1 toggles the clicked item
    private void modifySelectState(BaseConfigInfo baseConfigInfo){
        // A null or empty list changes nothing, but the callback still fires. In mode 2, rows
        // match by getIndex. With indices 0, 1 and 2, clicking 1 leaves only 1 selected; rows with
        // duplicate indices would all be selected together.
        if(configList != null && configList.size() > 0){
            if(selectMode == 2){
                // Marks the clicked item even if it is not in configList. The loop then settles
                // every item that is in the list.
                baseConfigInfo.setSelected(true);

                for(BaseConfigInfo mBaseConfigInfo : configList){
                    mBaseConfigInfo.setSelected(baseConfigInfo.getIndex() == mBaseConfigInfo.getIndex());
                }
            } else if(selectMode == 1){
                // Only the clicked item flips; other items keep their flags.
                baseConfigInfo.setSelected(!baseConfigInfo.isSelected());
            }
        }
    }
}
