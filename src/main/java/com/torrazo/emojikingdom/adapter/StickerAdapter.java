/*
 * Grid adapter for stickers. Each cell loads the sticker image and shows a lock icon on locked
 * stickers unless AppPrefs.isGoodComment is true. That pref is read when the adapter is built and
 * read again on each notifyDataChangedAfterLoadMore call.
 */
package com.torrazo.emojikingdom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.constants.AppPrefs;
import com.torrazo.emojikingdom.entity.StickerEntity;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.illusionface.R;

import java.util.List;

public class StickerAdapter extends BaseQuickAdapter<StickerEntity> {

    private boolean hasPremium = AppPrefs.isGoodComment();

    public StickerAdapter(final List<StickerEntity> datas) {
        super(R.layout.grid_item_sticker, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerEntity item) {
        bindSticker(helper, item);
    }


    protected void bindSticker(BaseViewHolder holder, StickerEntity sticker) {
        ImageView ivSticker = holder.getView(R.id.ivSticker);
        ImageLoader.loadImageWithPlaceholder(mContext, ivSticker, sticker.getImgUrl());

        // The lock shows only for a locked sticker while hasPremium is false. A locked sticker
        // with hasPremium true hides it, and an unlocked sticker always hides it.
        if (!sticker.isLock() ? false : !hasPremium) {
            holder.getView(R.id.ivLock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ivLock).setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataChangedAfterLoadMore(boolean isChangeEmptyView) {
        // Refreshed before calling the parent, so rows rebound after load-more use the current
        // pref.
        hasPremium = AppPrefs.isGoodComment();
        super.notifyDataChangedAfterLoadMore(isChangeEmptyView);
    }
}
