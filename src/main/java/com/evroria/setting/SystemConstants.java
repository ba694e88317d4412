/*
 * Holds app-wide constants and lookup tables: SMS purpose codes, server hosts and URL formats
 * chosen by build environment, message type codes, share menu entries, and pay type and time range
 * options. Static initializers run in source order when the class is first loaded. That order
 * means each derived list is filled from its map before any caller reads it.
 */
package com.evroria.setting;

import com.flyco.dialog.entity.DialogMenuItem;
import com.evroria.BuildConfig;
import com.evroria.R;
import com.evroria.bean.SpinnerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemConstants {

    public static final String MD5_SECRET = "YOUR_MD5_SECRET";

    //短信验证码用途: 注册 0 | 忘记密码 1
    public static final int SMS_SEND_TYPE_REG = 0;
    public static final int SMS_SEND_TYPE_RESET = 1;
    /**
     * The hosts and formats below hold the test values. The following static block overwrites them
     * when IS_PROD is true, which is why they are not final.
     */
    public static boolean IS_PROD = BuildConfig.ENVIRONMENT;
    public static String SERVER_DOMAIN = "test.service.example";
    public static String SHARE_SERVER_DOMAIN = "a.t.service.example";
    /**
     * Takes one %s argument; LOTTERY_URL_FORMAT takes two, u first and then t.
     */
    public static String AVATAR_URL_FORMAT = "http://oss-cn-hangzhou.aliyuncs.com/sample-bucket/user_icon/tx%s.png";
    public static String LOTTERY_URL_FORMAT = "http://203.0.113.10:8099/?u=%s&t=%s";

    static {
        if (IS_PROD) {
            SERVER_DOMAIN = "api.service.example";
            SHARE_SERVER_DOMAIN = "a.service.example";
            AVATAR_URL_FORMAT = "http://sample-bucket.oss-cn-beijing.aliyuncs.com/user_icon/tx%s.png";
            LOTTERY_URL_FORMAT = "http://203.0.113.10:8099/?u=%s&t=%s";
        }
    }

    public static int MSGTYPE_SYS = 90;//系统消息
    public static int MSGTYPE_INVITE = 80;//活动邀请
    public static int MSGTYPE_CHANGE_PLANNER = 81;//变更领队
    public static int MSGTYPE_CHAT = 10;//聊天

    /**
     * Item order is fixed by insertion, index 0 and then index 1.
     */
    public static ArrayList<DialogMenuItem> mMenuItems = null;
    static {
        mMenuItems = new ArrayList<>();
        mMenuItems.add(new DialogMenuItem("分享到朋友圈", R.mipmap.ic_wechat_moment));
        mMenuItems.add(new DialogMenuItem("发送给朋友", R.mipmap.ic_wechat_friend));
    }

    public static String REG_SHARE_TRANSACTION = null;
    public static String REG_SHARE_USER = null;
    public static String ACTION_SHARE_TRANSACTION = null;
    //支付方式: 1土豪请客 2现场AA 3绅士买单
    public static LinkedHashMap<String,String> payTypeMap = new LinkedHashMap<String,String>(){{
        put("1","土豪请客");
        put("2","现场AA");
        put("3","绅士买单");
    }};

    //活动时间范围: 1 当天 2 3天内 3 未来一周 4 未来一个月
    public static LinkedHashMap<String,String> timeRangeMap = new LinkedHashMap<String,String>(){{
        put("1","当天");
        put("2","3天内");
        put("3","未来一周");
        put("4","未来一个月");
    }};

    public static List<SpinnerItem> payTypeItem = new ArrayList<>();
    static {
        // Relies on payTypeMap being initialized earlier in source order, and the map's iteration
        // order sets the item order.
        for (Iterator<Map.Entry<String, String>> payTypeItr = payTypeMap.entrySet().iterator(); payTypeItr.hasNext(); ) {
            Map.Entry<String, String> entry = payTypeItr.next();
            payTypeItem.add(new SpinnerItem(entry.getKey(),entry.getValue()));
        }
    }
    public static List<SpinnerItem> timeRangeItems = new ArrayList<>();
    public static List<SpinnerItem> timeRangeFilterItems = new ArrayList<>();
    static {
        // The filter list starts with a null-key entry for no restriction. It is therefore one
        // longer than timeRangeItems and its indexes are shifted by one: index 1 holds key "1".
        timeRangeFilterItems.add(new SpinnerItem(null, "不限"));
        for (Iterator<Map.Entry<String, String>> timeRangeItr = timeRangeMap.entrySet().iterator(); timeRangeItr.hasNext(); ) {
            Map.Entry<String, String> entry = timeRangeItr.next();
            SpinnerItem item = new SpinnerItem(entry.getKey(), entry.getValue());
            timeRangeItems.add(item);
            // Each list gets its own SpinnerItem instances, so the two lists share no item
            // objects.
            timeRangeFilterItems.add(new SpinnerItem(entry.getKey(), entry.getValue()));
        }
    }

}
