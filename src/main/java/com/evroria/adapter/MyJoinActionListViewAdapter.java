/*
 * Binds actions the user has joined to item_user_action rows, reusing inflated rows through a
 * holder kept in the view tag. getView sets the image, status label, time, name, city, detail and
 * pay type. The action status decides the quit and complain buttons and the separator, and the
 * join status alone decides the evaluate button. Taps on the image and buttons go, with the row
 * position and action, to the OnActionListener given at construction.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.bean.UpperAction;
import com.evroria.service.LocationService;
import com.evroria.setting.ActionStatus;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DateUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.RoundRectImageView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
* <p>**********************************************</p>
* <p>用途：自己参与活动列表的ListViewAdapter</p>
* <p>**********************************************</p>
*/
public class MyJoinActionListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored by reference, and refreshData replaces it without notifying the ListView.
	 */
	private List<UpperAction> mUpperActionList;
	/**
	 * Called directly from every click handler, so it must be non-null before a row is tapped.
	 */
	private OnActionListener mListener;

	public MyJoinActionListViewAdapter(Context context, List<UpperAction> upperActionList, OnActionListener listener) {
		this.mContext = context;
		this.mUpperActionList = upperActionList;
		this.mListener = listener;
	}

	public void refreshData(List<UpperAction> upperActionList) {
		this.mUpperActionList = upperActionList;
	}
	@Override
	public int getCount() {
		return mUpperActionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUpperActionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The holder either comes from the recycled row or is built on first inflation; every
	 * visibility and listener is then reset, since recycled rows keep the previous item's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyActionViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_action, null);
			holder = new MyActionViewHolder();
			holder.tvActionName = (TextView) convertView.findViewById(R.id.tvActionName);
			holder.ivActionImage = (RoundRectImageView) convertView.findViewById(R.id.ivActionImage);
			holder.tvActionStatus = (TextView) convertView.findViewById(R.id.tvActionStatus);
			holder.tvActionDetail = (TextView) convertView.findViewById(R.id.tvActionDetail);
			holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
			holder.tvActionTime = (TextView) convertView.findViewById(R.id.tvActionTime);
			holder.tvPayType = (TextView) convertView.findViewById(R.id.tvPayType);
			holder.btnQuitAction = (LinearLayout) convertView.findViewById(R.id.btnQuitAction);
			holder.btnEvaluate = (LinearLayout) convertView.findViewById(R.id.btnEvaluate);
			holder.btnComplain = (LinearLayout) convertView.findViewById(R.id.btnComplain);
			holder.separator = convertView.findViewById(R.id.separator);

			// Storing the holder in the tag lets recycled rows skip the findViewById lookups
			// above.
			convertView.setTag(holder);
		} else {
			holder = (MyActionViewHolder) convertView.getTag();
		}

		final UpperAction upperAction = mUpperActionList.get(position);
		// 设置活动图像：
		if (!StringUtil.isEmpty(upperAction.getActionImage())) {
			// Images are resized to 150 by 100 and center-cropped before display.
			Picasso.with(mContext).load(upperAction.getActionImage()).resize(150, 100).centerCrop().into(holder.ivActionImage);
		} else {
			// Cancelling stops a load still pending for the row's earlier item from overwriting
			// the default picture.
			Picasso.with(mContext).cancelRequest(holder.ivActionImage);
			holder.ivActionImage.setImageResource(R.drawable.action_pic);
		}
		// Reassigned on each bind so the handler carries this row's position and action.
		holder.ivActionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onNav(position, upperAction);
			}
		});

		ActionStatus actionStatus = ActionStatus.fromValue(upperAction.getActionStatus());
		// Statuses 0 to 5 show quit, statuses 6 to 8 show complain with the separator, and status
		// 9 or any other value shows complain without the separator.
		switch (actionStatus) {
			case STATUS_0:
			case STATUS_1:
			case STATUS_2:
			case STATUS_3:
			case STATUS_4:
			case STATUS_5:
				holder.separator.setVisibility(View.VISIBLE);
				holder.btnQuitAction.setVisibility(View.VISIBLE);
				holder.btnComplain.setVisibility(View.GONE);
				break;
			case STATUS_6:
			case STATUS_7:
			case STATUS_8:
				holder.separator.setVisibility(View.VISIBLE);
				holder.btnQuitAction.setVisibility(View.GONE);
				holder.btnComplain.setVisibility(View.VISIBLE);
				break;
			case STATUS_9:
			default:
				holder.separator.setVisibility(View.GONE);
				holder.btnQuitAction.setVisibility(View.GONE);
				holder.btnComplain.setVisibility(View.VISIBLE);
				break;
		}

		// Evaluate shows only when the join status equals 1, whatever the action status is.
		if (upperAction.getJoinStatus() == 1) {
			holder.btnEvaluate.setVisibility(View.VISIBLE);
		} else {
			holder.btnEvaluate.setVisibility(View.GONE);
		}

		// Like the image listener, these are replaced on every bind so that a recycled row reports
		// its current item.
		holder.btnQuitAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onQuit(position, upperAction);
			}
		});
		holder.btnComplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onComplain(position, upperAction);
			}
		});

		holder.btnEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onJoinReview(position, upperAction);
			}
		});

		// Uses the joined-action wording of the status label.
		holder.tvActionStatus.setText(actionStatus.getLabelForMyJoin());
		// 设置活动时间：
		try {
			// A parse failure prints the error and clears this row's time text.
			Date actionTime = DateUtil.parseDateTime(upperAction.getActionTime());
			// The date-time string is reformatted as a date only.
			holder.tvActionTime.setText(DateUtil.formatDate(actionTime));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tvActionTime.setText("");
		}

		// 设置活动名称：
		holder.tvActionName.setText(upperAction.getActionName());

		// 设置城市名称：
		holder.tvCity.setText(LocationService.getFullCityMap().get(upperAction.getActionPlace()));

		// 设置活动介绍：
		holder.tvActionDetail.setText(upperAction.getActionDetail());

		// 设置支付方式：
		if (SystemConstants.payTypeMap.containsKey(upperAction.getPayType())) {
			// Pay type codes not found in payTypeMap fall back to the "其它" label.
			holder.tvPayType.setText(SystemConstants.payTypeMap.get(upperAction.getPayType()));
		} else {
			holder.tvPayType.setText("其它");
		}

		return convertView;
	}

	private class MyActionViewHolder {
		TextView tvActionName;
		RoundRectImageView ivActionImage;
		TextView tvActionStatus;
		TextView tvActionDetail;
		TextView tvCity;
		TextView tvActionTime;
		TextView tvPayType;
		LinearLayout btnQuitAction;
		LinearLayout btnComplain;
		LinearLayout btnEvaluate;
		View separator;
	}


	/**
	 * 定义ListView项事件监听器-回调接口
	 */
	public interface OnActionListener{
		/**
		 * Every callback receives both the row position and the action.
		 */
		void onQuit(int position, UpperAction upperAction);
		void onNav(int position, UpperAction upperAction);
		void onComplain(int position, UpperAction upperAction);
		void onJoinReview(int position, UpperAction upperAction);
	}

}
