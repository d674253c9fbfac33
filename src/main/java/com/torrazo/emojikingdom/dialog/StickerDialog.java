/*
 * Shows a bottom dialog with two horizontally scrolling lists, sticker categories and the stickers
 * of the chosen category, each filled page by page from POST requests. The constructor wires both
 * adapters with their click and load-more listeners, then asks for the first page of categories.
 * When that page arrives, the entry at selectedTypeIndex is marked chosen and its stickers are
 * requested. Sticker pages are collected per category id in stickerCache, so returning to a
 * category reuses what was loaded and derives the page counter from the cache size. Tapping a
 * sticker loads its image as a Bitmap and hands it, with its id and lock flag, to the listener.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.adapter.StickerAdapter;
import com.torrazo.emojikingdom.adapter.StickerTypeAdapter;
import com.torrazo.emojikingdom.entity.StickerEntity;
import com.torrazo.emojikingdom.entity.StickerTypeEntity;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.illusionface.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerDialog extends Dialog {

    @BindView(R.id.rvSticker)
    RecyclerView rvSticker;
    @BindView(R.id.rvStickerType)
    RecyclerView rvStickerType;
    private Activity activity;
    private StickerTypeAdapter typeAdapter;
    private StickerAdapter stickerAdapter;
    /**
     * Both counters are 1-based page numbers sent as "page"; the load-more listeners increment
     * them before requesting, and some failure paths step them back.
     */
    private int typePage = 1;
    private int stickerPage = 1;
    /**
     * Used as the request page size and as the end-of-data test: a response shorter than 20 items
     * turns load-more off.
     */
    private final int pageSize = 20;
    /**
     * Starts at 0, so the first category is chosen on open; stickers loaded for any other index
     * are marked locked.
     */
    private int selectedTypeIndex;
    private List<StickerTypeEntity> typeList = new ArrayList<>();
    /**
     * Backs the sticker adapter; it is refilled from the chosen category's cache entry rather than
     * appended to directly.
     */
    private List<StickerEntity> stickerList = new ArrayList<>();
    /**
     * Maps a category id to every sticker loaded for it so far, in page order; an entry only grows
     * by appending pages.
     */
    private Map<String, List<StickerEntity>> stickerCache = new HashMap<>();

    /**
     * May be null; it is checked before each use.
     */
    private StickerSelectListener listener;

    public StickerDialog(final Activity activity, StickerSelectListener listener) {
        super(activity, R.style.DialogStyleBottom);
        setContentView(R.layout.dialog_sticker);
        this.activity = activity;
        this.listener = listener;
        ButterKnife.bind(this);
        // Span count 1 with horizontal orientation gives a single scrolling row of categories.
        rvStickerType.setLayoutManager(new GridLayoutManager(activity, 1, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new StickerTypeAdapter(typeList);
        rvStickerType.setAdapter(typeAdapter);
        typeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the category that is already chosen does nothing.
                if (selectedTypeIndex != position) {
                    // Guards the old index before its chosen flag is cleared.
                    if (typeList.size() > selectedTypeIndex) {
                        typeList.get(selectedTypeIndex).setChoosed(false);
                    }
                    selectedTypeIndex = position;
                    typeList.get(selectedTypeIndex).setChoosed(true);
                    typeAdapter.notifyDataSetChanged();
                    String typeId = typeList.get(selectedTypeIndex).getTypeId();
                    //缓存过了
                    if (stickerCache.containsKey(typeId) && stickerCache.get(typeId) != null && stickerCache.get(typeId).size() > 0) {
                        // Example: 45 cached stickers give ceil(45 / 20) = 3, so the next
                        // load-more asks for page 4; exactly 40 give 2, so the next request is
                        // page 3.
                        stickerPage = (int) Math.ceil(stickerCache.get(typeId).size() * 1.0 / pageSize);
                        stickerList.clear();
                        stickerList.addAll(stickerCache.get(typeId));
                        // Passing true keeps load-more enabled, so scrolling to the end requests
                        // the page after the cached ones.
                        stickerAdapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        // An uncached category restarts at page 1; stickerList keeps the old
                        // stickers until the response replaces them.
                        stickerPage = 1;
                        loadStickers();
                    }

                }
            }
        });
        typeAdapter.openLoadMore(pageSize, true);
        // The loading placeholder reuses the layout of a category cell.
        typeAdapter.setLoadingView(LayoutInflater.from(activity).inflate(R.layout.grid_item_sticker_type, null));
        typeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the call because loadStickerTypes reads typePage for its
                // request.
                typePage++;
                loadStickerTypes();
            }
        });

        // Two rows scrolling horizontally.
        rvSticker.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false));
        stickerAdapter = new StickerAdapter(stickerList);
        rvSticker.setAdapter(stickerAdapter);
        stickerAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes stickerList directly because the adapter was built on that
                // same list.
                final StickerEntity sticker = stickerList.get(position);
                // The listener is called only from onResourceReady, after the bitmap has been
                // loaded.
                ImageLoader.loadBitmap(StickerDialog.this.activity, sticker.getImgUrl(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (StickerDialog.this.listener != null) {
                            StickerDialog.this.listener.onStickerSelected(resource, sticker.getId(), sticker.isLock());
                        }
                    }
                });
            }
        });
        stickerAdapter.openLoadMore(pageSize, true);
        stickerAdapter.setLoadingView(LayoutInflater.from(activity).inflate(R.layout.grid_item_sticker, null));
        stickerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                stickerPage++;
                loadStickers();
            }
        });

        // Only the category request is started here; its first-page response starts the first
        // sticker request.
        loadStickerTypes();
    }

    /**
     * Taps on the outer area or the down arrow close the dialog.
     */
    @OnClick({R.id.rlOuter, R.id.ivDown})
    void clickOutter() {
        dismiss();
    }

    /**
     * An empty handler, so taps on this view do nothing instead of closing the dialog.
     */
    @OnClick(R.id.llDialog)
    void clickDialog() {
    }

    /**
     * Sends typePage and pageSize, appends the parsed categories (replacing the list on page 1),
     * and on page 1 also marks the chosen category and loads its stickers.
     */
    private void loadStickerTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(typePage));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postRequest("bqms/api/v2/getFaceSticker", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                List<StickerTypeEntity> tempList = new ArrayList<>();
                try {
                    JSONObject oResponse = new JSONObject(response);
                    // "status" and "message" are fields of the JSON body; if either is missing,
                    // getInt or getString throws and the catch block below handles it.
                    int httpStatus = oResponse.getInt("status");
                    String message = oResponse.getString("message");
                    if (httpStatus == 200) {//请求成功
                        JSONArray data = JsonUtil.optJSONArray(oResponse, "data");
                        if (data != null && data.length() > 0) {
                            int size = data.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject oType = data.getJSONObject(i);
                                StickerTypeEntity type = new StickerTypeEntity();
                                type.setTypeId(JsonUtil.optString(oType, "id"));
                                type.setIcon(JsonUtil.optString(oType, "icon"));
                                type.setName(JsonUtil.optString(oType, "name"));
                                tempList.add(type);
                            }
                            if (typePage == 1) {
                                typeList.clear();
                            }
                            typeList.addAll(tempList);
                            // Only the first page starts a sticker request, which fills the grid
                            // when the dialog opens.
                            if (typePage == 1 && typeList.size() > selectedTypeIndex) {
                                typeList.get(selectedTypeIndex).setChoosed(true);
                                loadStickers();
                            }
                            // Example: a full page of 20 keeps load-more on, while 13 items mark
                            // the last page.
                            if (tempList.size() < pageSize) {
                                typeAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                typeAdapter.notifyDataChangedAfterLoadMore(true);
                            }

                        } else {//没有数据
                            typeAdapter.notifyDataChangedAfterLoadMore(false);
                            // An empty page steps the counter back, so it again names the last
                            // page that had data.
                            typePage--;
                        }
                    } else {//请求错误
                        // A server-side error shows its message and turns load-more off without
                        // rolling the counter back.
                        ToastUtils.show(activity, message);
                        typeAdapter.notifyDataChangedAfterLoadMore(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response rolls the counter back and leaves load-more on, so the
                    // same page can be retried.
                    typePage--;
                    typeAdapter.notifyDataChangedAfterLoadMore(true);
                }

            }

            @Override
            public void onError(Throwable t) {
                // Network failure rolls back the counter and ends the loading state, so load-more
                // can ask for the same page again.
                if (typePage > 0) {
                    typePage--;
                }
                typeAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    /**
     * Requires typeList to hold an entry at selectedTypeIndex, because get() is called on it;
     * sends that category's id with stickerPage and pageSize.
     */
    private void loadStickers() {
        // Captures the category at request time, so a response is cached under the category that
        // asked for it even if the user switches meanwhile; only that category's own list is shown.
        final int typeIndex = selectedTypeIndex;
        final String typeId = typeList.get(selectedTypeIndex).getTypeId();
        Map<String, String> params = new HashMap<>();
        params.put("id", typeId);
        params.put("page", "" + stickerPage);
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postRequest("bqms/api/v2/getFaceStickerImg", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log("--face--", response);
                List<StickerEntity> tempList = new ArrayList<>();
                try {
                    JSONObject oResponse = new JSONObject(response);
                    int httpStatus = oResponse.getInt("status");
                    String message = oResponse.getString("message");
                    if (httpStatus == 200) {//请求成功
                        JSONArray data = JsonUtil.optJSONArray(oResponse, "data");
                        if (data != null && data.length() > 0) {
                            int size = data.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject oSticker = data.getJSONObject(i);
                                StickerEntity sticker = new StickerEntity();
                                sticker.setImgUrl(JsonUtil.optString(oSticker, "url"));
                                sticker.setId(JsonUtil.optString(oSticker, "id"));
                                //除第一个分类外的贴纸都加锁
                                if (typeIndex != 0) {
                                    sticker.setLock(true);
                                } else {
                                    sticker.setLock(false);
                                }
                                tempList.add(sticker);
                            }

                            //缓存带列表里面去
                            if (stickerCache.containsKey(typeId) && stickerCache.get(typeId) != null) {
                                stickerCache.get(typeId).addAll(tempList);
                            } else {
                                List<StickerEntity> stickers = new ArrayList<>();
                                stickers.addAll(tempList);
                                stickerCache.put(typeId, stickers);
                            }
                            // The adapter list is always a copy of the full cache for this
                            // category, not just the new page, while it is still the chosen one.
                            if (typeIndex != selectedTypeIndex) {
                                return;
                            }
                            stickerList.clear();
                            stickerList.addAll(stickerCache.get(typeId));
                            // Same end-of-data test as for categories: fewer than 20 stickers turn
                            // load-more off.
                            if (tempList.size() < pageSize) {
                                stickerAdapter.notifyDataChangedAfterLoadMore(false);
                            } else {
                                stickerAdapter.notifyDataChangedAfterLoadMore(true);
                            }

                        } else {//没有数据
                            // An empty page ends load-more; stickerPage keeps the value it was
                            // requested with.
                            stickerAdapter.notifyDataChangedAfterLoadMore(false);
                        }
                    } else {//请求错误
                        ToastUtils.show(activity, message);
                        stickerAdapter.notifyDataChangedAfterLoadMore(false);
                    }

                } catch (JSONException e) {
                    // On parse failure the page is stepped back and load-more stays enabled so the
                    // user can retry, unless another category is shown by now.
                    e.printStackTrace();
                    if (typeIndex == selectedTypeIndex) {
                        stickerPage--;
                        stickerAdapter.notifyDataChangedAfterLoadMore(true);
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                // Network failure is handled as a parse failure.
                if (typeIndex == selectedTypeIndex) {
                    stickerPage--;
                    stickerAdapter.notifyDataChangedAfterLoadMore(true);
                }
            }
        });
    }

    /**
     * Re-notifies the sticker adapter from its current data with load-more enabled; it makes no
     * network request.
     */
    public void refreshStickers() {
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataChangedAfterLoadMore(true);
        }
    }

    /**
     * Receives the loaded bitmap, the sticker id and its lock flag, which is true for stickers of
     * every category except the first.
     */
    public interface StickerSelectListener {
        void onStickerSelected(Bitmap bitmap, String id, boolean isLock);
    }
}
