/*
 * Shows the lottery web page in a WebView. It reads the username from the intent's args bundle,
 * turns on JavaScript, and keeps link navigation inside the view. It then loads LOTTERY_URL_FORMAT
 * filled with the username and EncryptionUtil.encrypt of the username, in that order.
 */
package com.evroria.fragments;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evroria.R;
import com.evroria.setting.SystemConstants;
import com.evroria.util.EncryptionUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能: 注册分享抽奖 (H5 page at LOTTERY_URL_FORMAT, u = username, t = its token)
 */
@EFragment(R.layout.fragment_h5_lottery)
public class H5LotteryFragment extends Fragment {
    @ViewById
    WebView webView;

    @AfterViews
    void init() {
        String username = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString("username");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(String.format(SystemConstants.LOTTERY_URL_FORMAT, username, EncryptionUtil.encrypt(username)));
    }
}
