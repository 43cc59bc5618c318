/*
 * Backs a feed of posts, each row showing author avatar, name, date, class, HTML-stripped content,
 * read count, like count and a photo grid. The constructor creates one AsyncHttpClient and reads
 * the signed-in UserInfo from ACache once. Tapping the like count sends the post id and the user's
 * details to SET_INFO_ZAN. On a "1" result code the post's count rises and the row is updated only
 * if that row still shows the same post. Pages are appended with addData and removed with
 * clearAdapter.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.model.ResponseData;
import com.bramero.app.model.UserInfo;
import com.bramero.app.ui.widget.RoundImageView;
import com.bramero.app.util.ACache;
import com.bramero.app.util.GridViewUtil;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class SnsListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BbtIntro> bbtIntros = new ArrayList<BbtIntro>();
	private DisplayImageOptions options;
	public AsyncHttpClient asyncHttpClient;
	public ACache mCache;
    public UserInfo user;

	public SnsListAdapter(Context mContext) {
		this.mContext = mContext;
		asyncHttpClient=new AsyncHttpClient();
		mCache=ACache.get(mContext);
		// Read only once, at construction. The like handler reads its fields, so a UserInfo must
		// be cached under "userinfo" by the time a like is tapped.
		user=(UserInfo)mCache.getAsObject("userinfo");
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_pic_loading)
		.showImageForEmptyUri(R.drawable.ic_pic_error)
		.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
		.cacheOnDisc(true).build();
	}

	public void addData(ArrayList<BbtIntro> bbtIntros) {
		// Appends to the current list, so callers clear first when reloading.
		this.bbtIntros.addAll(bbtIntros);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清空数据
	 */
	public void clearAdapter() {
		bbtIntros.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return bbtIntros.size();
	}

	@Override
	public BbtIntro getItem(int position) {
		return bbtIntros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder= new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_sns, null);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			holder.txt_sns_user = (TextView) convertView.findViewById(R.id.txt_sns_user);
			holder.txt_sns_date = (TextView) convertView.findViewById(R.id.txt_sns_date);
			holder.txt_sns_class = (TextView) convertView.findViewById(R.id.txt_sns_class);
			holder.txt_sns_content = (TextView) convertView.findViewById(R.id.txt_sns_content);
			holder.txt_sns_view = (TextView) convertView.findViewById(R.id.txt_sns_view);
			holder.txt_sns_zan = (TextView) convertView.findViewById(R.id.txt_sns_zan);
			holder.img_sns_user = (RoundImageView) convertView.findViewById(R.id.img_sns_user);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
			holder.img_grid = (GridView) convertView.findViewById(R.id.img_grid);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final BbtIntro bbtIntro=getItem(position);
		String photo=bbtIntro.getPubpic();
		// Whether the grid shows is decided by pubpic, but its images come from getPhotos. A new
		// ImageItemAdapter is made on each bind, since a recycled row may have held another post's
		// photos.
		if (StringUtil.isEmpty(photo)) {
			holder.img_grid.setVisibility(View.GONE);
		} else {
			holder.img_grid.setVisibility(View.VISIBLE);
		    ImageItemAdapter itemAdapter = new ImageItemAdapter(mContext);
		    itemAdapter.addData(bbtIntro.getPhotos());
		    holder.img_grid.setAdapter(itemAdapter);
	        GridViewUtil.setHeight(holder.img_grid, 4);
		}
		String pubhead=bbtIntro.getPubhead();
		// A recycled avatar view may still have a load running for its earlier post. Cancelling it
		// before setting the placeholder keeps that image from landing on this row.
		if (!StringUtil.isEmpty(pubhead)) {
			ImageLoader.getInstance().displayImage(pubhead, holder.img_sns_user, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img_sns_user);
			holder.img_sns_user.setImageResource(R.drawable.ic_pic_loading);
		}
		holder.txt_sns_date.setText(bbtIntro.getPubtime());
		// A null author name becomes empty text.
		holder.txt_sns_user.setText(bbtIntro.getPubuser()==null?"":bbtIntro.getPubuser());
		holder.txt_sns_view.setText("阅读量 "+bbtIntro.getSum());
		holder.txt_sns_zan.setText("赞 "+bbtIntro.getZan());
		holder.txt_sns_class.setText(bbtIntro.getPubclass());
		holder.txt_sns_content.setText(StringUtil.html2Str(bbtIntro.getContent()));
        final Holder zanHolder=holder;
        // Set on every bind, so item always names the post this recycled row shows now. The
        // response callback's identity check depends on it.
        holder.item=bbtIntro;
        // A fresh listener is set on each bind, replacing the earlier one. It captures this post
        // and this holder.
        holder.txt_sns_zan.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String kid=user.getKid();
               String phone=user.getPhone();
               String position=user.getPosition();
               String name=user.getUsername();
               // The request carries the post id as text, plus the user's kid, phone, name and
               // position, in the order setInfoZan takes them.
               asyncHttpClient.get(HttpConstants.SET_INFO_ZAN, HttpConstants.setInfoZan(bbtIntro.getId()+"", kid, phone, name, position), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset and parsed as
                    // ResponseData. A failed parse or any code other than "1" shows the second
                    // toast.
                    String jsonStr=new String(responseBody);
                    ResponseData re=GsonUtil.fromJson(jsonStr, ResponseData.class);
                    if (re!=null&&re.getResultCode().equals("1")) {
                        Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                        // The post's count goes up by one, and the row shows it only while it still
                        // shows this post. getZan must hold digits, or parseInt throws
                        // NumberFormatException.
                        bbtIntro.setZan((Integer.parseInt(bbtIntro.getZan())+1)+"");
                        if (zanHolder.item==bbtIntro) {
                            zanHolder.txt_sns_zan.setText("赞 "+bbtIntro.getZan());
                        }
                    } else {
                        Toast.makeText(mContext, "已经点过赞了", Toast.LENGTH_SHORT).show();
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            }); 
            }
        });
        
	
		return convertView;
	}

	static class Holder {
		ImageView img_status,img_video;
		GridView img_grid;
		RoundImageView img_sns_user;
		TextView txt_sns_user, txt_sns_date,txt_sns_class,txt_sns_content,txt_sns_view,txt_sns_zan;
		BbtIntro item;
	}
}
