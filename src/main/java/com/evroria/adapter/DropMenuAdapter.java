/*
 * Supplies a three-menu drop-down filter: for each menu position getView builds a two-level
 * activity type list, a single time range list or a two-level province and city list, each filled
 * from static data in SystemInitializer, SystemConstants and LocationService. Every final
 * selection goes through onFilterDone, which passes the menu position and the chosen item's value
 * to the listener given at construction. A left-column item with no sub-list counts as the final
 * choice, so the listener can fire from the left column as well as the right. The number of menus
 * and their titles come straight from the titles array.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.DoubleListView;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.CommonUtil;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.evroria.R;
import com.evroria.bean.SpinnerItem;
import com.evroria.service.LocationService;
import com.evroria.service.SystemInitializer;
import com.evroria.setting.SystemConstants;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {

	private final Context mContext;
	private String[] titles;
	/**
	 * May be null; onFilterDone then drops every selection without reporting it.
	 */
	private OnFilterDoneListener onFilterDoneListener;

	public DropMenuAdapter(Context context, String[] titles,
			OnFilterDoneListener onFilterDoneListener) {
		this.mContext = context;
		this.titles = titles;
		this.onFilterDoneListener = onFilterDoneListener;
	}

	@Override
	public int getMenuCount() {
		// The menu count is the titles length, but getView builds content only for positions 0 to
		// 2.
		return titles.length;
	}

	@Override
	public String getMenuTitle(int position) {
		return titles[position];
	}

	@Override
	public int getBottomMargin(int position) {
		// The province and city panel at position 2 gets no bottom margin; every other panel
		// leaves 140 dp, which UIUtil.dp converts to pixels for the current display.
		if (position == 2) {
			return 0;
		}
		return UIUtil.dp(mContext, 140);
	}

	@Override
	public View getView(int position, FrameLayout parentContainer) {

		// For positions 0 to 2 this child is replaced by a new panel on every call; any other
		// position returns the child the container already holds at that index, or null if there
		// is none.
		View view = parentContainer.getChildAt(position);

		switch (position) {
		case 0:
			view = createActionTypeListView();
			break;

		case 1:
			view = createTimeRangeListView();
			break;

		case 2:
			view = createDoubleListView();
			break;
		}

		return view;
	}

	// 根据活动类型筛选
	private View createActionTypeListView() {

		final DoubleListView<SpinnerItem, SpinnerItem> comTypeDoubleListView = new DoubleListView<SpinnerItem, SpinnerItem>(
				mContext)
				.leftAdapter(
						new SimpleTextAdapter<SpinnerItem>(null, mContext) {
							@Override
							public String provideText(SpinnerItem comType) {
								return comType.getText();
							}

							@Override
							protected void initCheckedTextView(
									FilterCheckedTextView filterCheckedTextView) {
								filterCheckedTextView.setPadding(
										UIUtil.dp(mContext, 15),
										UIUtil.dp(mContext, 15), 0,
										UIUtil.dp(mContext, 15));
							}
						})
				.rightAdapter(
						new SimpleTextAdapter<SpinnerItem>(null, mContext) {
							@Override
							public String provideText(SpinnerItem comType) {
								return comType.getText();
							}

							@Override
							protected void initCheckedTextView(
									FilterCheckedTextView filterCheckedTextView) {
								filterCheckedTextView.setPadding(
										UIUtil.dp(mContext, 30),
										UIUtil.dp(mContext, 15), 0,
										UIUtil.dp(mContext, 15));
								filterCheckedTextView
										.setBackgroundResource(android.R.color.white);
							}
						})
				.onLeftItemClickListener(
						new DoubleListView.OnLeftItemClickListener<SpinnerItem, SpinnerItem>() {
							@Override
							public List<SpinnerItem> provideRightList(
									SpinnerItem comType,
									int position) {
								
								// Sub-types are looked up by the parent's value; when
								// CommonUtil.isEmpty holds for the result, the parent itself is
								// reported at once as the menu 0 filter and the right column
								// receives that empty result.
								List<SpinnerItem> child = SystemInitializer.subActionTypeItemsMap
										.get(comType.getValue());
				
								if (CommonUtil.isEmpty(child)) {
									onFilterDone(0, comType.getValue());
								}

								return child;
							}
						})
				.onRightItemClickListener(
						new DoubleListView.OnRightItemClickListener<SpinnerItem, SpinnerItem>() {
							@Override
							public void onRightItemClick(SpinnerItem comType,
									SpinnerItem subComType) {
								// Only the sub-type's value is reported; the parent type's value
								// is not passed on.
								onFilterDone(0, subComType.getValue());
							}

						});
		// The right column starts empty and is filled only through provideRightList after a left
		// item is clicked.
		comTypeDoubleListView.setLeftList(SystemInitializer.actionTypeFilterItems, -1);
		List<SpinnerItem> comTypeChild = new ArrayList<SpinnerItem>();
		comTypeDoubleListView.setRightList(comTypeChild, -1);

		// Tints the left column so it stands apart from the right items, which set their own white
		// background.
		comTypeDoubleListView.getLeftListView().setBackgroundColor(
				mContext.getResources().getColor(R.color.b_c_fafafa));
		return comTypeDoubleListView;
	}

	// 按时间范围筛选
	private View createTimeRangeListView() {
		SingleListView<SpinnerItem> singleListView = new SingleListView<SpinnerItem>(
				mContext)
				.adapter(new SimpleTextAdapter<SpinnerItem>(null, mContext) {
					@Override
					public String provideText(SpinnerItem ranking) {
						return ranking.getText();
					}

					@Override
					protected void initCheckedTextView(
							FilterCheckedTextView mCheckedTextView) {
						int padding = UIUtil.dp(mContext, 15);
						mCheckedTextView.setPadding(padding, padding, 0,
								padding);
					}
				}).onItemClick(new OnFilterItemClickListener<SpinnerItem>() {
					@Override
					public void onItemClick(SpinnerItem item) {
						// Each time range choice is reported as menu 1 with the item's value.
						onFilterDone(1, item.getValue());
					}
				});

		singleListView.setList(
				SystemConstants.timeRangeFilterItems, -1);
		
		return singleListView;
	}

	// 按省份和城市筛选
	private View createDoubleListView() {
		
		final DoubleListView<SpinnerItem, SpinnerItem> comTypeDoubleListView = new DoubleListView<SpinnerItem, SpinnerItem>(
				mContext)
				.leftAdapter(
						new SimpleTextAdapter<SpinnerItem>(null, mContext) {
							@Override
							public String provideText(SpinnerItem comType) {
								return comType.getText();
							}

							@Override
							protected void initCheckedTextView(
									FilterCheckedTextView filterCheckedTextView) {
								filterCheckedTextView.setPadding(
										UIUtil.dp(mContext, 15),
										UIUtil.dp(mContext, 15), 0,
										UIUtil.dp(mContext, 15));
							}
						})
				.rightAdapter(
						new SimpleTextAdapter<SpinnerItem>(null, mContext) {
							@Override
							public String provideText(SpinnerItem comType) {
								return comType.getText();
							}

							@Override
							protected void initCheckedTextView(
									FilterCheckedTextView filterCheckedTextView) {
								filterCheckedTextView.setPadding(
										UIUtil.dp(mContext, 30),
										UIUtil.dp(mContext, 15), 0,
										UIUtil.dp(mContext, 15));
								filterCheckedTextView
										.setBackgroundResource(android.R.color.white);
							}
						})
				.onLeftItemClickListener(
						new DoubleListView.OnLeftItemClickListener<SpinnerItem, SpinnerItem>() {
							@Override
							public List<SpinnerItem> provideRightList(
									SpinnerItem comType,
									int position) {
								List<SpinnerItem> child;
								// The left entry with value "-1" gets a built-in right list of two
								// entries, "-1" (全部, all) and "-2" (本地, local), so picking either
								// one reports that code as the menu 2 filter.
								if (comType.getValue().equals("-1")) {
									child = new ArrayList<SpinnerItem>();
									child.add(new SpinnerItem("-1", "全部"));
									child.add(new SpinnerItem("-2", "本地"));						
								} else {
									// Any other value is used as a province key into the
									// province-city map, and a province that yields no cities is
									// reported as the filter itself.
									child = LocationService.getProvinceCityMap()
											.get(comType.getValue());
								}
								if (CommonUtil.isEmpty(child)) {
									onFilterDone(2, comType.getValue());
								}

								return child;
							}
						})
				.onRightItemClickListener(
						new DoubleListView.OnRightItemClickListener<SpinnerItem, SpinnerItem>() {
							@Override
							public void onRightItemClick(SpinnerItem province,
									SpinnerItem city) {
								onFilterDone(2, city.getValue());
							}

						});
		// Provinces fill the left column, and the right column starts empty until a province is
		// clicked.
		comTypeDoubleListView.setLeftList(LocationService.getProvinceSelList(), -1);
		List<SpinnerItem> comTypeChild = new ArrayList<SpinnerItem>();
		comTypeDoubleListView.setRightList(comTypeChild, -1);

		comTypeDoubleListView.getLeftListView().setBackgroundColor(
				mContext.getResources().getColor(R.color.b_c_fafafa));
		return comTypeDoubleListView;
	}

	/**
	 * Shared exit for all three panels: it forwards the menu position and the value with an empty
	 * string as the text argument, so the listener has to identify the choice by value alone.
	 */
	private void onFilterDone(int position,String value){
		if(onFilterDoneListener != null){
			onFilterDoneListener.onFilterDone(position, "", value);
		}
	}
}
