package com.evroria;

import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import com.evroria.adapter.CitySelectorViewAdapter;
import com.evroria.adapter.ProvinceSelectorViewAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.bean.City;
import com.evroria.service.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        // 每个省份取其第一个城市作为省份行
        List<City> provinceList = new ArrayList<City>();
        Set<String> provinceCodes = new HashSet<String>();
        for (City city : getCityList()) {
            if (provinceCodes.add(city.getProvince_code())) {
                provinceList.add(city);
            }
        }
        provinceAdapter = new ProvinceSelectorViewAdapter(this, provinceList);
        listViewProvince.setAdapter(provinceAdapter);
        cityAdapter = new CitySelectorViewAdapter(this, new ArrayList<City>());
        listViewCity.setAdapter(cityAdapter);
    }

    private List<City> getCityList() {
        List<City> cityList = LocationService.getFullCityList();
        return cityList != null ? cityList : new ArrayList<City>();
    }

    @ItemClick(R.id.listViewProvince)
    void onClickProvince(City province) {
        List<City> cityList = new ArrayList<City>();
        for (City city : getCityList()) {
            if (province.getProvince_code().equals(city.getProvince_code())) {
                cityList.add(city);
            }
        }
        cityAdapter.refreshData(cityList);
        cityAdapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.listViewCity)
    void onClickCity(City city) {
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
