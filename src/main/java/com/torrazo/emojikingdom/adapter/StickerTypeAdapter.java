/*
 * Binds StickerTypeEntity items to grid cells. convert delegates to bindStickerType, which writes
 * the name and shows isChoosed through the selected state of the outer rlOuter container rather
 * than of the text.
 */
package com.torrazo.emojikingdom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.entity.StickerTypeEntity;
import com.torrazo.illusionface.R;

import java.util.List;

public class StickerTypeAdapter extends BaseQuickAdapter<StickerTypeEntity> {

    public StickerTypeAdapter(List<StickerTypeEntity> datas) {
        super(R.layout.grid_item_sticker_type, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerTypeEntity item) {
        bindStickerType(helper, item);
    }

    protected void bindStickerType(BaseViewHolder holder, StickerTypeEntity stickerType) {
        //设置各种字段值
        holder.setText(R.id.tvName, stickerType.getName());
        // Set explicitly either way, since recycled cells would otherwise keep a stale selection.
        if (stickerType.isChoosed()) {
            holder.getView(R.id.rlOuter).setSelected(true);
        } else {
            holder.getView(R.id.rlOuter).setSelected(false);
        }
    }
}
