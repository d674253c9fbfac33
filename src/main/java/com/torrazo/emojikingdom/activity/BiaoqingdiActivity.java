/*
 * Runs a two-level picker. A paged load of template types fills a one-row list, its first page
 * chooses the first type, and choosing a type restarts the paged template list for that type. A
 * template click, an album pick or a path passed in the intent all go through showPicture, which
 * puts the bitmap into the GPU view under the threshold filter the seekbar tunes. typePage,
 * templatePage and chosenType are the paging state the callbacks share, so types must load before
 * any template request. Saving renders the filtered view to a PNG in the temp folder and opens the
 * making screen with its path.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.adapter.DiyTypeAdapter;
import com.torrazo.emojikingdom.adapter.QrCodeTemplateAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.entity.DiyTypeEntity;
import com.torrazo.emojikingdom.entity.QRCodeTemplateEntity;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;
import com.torrazo.emojikingdom.ui.UiMessageUtil;
import com.torrazo.emojikingdom.util.FileUtil;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.illusionface.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情底: a template of the server's template types, or a picture from the album or the camera
 * screen, shown through a black-and-white filter whose threshold the seekbar sets; save hands the
 * shown picture on to DiyMakingFromPicActivity.
 */
public class BiaoqingdiActivity extends BaseActivity {
    /**
     * Extra: file path or content URI of the picture to start with.
     */
    public static String IMG_PATH = "img_path";

    /**
     * onActivityResult reacts only to this code when the result is RESULT_OK.
     */
    private static final int REQUEST_PICK = 1;

    GPUImageView ivShow;
    SeekBar seekbar;
    ImageView ivComplete;
    RecyclerView rvType;
    RecyclerView rvTemplate;
    RelativeLayout rlSb;

