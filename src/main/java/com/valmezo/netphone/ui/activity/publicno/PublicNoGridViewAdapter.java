/*
 * Adapter for a grid of one public account's content items. setData swaps in a list and refreshes
 * the grid. getView reuses cells through a ViewHolder, loads each item's image with Glide, shows
 * its name, toggles a live badge and opens the video screen for the account id given at
 * construction.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.bean.PublicNoContent;
import com.valmezo.qnbutel.R;

import java.util.List;

public class PublicNoGridViewAdapter extends BaseAdapter {
    // 上下文
    private Context mContext;
    // 布局加载器
    private LayoutInflater mInflater;
    // 数据
    private List contentList = null;
    //publicNoID
    private int publicNoId;


    /**
     * The account id is fixed per adapter and passed to every video launch.
     */
    public PublicNoGridViewAdapter(Context context, int publicNoId) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.publicNoId = publicNoId;
    }


    /**
     * Keeps the caller's list itself, not a copy, so clear() empties the caller's list as well.
     */
    public void setData(List contentList) {
        this.contentList = contentList;
        notifyDataSetChanged();
    }

    public void clear() {
        if (contentList != null) {
            contentList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no data set yet the grid is empty instead of failing.
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position within the list; the grid only asks for positions below getCount.
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh cell is inflated and its views are looked up once into a ViewHolder; a recycled
        // cell takes its holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.publicno_gridview_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contentIv = (ImageView) convertView
                    .findViewById(R.id.content_iv);
            viewHolder.clickView = convertView
                    .findViewById(R.id.click_view);
            viewHolder.liveTv = (TextView) convertView
                    .findViewById(R.id.live_tv);
            viewHolder.contentTv = (TextView) convertView
                    .findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PublicNoContent content = (PublicNoContent) contentList.get(position);
        Glide.with(mContext).load(content.getImageUrl())
                .placeholder(R.drawable.publicno_empty_img_m)
                .error(R.drawable.publicno_empty_img_m)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .into(viewHolder.contentIv);
        //点击事件，点击播放视频
        viewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入视频播放页面
                UIHelper.startVideoActivity(mContext, publicNoId, (PublicNoContent) getItem(position));
            }
        });
        // Set in both branches so a recycled cell never keeps a badge from its previous item.
        if (content.isHasLiveMedia()) {
            viewHolder.liveTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.liveTv.setVisibility(View.GONE);
        }
        viewHolder.contentTv.setText(content.getName());
        return convertView;
    }


    /**
     * Caches the cell's child views so findViewById runs only when a cell is inflated.
     */
    private static class ViewHolder {
        private ImageView contentIv;
        private View clickView;
        private TextView contentTv;
        private TextView liveTv;
    }
}
