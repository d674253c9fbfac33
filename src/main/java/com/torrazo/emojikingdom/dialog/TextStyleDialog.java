/*
 * A dialog anchored to the bottom of the screen that edits the style of one text item. A strip of
 * three tabs switches which of three horizontal pickers is visible: text color, background color
 * or font. Each picker writes its choice into the shared TextEditor, calls refresh on it and
 * invalidates the OperateView so the item is redrawn. Every picker marks its selected cell by
 * comparing against the editor's current value inside convert, so after any change it calls
 * notifyDataSetChanged to move the mark. initViews builds the adapters and runs from onCreate,
 * after ButterKnife has bound the RecyclerViews.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.entity.FontEntity;
import com.torrazo.emojikingdom.entity.TextColorEntity;
import com.torrazo.emojikingdom.util.UserSession;
import com.torrazo.emojikingdom.widget.photoedit.OperateView;
import com.torrazo.emojikingdom.widget.photoedit.TextEditor;
import com.torrazo.illusionface.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：文字样式在这里选择
 */
public class TextStyleDialog extends Dialog {

    /**
     * Tab labels. Their index order must match the switch in the tab click listener: 0 shows the
     * text color picker, 1 the background picker and 2 the font picker.
     */
    private String[] styleNames = {"\u5b57\u4f53\u989c\u8272", "\u80cc\u666f\u989c\u8272", "\u5b57\u4f53\u6837\u5f0f"};
    /**
     * Label of the highlighted tab. It is matched by text equality in convert and starts on the
     * first tab.
     */
    private String selectedStyle = styleNames[0];
    private List<String> styleNameList = new ArrayList<>();

    /**
     * These adapters stay null until onCreate runs initViews, which is why updateTarget checks
     * each one before notifying it.
     */
    private BaseQuickAdapter typeAdapter;
    private BaseQuickAdapter textColorAdapter;
    private BaseQuickAdapter bgColorAdapter;
    private BaseQuickAdapter fontAdapter;

    private Activity activity;
    /**
     * editor and operateView may be null. In that case every picker click returns early and no
     * cell is marked as selected.
     */
    private TextEditor editor;
    private OperateView operateView;

    /**
     * fontResIds and fontNames are parallel arrays: index i pairs a preview icon with the font
     * name handed to the editor. The loop runs over fontResIds.length, so fontNames must be at
     * least as long.
     */
    private Integer[] fontResIds = {R.drawable.unit_ziti1, R.drawable.unit_ziti2, R.drawable.unit_ziti3, R.drawable.unit_ziti4};
    /**
     * The first entry's name is null. TextUtils.equals treats two nulls as equal, so that entry is
     * marked whenever the editor's font name is null.
     */
    private String[] fontNames = {null, "MONOSPACE", "font1", "font2"};
    private List<FontEntity> fontEntities = new ArrayList<>();

    /**
     * textColorResIds, textColors and strokeColors are parallel arrays of 12 entries. The loop
     * runs over textColors.length, so the other two must be at least as long.
     */
    private int[] textColorResIds = {R.drawable.icon_diy_text_color_black, R.drawable.icon_diy_text_color_white,
            R.drawable.icon_diy_text_color_blue, R.drawable.icon_diy_text_color_red, R.drawable.icon_diy_text_color_green,
            R.drawable.icon_diy_text_color_yellow, R.drawable.icon_diy_text_color1, R.drawable.icon_diy_text_color2,
            R.drawable.icon_diy_text_color3, R.drawable.icon_diy_text_color4, R.drawable.icon_diy_text_color5,
            R.drawable.icon_diy_text_color6};
    private int[] textColors = {Color.BLACK, Color.WHITE, Color.parseColor("#0057d7"), Color.parseColor("#fb2410"),
            Color.parseColor("#4ab800"), Color.parseColor("#faf430"), Color.parseColor("#a5e2e7"), Color.parseColor("#f9ecf4"),
            Color.parseColor("#6192c9"), Color.parseColor("#fc0909"), Color.parseColor("#c0f8c9"), Color.parseColor("#ffe44a")};
    private List<TextColorEntity> textColorEntities = new ArrayList<>();

    /**
     * Stroke color applied together with the text color at the same index. TRANSPARENT entries
     * draw no visible outline.
     */
    private int[] strokeColors = {Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT,
            Color.TRANSPARENT, Color.TRANSPARENT, Color.parseColor("#065da0"), Color.parseColor("#eb4c99"),
            Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK};

    /**
     * bgResIds and bgColors are parallel arrays of 6 entries. The loop runs over bgResIds.length.
     */
    private int[] bgResIds = {R.drawable.icon_diy_bg1, R.drawable.icon_diy_bg2, R.drawable.icon_diy_bg3,
            R.drawable.icon_diy_bg4, R.drawable.icon_diy_bg5, R.drawable.icon_diy_bg6};
    private int[] bgColors = {Color.TRANSPARENT, Color.WHITE, Color.parseColor("#f7fcf6"), Color.parseColor("#effcee"),
            Color.parseColor("#d6d6d9"), Color.parseColor("#4ab800")};
    private List<TextColorEntity> bgColorEntities = new ArrayList<>();

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before then.
     */
    @BindView(R.id.rvType)
    RecyclerView rvType;
    @BindView(R.id.rvTextColor)
    RecyclerView rvTextColor;
    @BindView(R.id.rvTextBgColor)
    RecyclerView rvTextBgColor;
    @BindView(R.id.rvFont)
    RecyclerView rvFont;

