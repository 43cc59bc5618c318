/*
 * Feeds a grid or list of menu cells from three parallel arrays that addData swaps in together:
 * labels, icon drawables and badge counts. getView reuses each cell through a Holder kept as the
 * view tag and fills it by position. A count badge appears only where the tip value is nonzero.
 */
package com.bramero.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramero.app.R;

public class MainMenuAdapter extends BaseAdapter {
    /**
     * Null until addData runs, so addData must come before the list first asks for getCount.
     */
    private String[] menus;
    private int[] menuIcons, menuTips;
    private Context mContext;

    public MainMenuAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the given array references as they are. menuIcons and menuTips need at least
     * menus.length entries, since getView indexes all three by the same position.
     */
    public void addData(String[] menus, int[] menuIcons, int[] menuTips) {
        this.menus = menus;
        this.menuIcons = menuIcons;
        this.menuTips = menuTips;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus.length;
    }

    @Override
    public Object getItem(int position) {
        // Callers get no item object here, so click handlers must work from the position or
        // getItemId.
        return null;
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
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_item_home, null);
            holder = new Holder();
            holder.img_item_icon = (ImageView) convertView
                    .findViewById(R.id.img_item_icon);
            holder.txt_item_name = (TextView) convertView
                    .findViewById(R.id.txt_item_name);
            holder.img_item_tips = (TextView) convertView
                    .findViewById(R.id.img_item_tips);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.img_item_icon.setBackgroundResource(menuIcons[position]);
        holder.txt_item_name.setText(menus[position]);
        // Zero means no badge, and INVISIBLE keeps the badge's space in the layout. Example: a tip
        // of 5 shows the text "5", while a tip of 0 hides it on this cell, even if a recycled cell
        // showed one before.
        if (menuTips[position] != 0) {
            holder.img_item_tips.setVisibility(View.VISIBLE);
            holder.img_item_tips.setText(menuTips[position] + "");
        } else {
            holder.img_item_tips.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class Holder {
        ImageView img_item_icon;
        TextView txt_item_name, img_item_tips;
    }
}
