/*
 * Lists the companies, as Node objects, for the city and industry stored by reloadCityCode and
 * reloadIndustry. It fetches them through ApiUtils.loadCompany and lets the user narrow them with
 * a SearchBox and pick one. nodeList holds the last fetched result, while filteredNodeList is what
 * the adapter shows and what click positions index into. A pick updates tvCompany and reports the
 * Node to RegisterActivity; Next advances only once the activity has a node.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;
import com.evroria.adapter.CompanyListViewAdapter;
import com.evroria.bean.Node;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.NodeQueryResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Third registration step of {@link RegisterActivity}: company selection.
 */
@EFragment(R.layout.fragment_step_three)
public class StepThreeFragment extends Fragment implements AdapterView.OnItemClickListener {

	@ViewById
	TextView tvCompany;
	@ViewById
	ListView listViewCompany;
	@ViewById
	SearchBox searchNodeBox;
	/**
	 * nodeList is the full fetched result; filteredNodeList may be nodeList itself, a subList of
	 * it, or a fresh list of search matches.
	 */
	private List<Node> nodeList = new ArrayList<Node>();
	private List<Node> filteredNodeList = new ArrayList<Node>();
	private CompanyListViewAdapter mAdapter;
	private StepThreeFragmentCallBack stepThreeFragmentCallBack;
	/**
	 * cityCode and industryId are sent to loadCompany as they are, so they stay null until the
	 * reload methods are called.
	 */
	private String cityCode;
	private String industryId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@AfterViews
	void init() {
		listViewCompany.setOnItemClickListener(this);
		// The adapter starts with filteredNodeList; later lists reach it through refreshData.
		mAdapter = new CompanyListViewAdapter(getActivity(), filteredNodeList);
		listViewCompany.setAdapter(mAdapter);
		// Replaces the annotated binding with the box from the activity's view tree; if the
		// activity has no such view, the next line throws NullPointerException.
		searchNodeBox = (SearchBox) getActivity().findViewById(
				R.id.searchNodeBox);
		searchNodeBox.setSearchListener(new SearchBox.SearchListener() {
			@Override
			public void onSearchOpened() {

			}

			@Override
			public void onSearchClosed() {

			}

			@Override
			public void onSearchCleared() {

			}

			@Override
			public void onSearchTermChanged(String searchTerm) {
				// A new list is built rather than clearing the old one, because filteredNodeList
				// may be nodeList or a view of it, and clearing would empty the source. The match
				// is a case-sensitive substring test, and an empty term matches every node.
				filteredNodeList = new ArrayList<Node>();
				for (Node node : nodeList) {
					if (node.getNodeName().indexOf(searchTerm) > -1) {
						filteredNodeList.add(node);
					}
				}
				mAdapter.refreshData(filteredNodeList);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSearch(String searchTerm) {
				// Submitting the search applies the same filter as typing.
				filteredNodeList = new ArrayList<Node>();
				for (Node node : nodeList) {
					if (node.getNodeName().indexOf(searchTerm) > -1) {
						filteredNodeList.add(node);
					}
				}
				mAdapter.refreshData(filteredNodeList);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onResultClick(SearchResult result) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		mAdapter.setSelectItem(position);
		mAdapter.notifyDataSetInvalidated();
		// position indexes filteredNodeList, so it must be the list last handed to the adapter.
		Node node = filteredNodeList.get(position);
		setSelectedDisplay(node.getNodeName());
		stepThreeFragmentCallBack.onCompanySelected(node);
	}

	/**
	 * load full node list for display.
	 */
	public void loadFullCompanyListData() {
		// The display is emptied at once and refilled when the response arrives. This method
		// passes 0 to loadCompany, where loadCompanyListData passes 50.
		nodeList = new ArrayList<Node>();
		//clear
		mAdapter.refreshData(nodeList);
		displayCompanyList();
		ApiUtils.loadCompany(cityCode, industryId, 0, new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject result) {
				NodeQueryResponse nodeResponse = result
						.getData(NodeQueryResponse.class);
				if (nodeResponse != null) {
					nodeList = nodeResponse.getNodeList();
					// The same list object is shared with nodeList, not copied.
					filteredNodeList = nodeList;
					mAdapter.refreshData(filteredNodeList);
					displayCompanyList();
				}
			}
		});
	}

	/**
	 * Loads the node list and displays at most 50 entries; see
	 * {@link #loadFullCompanyListData()} for the full list.
	 */
	public void loadCompanyListData() {
		nodeList = new ArrayList<Node>();
		//clear
		mAdapter.setSelectItem(-1);
		mAdapter.refreshData(nodeList);
		displayCompanyList();
		ApiUtils.loadCompany(cityCode, industryId, 50, new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject result) {
				NodeQueryResponse nodeResponse = result
						.getData(NodeQueryResponse.class);
				if (nodeResponse != null) {
					nodeList = nodeResponse.getNodeList();

					// Example: a response with 120 nodes shows the first 50, but a search still
					// scans all 120 in nodeList.
					if (nodeList.size() > 50) {
						filteredNodeList = nodeList.subList(0, 50);
					} else {
						filteredNodeList = nodeList;
					}
					mAdapter.refreshData(filteredNodeList);
					displayCompanyList();
				}

			}
		});
	}

	@UiThread
	void displayCompanyList() {
		mAdapter.notifyDataSetChanged();
	}

	@Click(R.id.btnPrevious)
	void onClickPrevious() {
		RegisterActivity registerActivity = (RegisterActivity) getActivity();
		registerActivity.movePrevious();
	}

	@Click(R.id.btnNext)
	void onClickNext() {
		RegisterActivity registerActivity = (RegisterActivity) getActivity();
		// Shows a short toast when the activity has no node yet.
		if (registerActivity.getNode() != null) {
			registerActivity.moveNext();
		} else {
			Toast.makeText(getActivity(), "\u8bf7\u9009\u62e9\u6240\u5728\u516c\u53f8", Toast.LENGTH_SHORT).show();
		}
	}

	@UiThread
	void setSelectedDisplay(String companyName) {
		tvCompany.setText(companyName);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		stepThreeFragmentCallBack = (RegisterActivity) activity;
	}

	public interface StepThreeFragmentCallBack {
		public void onCompanySelected(Node node);
	}

	/**
	 * Only stores the value; nothing is reloaded until a load method is called.
	 */
	public void reloadIndustry(String industryId) {
		this.industryId = industryId;

	}

	public void reloadCityCode(String cityCode) {
		this.cityCode = cityCode;

	}
}
