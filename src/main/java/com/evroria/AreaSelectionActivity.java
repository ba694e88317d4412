/*
 * A two-level picker. Provinces load at start; a province tap loads its cities into the second
 * list; a city tap returns the chosen codes and names and closes the screen. Both levels go
 * through loadAddress, which decides which adapter to fill by comparing object identity.
 */
package com.evroria;

import android.content.Intent;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evroria.adapter.CitySelectorViewAdapter;
import com.evroria.adapter.ProvinceSelectorViewAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.bean.City;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.CityQueryResponse;
import com.evroria.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 选择省份和城市: 省份列表, 再选其中的城市, 以"addressInfo"(provinceCode, province, cityCode, city)返回.
 */
@EActivity(R.layout.activity_area_selection)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AreaSelectionActivity extends BaseActivity {

    @ViewById
    ListView listViewProvince;
    @ViewById
    ListView listViewCity;

    private ProvinceSelectorViewAdapter provinceAdapter;
    private CitySelectorViewAdapter cityAdapter;

    @AfterViews
    void init() {
        provinceAdapter = new ProvinceSelectorViewAdapter(this, new ArrayList<City>());
        listViewProvince.setAdapter(provinceAdapter);
        cityAdapter = new CitySelectorViewAdapter(this, new ArrayList<City>());
        listViewCity.setAdapter(cityAdapter);
        // A null province code with level "1" requests the province list.
        loadAddress(null, "1", provinceAdapter);
    }

    @ItemClick(R.id.listViewProvince)
    void onClickProvince(City province) {
        // Level "2" with the province's code; each tap replaces the whole city list.
        loadAddress(province.getProvince_code(), "2", cityAdapter);
    }

    /** 省份(level 1)或某省的城市(level 2), 由 CityQuery 取得. */
    private void loadAddress(String provinceCode, String level, final BaseAdapter adapter) {
        ApiUtils.loadAddress(provinceCode, level, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                // The reply is parsed from its raw JSON into CityQueryResponse, whose resp_data
                // holds city_list; a missing body or resp_data leads to the toast.
                CityQueryResponse response = JsonUtil.fromJson(responseObject.getSourceJsonString(), CityQueryResponse.class);
                if (responseObject.isSuccess() && response != null && response.getResp_data() != null) {
                    List<City> cityList = response.getResp_data().getCity_list();
                    // refreshData is called on the typed field because the two adapters are
                    // different classes; the passed adapter only decides which one is used.
                    if (adapter == provinceAdapter) {
                        provinceAdapter.refreshData(cityList);
                    } else {
                        cityAdapter.refreshData(cityList);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    UpperApplication.showToastShort(responseObject.getRespDesc());
                }
            }
        });
    }

    @ItemClick(R.id.listViewCity)
    void onClickCity(City city) {
        // A HashMap is Serializable, so the result travels as a single extra; the caller reads the
        // four keys below.
        HashMap<String, String> addressInfo = new HashMap<String, String>();
        addressInfo.put("provinceCode", city.getProvince_code());
        addressInfo.put("province", city.getProvince());
        addressInfo.put("cityCode", city.getCity_code());
        addressInfo.put("city", city.getCity());
        Intent intent = new Intent();
        intent.putExtra("addressInfo", addressInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Click(R.id.btnBack)
    void onClickBack() {
        finish();
    }
}
