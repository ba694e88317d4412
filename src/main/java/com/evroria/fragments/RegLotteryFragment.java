/*
 * Offers a share step after registration. Tapping layoutShare posts a fixed link, title,
 * description and launcher-icon thumbnail through WechatShareUtil. Before sharing, it stores the
 * transaction id and the registered username in static SystemConstants fields, so other code can
 * read them once the share returns.
 */
package com.evroria.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.setting.SystemConstants;
import com.evroria.share.WechatShareUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能: 注册抽奖
 */
@EFragment(R.layout.fragment_reg_lottery)
public class RegLotteryFragment extends Fragment {
    @ViewById
    LinearLayout layoutShare;

    private String username = null;

    @AfterViews
    void init() {
        // The host activity must be started with a BUNDLE_KEY_ARGS bundle that holds the username
        // used at share time.
        username = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString("username");
    }

    @Click(R.id.layoutShare)
    void onClickShare() {
        String url = "http://www.sample-app.example/";
        String title = "UPPER\uff0c\u9ad8\u6280\u80fd\u884c\u4e1a\u6d3b\u52a8\u793e\u4ea4";
        String description = "UPPER\u662f\u4e00\u4e2a\u4e13\u6ce8\u9ad8\u7aef\u4eba\u7fa4\u7684\u793e\u4ea4\u6d3b\u52a8\u5e73\u53f0\u3002\u5728\u8fd9\u91cc\uff0c\u7528\u6237\u53ef\u4ee5\u7528\u53d1\u8d77\u6d3b\u52a8\u548c\u53c2\u52a0\u6d3b\u52a8\u7684\u65b9\u5f0f\u6765\u62d3\u5c55\u793e\u4ea4\u7a7a\u95f4\u3002\u4ec5\u9762\u5411\u9009\u5b9a\u7684\u9ad8\u6280\u80fd\u884c\u4e1a\u5f00\u653e\u3002\u6240\u6709\u6ce8\u518c\u7528\u6237\u90fd\u7ecf\u8fc7\u884c\u4e1a\u9a8c\u8bc1\u3002\u63d0\u4f9b\u4e00\u4e2a\u5b89\u5168\uff0c\u5fd7\u8da3\u76f8\u6295\u7684\u793e\u4ea4\u5e73\u53f0\u3002";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Uses the "reg" tag, while RegSuccessFragment uses "share". That keeps the two kinds of
        // transaction apart.
        String transaction = WechatShareUtil.getInstance(getActivity()).getTransaction("reg");
        SystemConstants.REG_SHARE_TRANSACTION = transaction;
        SystemConstants.REG_SHARE_USER = username;
        // The scene argument is fixed at 1 here. A false result means the share could not start,
        // and the user gets a toast.
        boolean result = WechatShareUtil.getInstance(getActivity()).shareUrl(url, title, thumb, description, transaction, 1);
        if(!result) {
            UpperApplication.showToastShort("\u6ca1\u6709\u68c0\u6d4b\u5230\u5fae\u4fe1");
        }
    }
}
