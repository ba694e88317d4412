/*
 * Fills a picture-picker grid from a list of strings, where each entry is either a local file path
 * or the ADD_PIC marker. For the marker, getView clears the image and shows the add text. For a
 * path, it hides that text and loads the file through Picasso as a 200 by 200 centre-cropped
 * thumbnail. Holders cache the two views of each cell.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroria.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 图片选择的GridViewAdapter: 每项为图片路径, "-1"为"添加图片"格.
 */
public class PicPickerViewAdapter extends BaseAdapter {

	/**
	 * Compared with equals against each entry, so the marker is never handed to Picasso as a file
	 * path.
	 */
	private static final String ADD_PIC = "-1";

	private Context context;
	/**
	 * Shared with the caller, which changes it and then calls notifyDataSetChanged.
	 */
	private List<String> picList;

	public PicPickerViewAdapter(Context context, List<String> picList) {
		this.context = context;
		this.picList = picList;
	}

	@Override
	public int getCount() {
		// The marker entry is counted like a picture, so the grid shows it as one more cell.
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicPickerViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_picker, parent, false);
			holder = new PicPickerViewHolder();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvAddPic = (TextView) convertView.findViewById(R.id.tvAddPic);
			convertView.setTag(holder);
		} else {
			holder = (PicPickerViewHolder) convertView.getTag();
		}

		String path = picList.get(position);
		if (ADD_PIC.equals(path)) {
			// The image is cleared because a recycled cell may still show a picture from another
			// entry.
			holder.ivPic.setImageDrawable(null);
			holder.tvAddPic.setVisibility(View.VISIBLE);
		} else {
			holder.tvAddPic.setVisibility(View.GONE);
			// Every entry other than the marker must be a file path. resize and centerCrop decode
			// a 200 by 200 thumbnail instead of the full image.
			Picasso.with(context).load(new File(path)).resize(200, 200).centerCrop().into(holder.ivPic);
		}
		return convertView;
	}

	private class PicPickerViewHolder {
		ImageView ivPic;
		TextView tvAddPic;
	}
}