    private GPUImageLuminanceThresholdFilter filter;
    private DiyTypeAdapter typeAdapter;
    private QrCodeTemplateAdapter templateAdapter;
    /**
     * Pages count from 1, and each load-more listener raises its counter before requesting, so the
     * second request asks for page 2.
     */
    private int typePage = 1;
    private int templatePage = 1;
    /**
     * Sent as the page size and also compared with each response's length: a page of exactly 20
     * items keeps load-more open.
     */
    private final int pageSize = 20;
    /**
     * Null until the first page of types arrives. The type click handler and loadTemplates read
     * it, which works because no type item exists before loadTypes has chosen one.
     */
    private DiyTypeEntity chosenType;
    /**
     * The adapters are built on these same lists, so the network callbacks add to them in place
     * and then notify the adapter.
     */
    private List<DiyTypeEntity> typeList = new ArrayList<>();
    private List<QRCodeTemplateEntity> templateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biaoqingdi);
        ButterKnife.bind(this);

        // The threshold is the seekbar's fraction of its maximum, from 0 to 1; progress 30 of a
        // maximum of 100 gives 0.3.
        filter = new GPUImageLuminanceThresholdFilter(seekbar.getProgress() * 1.0f / seekbar.getMax());
        ivShow.setFilter(filter);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changing the filter does not redraw by itself, so requestRender renders the
                // current picture again with the new threshold.
                filter.setThreshold(progress * 1.0f / seekBar.getMax());
                ivShow.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // One span laid out horizontally makes the types a single scrolling row; the templates
        // below use two spans, so two rows.
        rvType.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new DiyTypeAdapter(typeList);
        rvType.setAdapter(typeAdapter);
        typeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DiyTypeEntity type = typeList.get(position);
                // Clicking the type already chosen does nothing, so its templates are not
                // reloaded; otherwise the old flag is cleared before chooseType sets the new one,
                // keeping one chosen type.
                if (type != chosenType) {
                    chosenType.setChoosed(false);
                    chooseType(type);
                    typeAdapter.notifyDataSetChanged();
                }
            }
        });
        typeAdapter.openLoadMore(pageSize, true);
        typeAdapter.setLoadingView(LayoutInflater.from(this).inflate(R.layout.grid_item_face_type, null));
        typeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                typePage++;
                loadTypes();
            }
        });

        rvTemplate.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
        templateAdapter = new QrCodeTemplateAdapter(templateList);
        rvTemplate.setAdapter(templateAdapter);
        templateAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clearing every flag first leaves exactly one template marked after the click.
                for (QRCodeTemplateEntity template : templateList) {
                    template.isChoosed = false;
                }
                templateList.get(position).isChoosed = true;
                templateAdapter.notifyDataSetChanged();
                showPicture(templateList.get(position).getImgUrl());
            }
        });
        templateAdapter.openLoadMore(pageSize, true);
        templateAdapter.setLoadingView(LayoutInflater.from(this).inflate(R.layout.grid_item_qr_code_emoji, null));
        templateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                templatePage++;
                loadTemplates();
            }
        });

        // A picture handed in by the camera screen is shown at once; the types load either way,
        // and their first page brings the first type's templates.
        String path = getIntent().getStringExtra(IMG_PATH);
        if (path != null) {
            showPicture(path);
        }
        loadTypes();
    }

    void save() {
        // The result has the threshold filter applied, so the saved file is the black-and-white
        // image, not the source picture.
        Bitmap bitmap = ivShow.getGPUImage().getBitmapWithFilterApplied();
        // Nothing is shown yet.
        if (bitmap == null) return;
        // Named by the current milliseconds, as in temp/1500000000000.png; if the write fails, no
        // screen opens.
        String path = StoragePaths.tempDir + System.currentTimeMillis() + ".png";
        if (FileUtil.saveBitmap(bitmap, path)) {
            Intent intent = new Intent(this, DiyMakingFromPicActivity.class);
            intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_BIAOQINGDI);
            intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, path);
            startActivity(intent);
        }
    }

    void back() {
        finish();
    }

    void choosePic() {
        startActivityForResult(pickPictureIntent(), REQUEST_PICK);
    }

    /**
     * Asks the system for a picture: the document picker from KitKat on, the older chooser before.
     */
    public static Intent pickPictureIntent() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= UiMessageUtil.kitKatApiLevel) {
            intent = new Intent(UiMessageUtil.openDocumentAction);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            // The picker returns a content URI, which showPicture loads as a string just like a
            // path or URL.
            showPicture(data.getData().toString());
        }
    }

    /**
     * Loads a template URL, file path or content URI and shows it through the filter.
     */
    private void showPicture(String urlOrPath) {
        // Loading is asynchronous, and the seekbar panel stays hidden until a bitmap is ready, so
        // the threshold is offered only when there is a picture to act on.
        ImageLoader.loadBitmap(this, urlOrPath, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ivShow.setImage(resource);
                rlSb.setVisibility(View.VISIBLE);
            }
        });
    }

    private void chooseType(DiyTypeEntity type) {
        // Resetting templatePage to 1 makes the next template response replace the list instead of
        // appending to it.
        chosenType = type;
        type.setChoosed(true);
        templatePage = 1;
        loadTemplates();
    }

    private void loadTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(typePage));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postRequest("bqms/api/v2/getDiyType", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A refused page gives null, counted as size 0, which adds nothing and then
                    // closes load-more.
                    JSONArray data = pageData(response);
                    int size = data == null ? 0 : data.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject oType = data.getJSONObject(i);
                        DiyTypeEntity type = new DiyTypeEntity();
                        type.setId(JsonUtil.optString(oType, "id"));
                        type.setName(JsonUtil.optString(oType, "name"));
                        typeList.add(type);
                    }
                    // The first page chooses its first type, whose templates load with it.
                    if (typePage == 1 && size > 0) {
                        chooseType(typeList.get(0));
                    }
                    // A short page means the server has no more types.
                    typeAdapter.notifyDataChangedAfterLoadMore(size == pageSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    private void loadTemplates() {
        Map<String, String> params = new HashMap<>();
        params.put("id", chosenType.getId());
        params.put("page", String.valueOf(templatePage));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postRequest("bqms/api/v2/getDiyTemplate", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray data = pageData(response);
                    int size = data == null ? 0 : data.length();
                    // Page 1 is a newly chosen type: its templates replace the last type's.
                    if (templatePage == 1) {
                        templateList.clear();
                    }
                    for (int i = 0; i < size; i++) {
                        JSONObject oTemplate = data.getJSONObject(i);
                        QRCodeTemplateEntity template = new QRCodeTemplateEntity();
                        template.setId(JsonUtil.optString(oTemplate, "id"));
                        template.setImgUrl(JsonUtil.optString(oTemplate, "url"));
                        templateList.add(template);
                    }
                    // Same short-page rule as for types: 20 templates keep load-more open, while 7
                    // close it.
                    templateAdapter.notifyDataChangedAfterLoadMore(size == pageSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * The data of a page, or null once the server's refusal message is shown.
     */
    private JSONArray pageData(String response) throws JSONException {
        // A reply that is not a JSON object, or has no status, throws JSONException to the
        // caller's catch, which only prints it.
        JSONObject oResponse = new JSONObject(response);
        if (oResponse.getInt("status") != 200) {
            ToastUtils.show(this, oResponse.getString("message"));
            return null;
        }
        return JsonUtil.optJSONArray(oResponse, "data");
    }
}
