/*
 * Grid adapter for QR code templates. convert forwards each item to bindQrCodeTemplate, which
 * loads the template image into ivEmoji through ImageLoader and marks the chosen template by
 * selecting the ivCover overlay.
 */
package com.torrazo.emojikingdom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.entity.QRCodeTemplateEntity;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.illusionface.R;

import java.util.List;

public class QrCodeTemplateAdapter extends BaseQuickAdapter<QRCodeTemplateEntity> {

    public QrCodeTemplateAdapter(List<QRCodeTemplateEntity> datas) {
        super(R.layout.grid_item_qr_code_emoji, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRCodeTemplateEntity item) {
        bindQrCodeTemplate(helper, item);
    }

    protected void bindQrCodeTemplate(BaseViewHolder holder, QRCodeTemplateEntity qrCodeTemplate) {
        ImageView ivEmoji = holder.getView(R.id.ivEmoji);
        ImageLoader.loadImageWithPlaceholder(mContext, ivEmoji, qrCodeTemplate.getImgUrl());
        // Both branches set the flag, so a recycled cell never keeps an earlier template's
        // selected cover.
        if (qrCodeTemplate.isChoosed) {
            holder.getView(R.id.ivCover).setSelected(true);
        } else {
            holder.getView(R.id.ivCover).setSelected(false);
        }
    }
}
