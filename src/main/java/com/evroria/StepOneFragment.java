/*
 * Lets the user pick a city from an alphabetical list with letter section rows, a header grid of
 * up to nine hot cities, and a side letter bar for jumping through the list. Once the activity
 * exists, loadCityListData fills the parallel collections from LocationService, and then both
 * adapters are attached. A pick in either view clears the other view's highlight and reports the
 * province and city codes to RegisterActivity. Next advances only once the activity holds a city
 * code.
 */
package com.evroria;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evroria.adapter.CityListViewAdapter;
import com.evroria.adapter.HotCityViewAdapter;
import com.evroria.bean.City;
import com.evroria.service.LocationService;
import com.evroria.view.ExpandableHeightGridView;
import com.evroria.view.LetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * First registration step of {@link RegisterActivity}: city selection.
 * 
 */
@EFragment(R.layout.fragment_step_one)
public class StepOneFragment extends Fragment implements AdapterView.OnItemClickListener {

	private CityListViewAdapter mAdapter;
	private HotCityViewAdapter mHotCityAdapter;
	/**
	 * Grid inside the list header; it is found in the inflated header view rather than bound by
	 * annotation.
	 */
	ExpandableHeightGridView gvHotCity;
	/**
	 * Distinct first letters, in the order each first appears in the source list.
	 */
	private List<String> cityTagList = new ArrayList<String>();
	/**
	 * Display rows for the list: each letter row followed by the cities that come after it in
	 * source order.
	 */
	private List<String> cityStringList = new ArrayList<String>();
	/**
	 * Keyed by display name; a duplicate name keeps the last city read.
	 */
	private Map<String, City> cityNameToCityMap = new HashMap<String, City>();
	private Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private List<City> hotCityList = new ArrayList<City>();

	private StepOneFragmentCallBack stepOneFragmentCallBack;

	@ViewById
	LetterListView cityLetterListView;
	@ViewById
	ListView listViewCity;

	@ViewById
	RelativeLayout btnNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@AfterViews
	void init() {
		cityLetterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The collections are filled before the adapters are built, because both adapters are
		// handed these lists.
		loadCityListData();

		// listViewCity is passed as the parent only for layout params; the header is attached by
		// addHeaderView below.
		View cityHeadView = (LayoutInflater.from(getActivity())).inflate(
				R.layout.layout_hot_city, listViewCity, false);
		gvHotCity = (ExpandableHeightGridView) cityHeadView
				.findViewById(R.id.gvHotCity);
		gvHotCity.setExpanded(true);
		mHotCityAdapter = new HotCityViewAdapter(getActivity(), hotCityList);
		gvHotCity.setAdapter(mHotCityAdapter);
		gvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mHotCityAdapter.setSelectItem(position);
				mHotCityAdapter.notifyDataSetChanged();
				// Setting -1 clears the main list's highlight, so only one selection shows across
				// both views.
				mAdapter.setSelectItem(-1);
				mAdapter.notifyDataSetChanged();
				// The grid has no header, so position indexes hotCityList directly.
				City city = hotCityList.get(position);
				 stepOneFragmentCallBack.onCitySelected(city.getProvince_code(),
				                                        city.getCity_code());
			}
		});
		// Added before setAdapter, which ListView requires on older platform versions.
		listViewCity.addHeaderView(cityHeadView);
		mAdapter = new CityListViewAdapter(getActivity(), cityStringList,
				cityTagList);
		listViewCity.setAdapter(mAdapter);
		listViewCity.setOnItemClickListener(this);
	}

	/**
	 * Load City list data
	 */
	void loadCityListData() {
		// alphaIndexer keeps the list position of each letter row: its index in cityStringList
		// plus one for the hot city header.
		// If there is no city list, every collection stays empty, including the hot cities.
		if (LocationService.getFullCityList() == null) {
		} else {
			// Example: cities Aton(A), Bram(B), Bex(B) give cityStringList [A, Aton, B, Bram, Bex]
			// and alphaIndexer A→1, B→3. With the header at row 0, these are the letter rows'
			// positions.
			for (City city : LocationService.getFullCityList()) {
				String cityFirstLetter = city.getFirst_letter();
				String cityName = city.getCity();
				cityNameToCityMap.put(cityName, city);
				// Cities group under their letter only when the source is ordered by first letter;
				// otherwise a city lands under whichever letter row happens to come before it.
				if (!cityTagList.contains(cityFirstLetter)) {
					cityTagList.add(city.getFirst_letter());
					cityStringList.add(cityFirstLetter);
					alphaIndexer.put(cityFirstLetter, cityStringList.size());
				}
				cityStringList.add(cityName);
			}
			// Keeps at most the first nine hot cities.
			if (LocationService.getHotCityList().size() > 9) {
				hotCityList.addAll(LocationService.getHotCityList().subList(0, 9));
			} else {
				hotCityList.addAll(LocationService.getHotCityList());
			}
		}
	}

	@UiThread
	void displayCityList() {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Letter rows are not keys in the map, so clicking one sends no callback but still moves
		// the highlight.
		String cityName = (String) adapterView.getAdapter().getItem(position);
		if (cityNameToCityMap.containsKey(cityName)) {
			City city = cityNameToCityMap.get(cityName);
			stepOneFragmentCallBack.onCitySelected(city.getProvince_code(),
					city.getCity_code());
		}
		// position includes the hot city header view
		mAdapter.setSelectItem(position - 1);
		mAdapter.notifyDataSetInvalidated();
        mHotCityAdapter.setSelectItem(-1);
        mHotCityAdapter.notifyDataSetChanged();
	}

	@Click(R.id.btnNext)
	void onClickNext() {
		RegisterActivity registerActivity = (RegisterActivity) getActivity();
		// Next proceeds only when the activity already holds a city code; onCityChanged is
		// reported before moveNext.
		if (registerActivity.getCityCode() != null) {
			stepOneFragmentCallBack.onCityChanged();
			registerActivity.moveNext();
		} else {
			// Shows a short toast when no city code is set.
			Toast.makeText(getActivity(), "\u8bf7\u9009\u62e9\u516c\u53f8\u6240\u5c5e\u57ce\u5e02", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		stepOneFragmentCallBack = (RegisterActivity) activity;
	}

	public interface StepOneFragmentCallBack {
		public void onCitySelected(String provinceCode, String cityCode);

		public void onCityChanged();
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	private void release() {
		// Clears and nulls the lists once the fragment is destroyed.
		if (cityTagList != null) {
			cityTagList.clear();
			cityTagList = null;
		}
		if (cityStringList != null) {
			cityStringList.clear();
			cityStringList = null;
		}
		if (cityNameToCityMap != null) {
			cityNameToCityMap.clear();
			cityNameToCityMap = null;
		}
		if (alphaIndexer != null) {
			alphaIndexer.clear();
			alphaIndexer = null;
		}
	}

	private class LetterListViewListener implements
			LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String letter) {
			// Letters that have no cities have no entry, so touching them does nothing.
			if (alphaIndexer.get(letter) != null) {
				int position = alphaIndexer.get(letter);
				listViewCity.setSelection(position);
			}
		}
	}
}
