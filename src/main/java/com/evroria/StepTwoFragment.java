/*
 * Runs the industry-choice step of registration: the user picks an industry from a grid, and the
 * Next button only moves forward once the host RegisterActivity has an industry code. When the
 * views are injected, init starts the industry request and binds the grid to the current list; a
 * non-null response replaces the list and rebuilds the grid. Tapping a cell highlights it, shows
 * its name and passes the Industry to the host through the callback that onAttach takes from the
 * activity.
 */
package com.evroria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evroria.adapter.IndustryViewAdapter;
import com.evroria.bean.Industry;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.IndustryQueryResponse;
import com.evroria.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_step_two)
public class StepTwoFragment extends Fragment {
	@ViewById RelativeLayout btnNext;
	@ViewById RelativeLayout btnPrevious;

	@ViewById LinearLayout layoutIndustries;
	@ViewById ExpandableHeightGridView gvIndustries;
	@ViewById TextView tvIndustry;
	private Context context;
	/**
	 * The response replaces this list rather than filling it, so an adapter built on the old list
	 * would not see the data; addIndustriesView makes a new adapter on each call for that reason.
	 */
	private List<Industry> industryList = new ArrayList<Industry>();
	private List<View> layoutIndustryList = new ArrayList<View>();
	private IndustryViewAdapter mAdapter;
	private StepTwoFragmentCallBack stepTwoFragmentCallBack;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves view creation to the AndroidAnnotations-generated subclass, which
        // inflates fragment_step_two.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


	@AfterViews
	void init() {
		// If the response comes back after this method returns, the next line binds the grid to
		// the still-empty list, and the response callback calls addIndustriesView again with the
		// loaded data.
		loadIndustryListData();
		addIndustriesView();
	}

	@UiThread
	void addIndustriesView() {
		// Industries
		context = getActivity();
		mAdapter = new IndustryViewAdapter(getActivity(), industryList);
		gvIndustries.setAdapter(mAdapter);

		gvIndustries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the cell as selected and redraws the grid so the highlight moves to the
				// tapped cell.
				mAdapter.setSelectItem(position);
				mAdapter.notifyDataSetChanged();

				// The position indexes industryList, the same list the current adapter was built
				// with, because both are set in the same addIndustriesView call.
				Industry industry = industryList.get(position);
				setSelectedDisplay(industry.getIndustryName());
				stepTwoFragmentCallBack.onIndustrySelected(industry);
			}
		});
	}
	/**
	 * 加载行业列表
	 */
	private void loadIndustryListData() {
		ApiUtils.loadIndustry(new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				IndustryQueryResponse industryQueryResponse =  responseObject.getData(IndustryQueryResponse.class);
				// When the data is null, the previous list and grid stay as they are and nothing
				// is shown to the user.
				if(industryQueryResponse != null) {
					industryList = industryQueryResponse.getIndustryList();
					addIndustriesView();
				}
			}
		});
		
	}

    @UiThread
    void setSelectedDisplay(String industryName){
        tvIndustry.setText(industryName);
    }

	@Click(R.id.btnPrevious)
	void onClickPrevious() {
		RegisterActivity activity = (RegisterActivity) getActivity();
		activity.movePrevious();
	}
	
	@Click(R.id.btnNext)
	void onClickNext() {
		RegisterActivity activity = (RegisterActivity) getActivity();
		// This check blocks Next, with a toast, until the activity holds an industry code.
		if(activity.getIndustryCode() == null) {
			Toast.makeText(getActivity(), "请选择公司所属行业", Toast.LENGTH_SHORT).show();
			return;
		}

        activity.reloadCompanyList();
		activity.moveNext();
	}

    public interface StepTwoFragmentCallBack{
	    void onIndustryChanged();
	    void onIndustrySelected(Industry industry);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a RegisterActivity; any other activity makes this cast throw when the
        // fragment is attached.
        stepTwoFragmentCallBack = (RegisterActivity) activity;
    }

}
