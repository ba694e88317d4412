/*
 * Fills static lookup tables for dress, action and store types when the service is created. Each
 * loader parses a JSON array of id, desc and parentId entries into a LinkedHashMap keyed by the id
 * as text, which keeps the JSON order, plus a list of spinner items. Action types are also split
 * into top-level items and per-parent child lists. Dress and action JSON come from injected string
 * resources, while store JSON comes from a raw resource read by getJson. The static description
 * lookups work only after onCreate has run.
 */
package com.evroria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.evroria.R;
import com.evroria.bean.SpinnerItem;
import com.evroria.util.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.res.StringRes;

@EService
public class SystemInitializer extends Service
{
    public static LinkedHashMap<String, String> dressTypeMap = null;
    public static List<SpinnerItem> dressTypeItems = null;

    public static LinkedHashMap<String, SpinnerItem> actionTypeMap = null;
    public static List<SpinnerItem> actionTypeItems = null;
    public static List<SpinnerItem> actionTypeFilterItems = null;
    public static Map<String, List<SpinnerItem>> subActionTypeItemsMap = null;

    public static LinkedHashMap<String, String> storeTypeMap = null;
    public static List<SpinnerItem> storeTypeItems = null;

    /**
     * Injected by AndroidAnnotations from the string resource that has the field's name.
     */
    @StringRes
    String dressTypeJson;

    @StringRes
    String actionTypeJson;

    /**
     * Not injected; loadStoreType fills it from the raw resource.
     */
    String storeTypeJson;

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Each loader rebuilds its own collections, so a new create replaces the earlier tables.
        loadDressType();
        loadActionType();
        loadStoreType();
    }

    private void loadDressType()
    {
        dressTypeMap = new LinkedHashMap<>();
        dressTypeItems = new ArrayList<>();
        List<EnumType> list = JsonUtil.fromJson(dressTypeJson, new TypeToken<List<EnumType>>() {
        }.getType());
        for (EnumType menu : list)
        {
            // Ids become strings through String.valueOf, so id 3 is key "3" and a missing id
            // becomes "null".
            String value = String.valueOf(menu.getId());
            dressTypeMap.put(value, menu.getDesc());
            dressTypeItems.add(new SpinnerItem(value, menu.getDesc()));
        }
    }

    private void loadActionType()
    {
        actionTypeMap = new LinkedHashMap<>();
        actionTypeItems = new ArrayList<>();

        actionTypeFilterItems = new ArrayList<>();
        subActionTypeItemsMap = new HashMap<>();

        // The leading any-type filter entry has a null value.
        actionTypeFilterItems.add(new SpinnerItem(null, "不限"));

        List<EnumType> list = JsonUtil.fromJson(actionTypeJson, new TypeToken<List<EnumType>>() {
        }.getType());

        for (EnumType menu : list)
        {
            String value = String.valueOf(menu.getId());
            actionTypeMap.put(value, new SpinnerItem(value, menu.getDesc()));
            // Example: entries {id 1} and then {id 5, parentId 1} give actionTypeItems [1],
            // actionTypeFilterItems [any, 1], subActionTypeItemsMap {1: [5]}, and actionTypeMap
            // keys 1 and 5.
            if (menu.getParentId() == null)
            {
                subActionTypeItemsMap.put(value, new ArrayList<SpinnerItem>());
                actionTypeItems.add(new SpinnerItem(value, menu.getDesc()));
                actionTypeFilterItems.add(new SpinnerItem(value, menu.getDesc()));
            }
            else
            {
                String key = String.valueOf(menu.getParentId());
                // Only top-level ids have lists in this map, so a parent must appear earlier in
                // the JSON and must itself have no parentId; otherwise get returns null.
                subActionTypeItemsMap.get(key).add(new SpinnerItem(value, menu.getDesc()));
            }
        }
    }

    private void loadStoreType()
    {
        storeTypeMap = new LinkedHashMap<>();
        storeTypeItems = new ArrayList<>();

        storeTypeJson = getJson(R.raw.store_type);
        List<EnumType> list = JsonUtil.fromJson(storeTypeJson, new TypeToken<List<EnumType>>() {
        }.getType());
        for (EnumType menu : list)
        {
            String value = String.valueOf(menu.getId());
            storeTypeMap.put(value, menu.getDesc());
            storeTypeItems.add(new SpinnerItem(value, menu.getDesc()));
        }
    }

    /**
     * Shape each JSON entry is read into; a null parentId marks a top-level action type.
     */
    class EnumType
    {
        private Integer id;
        private String desc;
        private Integer parentId;

        public EnumType()
        {

        }

        public Integer getId()
        {
            return id;
        }

        public void setId(Integer id)
        {
            this.id = id;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        public Integer getParentId()
        {
            return parentId;
        }

        public void setParentId(Integer parentId)
        {
            this.parentId = parentId;
        }
    }

    /**
     * Linear search over the dress items; an unknown or null type falls back to the fixed default
     * text. Throws if called before onCreate, when the list is still null.
     */
    public static String getDressTypeDesc(String dressType)
    {
        for (SpinnerItem sitem : dressTypeItems)
        {
            if (sitem.getValue().equals(dressType))
            {
                return sitem.getText();
            }
        }
        return "随性";
    }

    /**
     * Searches only the top-level action types, so a child type id returns the any-type text.
     */
    public static String getActionTypeDesc(String actionType)
    {
        for (SpinnerItem sitem : actionTypeItems)
        {
            if (sitem.getValue().equals(actionType))
            {
                return sitem.getText();
            }
        }
        return "不限";
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-char chunks. On a read error it returns the text
     * gathered so far, possibly empty, and the stream is closed in every case.
     */
    private String getJson(int resourceId)
    {
        InputStream is = getResources().openRawResource(resourceId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try
        {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1)
            {
                writer.write(buffer, 0, n);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }
}
