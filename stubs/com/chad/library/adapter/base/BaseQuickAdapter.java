// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (no registry serves it): a working
// RecyclerView adapter over a list. Rows are inflated from one layout and bound through convert;
// taps on a row reach the item click listener; with load-more open, binding the last row asks the
// load-more listener for the next page, and the loading view shows as a last row meanwhile.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_LOADING = 1;
    protected Context mContext;
    private final int layoutResId;
    private final List<T> data;
    private OnRecyclerViewItemClickListener itemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private View loadingView;
    private int pageSize;
    private boolean nextLoadEnabled;
    private boolean loading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        nextLoadEnabled = enable;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Ends the loading state, says whether another page may come, and rebinds the rows.
     */
    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        loading = false;
        nextLoadEnabled = isNextLoad;
        notifyDataSetChanged();
    }

    /**
     * Another page may come while load-more is on and at least one full page is held.
     */
    private boolean mayLoadMore() {
        return nextLoadEnabled && loadMoreListener != null && data.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        return data.size() + (loadingView != null && mayLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : TYPE_LOADING;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_LOADING) {
            // One loading view serves every loading row, so it leaves an earlier row first.
            if (loadingView.getParent() != null) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            return new BaseViewHolder(loadingView);
        }
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position == getItemCount() - 1 && mayLoadMore() && !loading) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
        if (position < data.size()) {
            convert(holder, data.get(position));
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
