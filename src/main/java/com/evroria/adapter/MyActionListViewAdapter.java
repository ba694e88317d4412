/*
 * Binds the user's own UpperAction records to item_user_action rows, keeping each inflated row's
 * child views in a holder stored as the row's tag so recycled rows skip the lookups. getView fills
 * the image, time, name, city, detail and pay type. It then chooses which action buttons show from
 * the action's status, participant count and participant limit. Taps on the image and buttons go
 * to the OnActionListener given at construction, together with the row's action and, for
 * navigation and cancel, its position. The list is held by reference, and refreshData only
 * replaces that reference.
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
* <p>用途：自己发起活动列表的ListViewAdapter</p>
* <p>**********************************************</p>
*/
public class MyActionListViewAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to start Picasso image requests.
	 */
	private Context mContext;
	/**
	 * Stored as given and read by getCount, getItem and getView, so it must be non-null before the
	 * ListView asks for rows.
	 */
	private List<UpperAction> mUpperActionList;
	/**
	 * Must be non-null before any row is tapped, because every click handler calls it directly.
	 */
	private OnActionListener mListener;

	public MyActionListViewAdapter(Context context, List<UpperAction> upperActionList, OnActionListener listener) {
		this.mContext = context;
		this.mUpperActionList = upperActionList;
		this.mListener = listener;
	}

	/**
	 * Only the reference changes; nothing here notifies the ListView, so a redraw needs
	 * notifyDataSetChanged from the caller.
	 */
	public void refreshData(List<UpperAction> upperActionList) {
		this.mUpperActionList = upperActionList;
	}
	@Override
	public int getCount() {
		// Row count follows the list size, so an empty list shows no rows.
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
	 * Reuses the holder of a recycled row or inflates a new one, then rebinds every text, image,
	 * visibility and listener for the item at position, because a recycled row still holds the
	 * previous item's state.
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
			holder.btnEditAction = (LinearLayout) convertView.findViewById(R.id.btnEditAction);
			holder.btnCancelAction = (LinearLayout) convertView.findViewById(R.id.btnCancelAction);
			holder.btnPostReview = (LinearLayout) convertView.findViewById(R.id.btnPostReview);
			holder.btnChangePlanner = (LinearLayout) convertView.findViewById(R.id.btnChangePlanner);
			holder.btnNoReplacedPlanner = (LinearLayout) convertView.findViewById(R.id.btnNoReplacedPlanner);
			holder.btnCheckin = (LinearLayout) convertView.findViewById(R.id.btnCheckin);
			holder.separator = convertView.findViewById(R.id.separator);
			// Caching the holder in the tag lets later calls with this convertView skip every
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (MyActionViewHolder) convertView.getTag();
		}

		// Declared final so the click handlers below capture this row's item.
		final UpperAction upperAction = mUpperActionList.get(position);
		// 设置活动图像：
		if (!StringUtil.isEmpty(upperAction.getActionImage())) {
			// The roast drawable shows while the image loads and again if the load fails.
			Picasso.with(mContext).load(upperAction.getActionImage()).
					placeholder(R.drawable.roast).
					error(R.drawable.roast).
					into(holder.ivActionImage);
		} else {
			// On a recycled row, a load started for the earlier item could finish later and
			// replace the default picture, so that request is cancelled first.
			Picasso.with(mContext).cancelRequest(holder.ivActionImage);
			holder.ivActionImage.setImageResource(R.drawable.action_pic);
		}

		// 设置活动时间：
		try {
			// The stored date-time string is parsed and shown in date-only form; on a
			// ParseException the text is cleared so the row does not keep another item's time.
			Date actionTime = DateUtil.parseDateTime(upperAction.getActionTime());
			holder.tvActionTime.setText(DateUtil.formatDate(actionTime));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tvActionTime.setText("");
		}

		// 设置活动名称：
		holder.tvActionName.setText(upperAction.getActionName());

		// 设置城市名称：
		if (LocationService.getFullCityMap() != null && upperAction.getActionPlace()!=null) {
			// The action's place value is used as a key into the full city map, and the city text
			// is set only when both the map and the place are present.
			holder.tvCity.setText(LocationService.getFullCityMap().get(upperAction.getActionPlace()));
		}

		// 设置活动介绍：
		holder.tvActionDetail.setText(upperAction.getActionDetail());

		// 设置支付方式：
		if (SystemConstants.payTypeMap.containsKey(upperAction.getPayType())) {
			// A pay type code missing from payTypeMap is shown with the "其它" label instead.
			holder.tvPayType.setText(SystemConstants.payTypeMap.get(upperAction.getPayType()));
		} else {
			holder.tvPayType.setText("其它");
		}

		// 显示不同状态下的操作按钮：
		ActionStatus actionStatus = ActionStatus.fromValue(upperAction.getActionStatus());
		// Uses the label wording for actions the user started, as opposed to the joined-action
		// wording in the other adapter.
		holder.tvActionStatus.setText(actionStatus.getLabelForMyStart());
		// Each branch sets all seven views explicitly, because a recycled row keeps whatever
		// visibility its last item left.
		switch(actionStatus) {
			// In statuses 0 to 3, cancel and change-planner always show, and no-replaced-planner,
			// check-in and post-review stay hidden.
			case STATUS_0:
			case STATUS_1:
			case STATUS_2:
			case STATUS_3:
				// The action can be edited while nobody has joined it.
				if ( upperAction.getPartCount()==0 ) {
					holder.btnEditAction.setVisibility(View.VISIBLE);
				} else {
					holder.btnEditAction.setVisibility(View.GONE);
				}
				holder.btnCancelAction.setVisibility(View.VISIBLE);
				holder.btnPostReview.setVisibility(View.GONE);
				holder.btnChangePlanner.setVisibility(View.VISIBLE);
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				break;
			case STATUS_4:
				if ( upperAction.getPartCount()==0 ) {
					holder.btnEditAction.setVisibility(View.VISIBLE);
				} else {
					holder.btnEditAction.setVisibility(View.GONE);
				}
				holder.btnCancelAction.setVisibility(View.VISIBLE);
				holder.btnPostReview.setVisibility(View.GONE);
				// Change-planner shows only when participants exceed the limit: with a limit of
				// 10, a count of 12 shows it and a count of 10 hides it.
				if (upperAction.getPartCount() <= upperAction.getLimitCount()) {
					holder.btnChangePlanner.setVisibility(View.GONE);
				} else {
					holder.btnChangePlanner.setVisibility(View.VISIBLE);
				}
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				break;
			case STATUS_5:
				// Statuses 5, 8, 9 and any other value hide every button and the separator; status
				// 6 shows only check-in and status 7 only post-review.
				holder.btnEditAction.setVisibility(View.GONE);
				holder.btnCancelAction.setVisibility(View.GONE);
				holder.btnPostReview.setVisibility(View.GONE);
				holder.btnChangePlanner.setVisibility(View.GONE);
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
				break;
			case STATUS_6:
				holder.btnEditAction.setVisibility(View.GONE);
				holder.btnCancelAction.setVisibility(View.GONE);
				holder.btnPostReview.setVisibility(View.GONE);
				holder.btnChangePlanner.setVisibility(View.GONE);
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.VISIBLE);
				holder.separator.setVisibility(View.VISIBLE);
				break;
			case STATUS_7:
				holder.btnEditAction.setVisibility(View.GONE);
				holder.btnCancelAction.setVisibility(View.GONE);
				holder.btnPostReview.setVisibility(View.VISIBLE);
				holder.btnChangePlanner.setVisibility(View.GONE);
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				break;
			case STATUS_8:
				holder.btnEditAction.setVisibility(View.GONE);
				holder.btnCancelAction.setVisibility(View.GONE);
				holder.btnPostReview.setVisibility(View.GONE);
				holder.btnChangePlanner.setVisibility(View.GONE);
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
				break;
			case STATUS_9:
				holder.btnEditAction.setVisibility(View.GONE);
				holder.btnCancelAction.setVisibility(View.GONE);
				holder.btnPostReview.setVisibility(View.GONE);
				holder.btnChangePlanner.setVisibility(View.GONE);
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
				break;
			default:
				holder.btnEditAction.setVisibility(View.GONE);
				holder.btnCancelAction.setVisibility(View.GONE);
				holder.btnPostReview.setVisibility(View.GONE);
				holder.btnChangePlanner.setVisibility(View.GONE);
				holder.btnNoReplacedPlanner.setVisibility(View.GONE);
				holder.btnCheckin.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
				break;
		}

		// Listeners are reassigned on every bind so that a recycled row reports its current
		// position and action, not those of an earlier item.
		holder.ivActionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onNav(position, upperAction);
			}
		});

		holder.btnCancelAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onCancel(position, upperAction);
			}
		});

		holder.btnEditAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onEdit(upperAction);
			}
		});

		holder.btnPostReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onPostReview(upperAction);
			}
		});

		holder.btnCheckin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onCheckin(upperAction);
			}
		});

		holder.btnChangePlanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onChangePlanner(upperAction);
			}
		});

		return convertView;
	}


	/**
	 * One instance is kept per inflated row; its fields are filled once, when the row is first
	 * created.
	 */
	private class MyActionViewHolder {
		TextView tvActionName;
		RoundRectImageView ivActionImage;
		TextView tvActionStatus;
		TextView tvActionDetail;
		TextView tvCity;
		TextView tvActionTime;
		TextView tvPayType;
		LinearLayout btnEditAction;
		LinearLayout btnCancelAction;
		LinearLayout btnPostReview;
		LinearLayout btnChangePlanner;
		LinearLayout btnNoReplacedPlanner;
		LinearLayout btnCheckin;
		View separator;
	}


	/**
	 * 定义ListView项事件监听器-回调接口
	 */
	public interface OnActionListener{
		/**
		 * onCancel and onNav receive the row position as well as the action, while the other
		 * callbacks receive only the action.
		 */
		void onCancel(int position, UpperAction upperAction);
		void onEdit(UpperAction upperAction);
		void onNav(int position, UpperAction upperAction);
		void onPostReview(UpperAction upperAction);
		void onCheckin(UpperAction upperAction);
		void onChangePlanner(UpperAction upperAction);
	}

}
