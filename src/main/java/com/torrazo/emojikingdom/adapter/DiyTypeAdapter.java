/*
 * Binds each DiyTypeEntity in a grid cell, showing its name and marking the chosen type.
 * BaseQuickAdapter calls convert for each row, and convert hands the work to bindDiyType.
 */
package com.torrazo.emojikingdom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;
import com.torrazo.illusionface.R;

import java.util.List;

public class DiyTypeAdapter extends BaseQuickAdapter<DiyTypeEntity> {

    public DiyTypeAdapter(List<DiyTypeEntity> datas) {
        super(R.layout.grid_item_face_type, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiyTypeEntity item) {
        bindDiyType(helper, item);
    }

    protected void bindDiyType(BaseViewHolder holder, DiyTypeEntity diyType) {
        //设置各种字段值
        holder.setText(R.id.tvName, diyType.getName());
        // Selection is set in both branches because a recycled cell would otherwise keep the
        // previous row's state.
        if (diyType.isChoosed()) {
            holder.getView(R.id.tvName).setSelected(true);
        } else {
            holder.getView(R.id.tvName).setSelected(false);
        }
    }
}