    /**
     * Only stores its arguments. Views and adapters are created later, in onCreate.
     */
    public TextStyleDialog(Activity activity, TextEditor editor, OperateView operateView) {
        super(activity, R.style.DialogStyleBottomDim);
        this.activity = activity;
        this.operateView = operateView;
        this.editor = editor;
    }

    private void initViews() {
        // A horizontal GridLayoutManager with a span count of 1 lays the items out as a single
        // scrolling row. The same setup is used for all four lists.
        rvType.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
        for (String styleName : styleNames) {
            styleNameList.add(styleName);
        }

        typeAdapter = new BaseQuickAdapter<String>(R.layout.grid_item_sticker_type, styleNameList) {
            @Override
            protected void convert(BaseViewHolder helper, String styleName) {
                helper.setText(R.id.tvName, styleName);
                if (TextUtils.equals(selectedStyle, styleName)) {
                    helper.getView(R.id.rlOuter).setSelected(true);
                    helper.getView(R.id.tvName).setSelected(true);
                } else {
                    helper.getView(R.id.rlOuter).setSelected(false);
                    helper.getView(R.id.tvName).setSelected(false);
                }
            }
        };
        rvType.setAdapter(typeAdapter);
        typeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes styleNames directly, so the adapter's list and the array must
                // stay in the same order.
                selectedStyle = styleNames[position];
                typeAdapter.notifyDataSetChanged();
                // All three pickers are hidden first and then only the matching one is shown, so
                // exactly one picker is visible after any click on tabs 0 to 2.
                rvTextColor.setVisibility(View.INVISIBLE);
                rvTextBgColor.setVisibility(View.INVISIBLE);
                rvFont.setVisibility(View.INVISIBLE);
                switch (position) {
                    case 0:
                        rvTextColor.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        rvTextBgColor.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rvFont.setVisibility(View.VISIBLE);
                        break;
                    default:
                        //do nothing
                        break;
                }
            }
        });

        // Each list is cleared before it is filled, so running this setup again does not duplicate
        // entries.
        fontEntities.clear();
        for (int i = 0; i < fontResIds.length; i++) {
            FontEntity fontEntity = new FontEntity();
            fontEntity.setRes(fontResIds[i]);
            fontEntity.setFontName(fontNames[i]);
            // Only index 1 gets the bold flag.
            if (i == 1) {
                fontEntity.setBold(true);
            }
            fontEntities.add(fontEntity);
        }
        rvFont.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
        fontAdapter = new BaseQuickAdapter<FontEntity>(R.layout.grid_item_diy_typeface_color, fontEntities) {
            @Override
            protected void convert(BaseViewHolder helper, FontEntity fontEntity) {
                ImageView iv = helper.getView(R.id.iv);
                iv.setImageResource(fontEntity.getRes());
                // Only the font name is compared, not the bold flag, to decide which cell is
                // marked.
                if (editor != null && TextUtils.equals(editor.getFontName(), fontEntity.getFontName())) {
                    iv.setBackgroundResource(R.drawable.icon_diy_color_sel);
                } else {
                    iv.setBackgroundResource(android.R.color.transparent);
                }
            }
        };
        rvFont.setAdapter(fontAdapter);
        fontAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (editor == null || operateView == null) {
                    return;
                }

                // Both bold and font name are set on the editor before refresh, so the text is
                // re-rendered once with both values.
                editor.setBold(fontEntities.get(position).isBold());
                editor.setFontName(fontEntities.get(position).getFontName());

                fontAdapter.notifyDataSetChanged();

                // refresh updates the editor's own rendering. invalidate then makes the
                // OperateView redraw so the change appears on screen.
                editor.refresh();
                operateView.invalidate();
            }
        });

        textColorEntities.clear();
        for (int i = 0; i < textColors.length; i++) {
            TextColorEntity textColorEntity = new TextColorEntity();
            textColorEntity.setRes(textColorResIds[i]);
            textColorEntity.setColor(textColors[i]);
            textColorEntity.setStrokeColor(strokeColors[i]);
            // Indices 8 to 11 are marked as gradients. For example, index 9 applies a gradient
            // from white to its color, with a black stroke.
            if (i > 7) {
                textColorEntity.setColorGradient(true);
            }
            textColorEntities.add(textColorEntity);
        }

        rvTextColor.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
        textColorAdapter = new BaseQuickAdapter<TextColorEntity>(R.layout.list_item_diy_color_lock, textColorEntities) {
            @Override
            protected void convert(BaseViewHolder helper, TextColorEntity colorEntity) {
                ImageView iv = helper.getView(R.id.ivColor);
                ImageView ivLock = helper.getView(R.id.ivLock);
                iv.setImageResource(colorEntity.getRes());
                // The mark is chosen by text color alone, so the gradient and stroke settings are
                // not compared.
                if (editor != null && editor.getTextColor() == colorEntity.getColor()) {
                    iv.setBackgroundResource(R.drawable.icon_diy_color_sel);
                } else {
                    iv.setBackgroundResource(android.R.color.transparent);
                }
                // The lock icon is visible only for an entity that has a lock while no user is
                // logged in.
                if (colorEntity.isHasLock()) {
                    if (UserSession.isLoggedIn()) {
                        ivLock.setVisibility(View.INVISIBLE);
                    } else {
                        ivLock.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivLock.setVisibility(View.INVISIBLE);
                }
            }
        };
        rvTextColor.setAdapter(textColorAdapter);
        textColorAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            // The prompt is created on the first locked click and reused on later clicks through
            // this listener.
            CommonDialog dialog;

            @Override
            public void onItemClick(View view, int position) {
                if (editor == null || operateView == null) {
                    return;
                }

                // A locked color chosen while logged out shows the login prompt instead of
                // applying the color.
                if (textColorEntities.get(position).isHasLock() && !UserSession.isLoggedIn()) {
                    if (dialog == null) {
                        // Confirming the prompt opens LoginActivity and closes this style dialog.
                        dialog = new CommonDialog(TextStyleDialog.this.activity, new CommonDialog.ButtonListener() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(TextStyleDialog.this.activity, LoginActivity.class);
                                TextStyleDialog.this.activity.startActivity(intent);
                                TextStyleDialog.this.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                //do nothing
                            }
                        });
                        // Sets the prompt's message and its two button labels.
                        dialog.setContent("\u60a8\u9700\u8981\u767b\u5f55\u624d\u80fd\u4f7f\u7528\u8be5\u529f\u80fd");
                        dialog.setOkText("\u53bb\u767b\u5f55");
                        dialog.setCancelText("\u7b97\u4e86");
                    }
                    dialog.show();
                } else {
                    // The order is text color, then a gradient for flagged entries, then the
                    // stroke color. refresh comes only after all three are set.
                    editor.setTextColor(textColorEntities.get(position).getColor());
                    if (textColorEntities.get(position).isColorGradient()) {
                        //set color gradient
                        editor.setGradientColors(Color.WHITE, textColorEntities.get(position).getColor());
                    }
                    editor.setStrokeColor(textColorEntities.get(position).getStrokeColor());

                    textColorAdapter.notifyDataSetChanged();

                    editor.refresh();
                    operateView.invalidate();
                }
            }
        });

        // Background entries carry only an icon and a color, with no stroke or gradient.
        bgColorEntities.clear();
        for (int i = 0; i < bgResIds.length; i++) {
            TextColorEntity colorEntity = new TextColorEntity();
            colorEntity.setRes(bgResIds[i]);
            colorEntity.setColor(bgColors[i]);
            bgColorEntities.add(colorEntity);
        }

        rvTextBgColor.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
        bgColorAdapter = new BaseQuickAdapter<TextColorEntity>(R.layout.list_item_diy_color_lock, bgColorEntities) {
            @Override
            protected void convert(BaseViewHolder helper, TextColorEntity colorEntity) {
                ImageView iv = helper.getView(R.id.ivColor);
                ImageView ivLock = helper.getView(R.id.ivLock);
                iv.setImageResource(colorEntity.getRes());
                // The mark is chosen by comparing the editor's background color with the entity
                // color.
                if (editor != null && editor.getBgColor() == colorEntity.getColor()) {
                    iv.setBackgroundResource(R.drawable.icon_diy_color_sel);
                } else {
                    iv.setBackgroundResource(android.R.color.transparent);
                }
                // The lock icon is always hidden for background colors.
                ivLock.setVisibility(View.INVISIBLE);
            }
        };
        rvTextBgColor.setAdapter(bgColorAdapter);
        bgColorAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (editor == null || operateView == null) {
                    return;
                }
                // Only the background color changes. Text color and font stay as they are.
                editor.setBgColor(bgColorEntities.get(position).getColor());

                bgColorAdapter.notifyDataSetChanged();

                editor.refresh();
                operateView.invalidate();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set and bound before initViews, because initViews uses the
        // bound RecyclerViews.
        setContentView(R.layout.dialog_text_style);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        // Bottom gravity, full width and wrap-content height make the dialog a full-width panel
        // along the bottom edge.
        window.setGravity(Gravity.BOTTOM);                              //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        initViews();
    }

    /**
     * The down arrow closes the dialog.
     */
    @OnClick(R.id.ivDown)
    void clickOutter() {
        dismiss();
    }

    /**
     * Points the same dialog at another text item and re-renders each picker so its mark matches
     * the new editor. Before onCreate, only the fields change.
     */
    public void updateTarget(TextEditor editor, OperateView operateView) {
        this.editor = editor;
        this.operateView = operateView;

        if (textColorAdapter != null) {
            textColorAdapter.notifyDataSetChanged();
        }
        if (bgColorAdapter != null) {
            bgColorAdapter.notifyDataSetChanged();
        }
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }
    }
}
