/*
 * Builds province and city lookups that are shared through static fields. onCreate and onRebind
 * reset the collections and try the first stored TLocation row, parsing its JSON if one exists. If
 * no row is stored and the device is online, they request the data from the server, parse the
 * reply in the callback and save it for next time. processCityData turns each level-2 city into
 * entries in the flat list, the code-to-name map and the per-province spinner lists, and takes the
 * hot list as given. The static getters expose the live collections, which are null before the
 * first onCreate and empty until parsing finishes.
 */
package com.evroria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evroria.bean.City;
import com.evroria.bean.SpinnerItem;
import com.evroria.db.model.TLocation;
import com.evroria.http.ApiUtils;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.CityQueryResponse;
import com.evroria.util.DeviceUtil;
import com.evroria.util.JsonUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Loads city and province data from the local database or the server and keeps it in static lookups.
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";

    private static final String SOURCE_FROM_SERVER = "SERVER";

    private static final String SOURCE_FROM_DB = "DB";

    /**
     * Row loaded from the database, or created when server data is saved, so a later save goes
     * through the same object.
     */
    private TLocation locationRecord = null;

    // set by LocationService_ before onCreate
    Dao<TLocation, Integer> locationDao;

    private static List<City> fullCityList = null;

    private static List<City> hotCityList = null;

    /**
     * Keys are both province codes and city codes, each mapped to its display name.
     */
    private static Map<String, String> fullCityMap = null;

    /**
     * Maps a province code to that province's cities, in the order they appear in the response.
     */
    private static Map<String, List<SpinnerItem>> provinceCityMap = null;

    /**
     * One item per province, added when its first city is met, so the order follows first
     * appearance.
     */
    private static List<SpinnerItem> provinceList = null;

    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fresh collections on each create, so data left by an earlier instance is dropped before
        // the reload.
        provinceList = new ArrayList<>();
        fullCityList = new ArrayList<>();
        hotCityList = new ArrayList<>();
        fullCityMap = new HashMap<>();
        provinceCityMap = new HashMap<>();

        loadLocationFromDb();
        if (locationRecord == null) {
            Log.i(TAG, "Not found in local database, start to load from server");

            // With no stored row and no connection, nothing is loaded and every lookup stays empty
            // until the service is created again.
            if (DeviceUtil.hasInternet()) {
                loadLocationData();
            }
        }
        else {
            processCityData(locationRecord.json, SOURCE_FROM_DB);
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        // Same reload sequence as onCreate, run when a client binds again.
        provinceList = new ArrayList<>();
        fullCityList = new ArrayList<>();
        fullCityMap = new HashMap<>();
        provinceCityMap = new HashMap<>();

        loadLocationFromDb();
        if (locationRecord == null) {
            Log.i(TAG, "Not found in local database, start to load from server");

            if (DeviceUtil.hasInternet()) {
                loadLocationData();
            }
        }
        else {
            processCityData(locationRecord.json, SOURCE_FROM_DB);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadLocationFromDb() {
        Log.i(TAG, "Loading from local database");
        try {
            // A null DAO leaves locationRecord null, which the callers treat as nothing stored.
            if (locationDao != null)
                locationRecord = locationDao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void loadLocationData() {
        Log.i(TAG, "----Sent location response!----");

        // Parsing happens only in onSuccess, so the static lookups stay empty until the server
        // replies; onFailure stores nothing.
        ApiUtils.getLocationData(new AjaxCallBack<String>() {
            /**
             * 如果请求成功，尝试解析json数据.
             * 
             * @param t - 返回参数.
             */
            @Override
            public void onSuccess(String t) {
                processCityData(t, SOURCE_FROM_SERVER);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Parses the response JSON. A null result, a non-success resp_id or a total_count of 0 or less
     * leaves every collection untouched.
     */
    private void processCityData(String json, String source) {
        Log.d(TAG, "starting processing city data");
        CityQueryResponse response = JsonUtil.fromJson(json, CityQueryResponse.class);
        if (response != null) {
            if (response.getResp_id().equals(ResponseObject.SUCCESS)) {
                int totalCount = response.getResp_data().getTotal_count();
                if (totalCount > 0) {
                    // Only server data is persisted, because JSON read from the database is
                    // already stored. On this path the record is new, so createOrUpdate inserts
                    // it.
                    if (SOURCE_FROM_SERVER.equals(source)) {
                        if (locationRecord == null) {
                            locationRecord = new TLocation();
                        }

                        locationRecord.json = json;
                        try {
                            if (locationDao != null)
                                locationDao.createOrUpdate(locationRecord);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    // Example: two level-2 cities with province code P and city codes C1 and C2
                    // give one province item, provinceCityMap[P] with two items, and fullCityMap
                    // keys P, C1 and C2. Levels other than 2 are ignored.
                    for (City city : response.getResp_data().getCity_list()) {
                        if (city.getLevel() == 1) {
                            // level 1 entries are skipped
                        }
                        else if (city.getLevel() == 2) {
                            fullCityList.add(city);

                            // Only the first city of a province sets the province name in the map.
                            // City codes are written every time, so the last duplicate wins.
                            if (!fullCityMap.containsKey(city.getProvince_code())) {
                                fullCityMap.put(city.getProvince_code(), city.getProvince());
                            }
                            fullCityMap.put(city.getCity_code(), city.getCity());

                            SpinnerItem si = new SpinnerItem(city.getProvince_code(), city.getProvince());
                            if (!provinceCityMap.containsKey(city.getProvince_code())) {
                                provinceList.add(si);
                                provinceCityMap.put(city.getProvince_code(), new ArrayList<SpinnerItem>());
                            }

                            SpinnerItem csi = new SpinnerItem(city.getCity_code(), city.getCity());

                            if (!provinceCityMap.containsKey(city.getProvince_code())) {
                                provinceCityMap.put(city.getProvince_code(), new ArrayList<SpinnerItem>());
                            }
                            List<SpinnerItem> lsi = provinceCityMap.get(city.getProvince_code());
                            lsi.add(csi);
                            provinceCityMap.put(city.getProvince_code(), lsi);


                        }
                    }

                    // The hot list replaces the previous one by reference and is not merged with
                    // it.
                    hotCityList = response.getResp_data().getCity_hot();
                }
            }
        }
    }

    /**
     * Returns the shared list itself, not a copy, so changes made by a caller are seen by every
     * other reader.
     */
    public static List<City> getFullCityList() {
        return fullCityList;
    }

    public static Map<String, String> getFullCityMap() {
        return fullCityMap;
    }

    public static List<City> getHotCityList() {
        return hotCityList;
    }

    public static void setHotCityList(List<City> hotCityList) {
        LocationService.hotCityList = hotCityList;
    }

    public static List<SpinnerItem> getProvinceList() {
        return provinceList;
    }

    /**
     * Builds a new list on each call, with a "-1" any-province entry first; with three provinces
     * loaded it returns four items.
     */
    public static List<SpinnerItem> getProvinceSelList() {
        List<SpinnerItem> provinceSelList = new ArrayList<SpinnerItem>();
        provinceSelList.add(new SpinnerItem("-1", "不限"));
        if (provinceList != null && provinceList.size() > 0) {
            provinceSelList.addAll(provinceList);
        }
        return provinceSelList;
    }

    public static Map<String, List<SpinnerItem>> getProvinceCityMap() {
        return provinceCityMap;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
