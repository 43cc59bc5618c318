/*
 * Backs a list of resource posts, each row showing a title, body text, a read count and an
 * optional picture. addData appends pages of BbtResource to one list and clearAdapter empties it,
 * and both refresh the view. getView binds rows through a Holder held in the view tag. Pictures
 * load through Universal Image Loader with shared options, and tapping one starts
 * PhotoPreviewActivity with the picture's address under the "photo" extra.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.BbtResource;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ResourceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BbtResource> bbtresources = new ArrayList<BbtResource>();
    /**
     * Built once and shared by every row. Loading and error drawables stand in while an image
     * loads, when its address is empty, or when the load fails. Results are cached in memory and
     * on disk.
     */
    private DisplayImageOptions options;
    public ResourceAdapter(Context mContext) {
        this.mContext = mContext;
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_pic_loading)
        .showImageForEmptyUri(R.drawable.ic_pic_error)
        .showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
        .cacheOnDisc(true).build();
    }

    /**
     * Appends rather than replaces, so a reload must call clearAdapter first or the rows repeat.
     */
    public void addData(ArrayList<BbtResource> bbtresources) {
        this.bbtresources.addAll(bbtresources);
        this.notifyDataSetChanged();
    }
    
    /**
     * 清空数据
     */
    public void clearAdapter() {
        bbtresources.clear();
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return bbtresources.size();
    }

    @Override
    public BbtResource getItem(int position) {
        return bbtresources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a freshly inflated row gets a new Holder. A recycled row reuses the one in its tag,
        // so every field below must be set again on each bind.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_item_res, null);
            holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txt_status_content = (TextView) convertView.findViewById(R.id.txt_status_content);
            holder.txt_sum = (TextView) convertView.findViewById(R.id.txt_sum);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BbtResource model = getItem(position);
        String photo = model.getPubpic();
        // With no picture the view is hidden, so a listener left from an earlier bind of this
        // recycled row cannot be tapped. Otherwise a new listener is set that carries this row's
        // address.
        if (StringUtil.isEmpty(photo)) {
            holder.img_status.setVisibility(View.GONE);
        } else {
            holder.img_status.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(photo,holder.img_status, options);
            holder.img_status.setOnClickListener(new MyOnclickListener(photo));
        }
        holder.txt_sum.setText("阅读量" + model.getSum()+"");
        holder.txt_title.setText(model.getTitle());
        holder.txt_status_content.setText(model.getContent());
        return convertView;
    }
    
    static class Holder {
        ImageView img_status;
        TextView txt_sum,txt_title,txt_status_content;
    }

    /**
     * Inner rather than static, so onClick can use the adapter's mContext to open the preview
     * screen. Each instance holds the one picture address captured at bind time.
     */
    class MyOnclickListener implements OnClickListener{
        private String photo;
        
        public MyOnclickListener(String photo) {
            this.photo=photo;
        }
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(mContext, PhotoPreviewActivity.class);
            intent.putExtra("photo", photo);
            mContext.startActivity(intent);
        }
    }
    
}
