/*
 * Registration success page that lists five share titles, lets the user pick one with a checkmark,
 * and shares a link under the chosen title. Tapping a row records mTitleIndex, redraws the checks
 * and opens the share dialog, whose onSelected callback does the share. isWechatShared records
 * whether a share was tried. If none was, pressing back opens the REG_LOTTERY page with the
 * username read from the intent in init.
 */
package com.evroria.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.base.BaseFragment;
import com.evroria.base.SimpleBackPage;
import com.evroria.intf.ShareListener;
import com.evroria.share.WechatShareUtil;
import com.evroria.view.SmoothCheckBox;
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能: 注册成功页面
 */
@EFragment(R.layout.fragment_reg_success)
public class RegSuccessFragment extends BaseFragment implements ShareListener, AdapterView.OnItemClickListener {
    @ViewById
    ListView listTitle;

    ShareTitleAdapter mAdapter;

    /**
     * The row position is the index into this array, so the order shown is the order used to pick
     * the shared title.
     */
    private static final String[] SHARE_TITLES = {
            "\u4e13\u4e1a\u4eba\u58eb\u4e13\u5c5e\uff0c\u8ba9\u4f60\u653e\u5fc3\u7684\u201c\u7ea6\u201d",
            "\u4e13\u4e1a\u4eba\u58eb\u4e13\u5c5e\u7684\u793e\u4ea4\u5de5\u5177",
            "UPPER,\u53ea\u67093%\u7684\u4eba\u6709\u8d44\u683c\u6ce8\u518c",
            "\u6bcf\u4e2aAPP\u90fd\u60f3\u7528\u6237\u591a\u591a\u76ca\u5584\uff0c\u8fd9\u4e00\u4e2a\u5374\u4e0d\u63a5\u53d7\u592a\u591a",
            "\u4e00\u4e2a\u5f88\u6311\u5254\u7684\u793e\u4ea4\u5e94\u7528\uff0c\u6562\u4e0d\u6562\u8bd5\u8bd5"
    };

    /**
     * -1 means no row has been chosen, so getView checks no row until the first click.
     */
    int mTitleIndex = -1;

    @AfterViews
    void init() {
        mAdapter = new ShareTitleAdapter();
        listTitle.setAdapter(mAdapter);
        listTitle.setOnItemClickListener(this);

        // Like RegLotteryFragment, this needs a BUNDLE_KEY_ARGS bundle on the host intent. The
        // username is passed on when back leads to REG_LOTTERY.
        username = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString("username");
    }

    /**
     * Set on the first share attempt, whether or not the share starts, and never cleared.
     */
    boolean isWechatShared;

    @Override
    public void onSelected(int index) {
        // A negative index returns before anything is recorded, so back still leads to
        // REG_LOTTERY.
        if(index < 0) {
            return;
        }

        isWechatShared = true;
        String url = "http://www.sample-app.example/";
        // onItemClick sets mTitleIndex before it opens the dialog that calls back here.
        String title = SHARE_TITLES[mTitleIndex];
        String description = "UPPER\u662f\u4e00\u4e2a\u4e13\u6ce8\u9ad8\u7aef\u4eba\u7fa4\u7684\u793e\u4ea4\u6d3b\u52a8\u5e73\u53f0\u3002\u5728\u8fd9\u91cc\uff0c\u7528\u6237\u53ef\u4ee5\u7528\u53d1\u8d77\u6d3b\u52a8\u548c\u53c2\u52a0\u6d3b\u52a8\u7684\u65b9\u5f0f\u6765\u62d3\u5c55\u793e\u4ea4\u7a7a\u95f4\u3002\u4ec5\u9762\u5411\u9009\u5b9a\u7684\u9ad8\u6280\u80fd\u884c\u4e1a\u5f00\u653e\u3002\u6240\u6709\u6ce8\u518c\u7528\u6237\u90fd\u7ecf\u8fc7\u884c\u4e1a\u9a8c\u8bc1\u3002\u63d0\u4f9b\u4e00\u4e2a\u5b89\u5168\uff0c\u5fd7\u8da3\u76f8\u6295\u7684\u793e\u4ea4\u5e73\u53f0\u3002";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Index 0 maps to scene 1 and every other index to scene 0. For example, picking index 1
        // in the dialog passes 0.
        int scene = (index == 0 ? 1 : 0);
        String transaction = WechatShareUtil.getInstance(getActivity()).getTransaction("share");
        boolean result = WechatShareUtil.getInstance(getActivity()).shareUrl(url, title, thumb, description, transaction, scene);
        if(!result) {
            UpperApplication.showToastShort("\u6ca1\u6709\u68c0\u6d4b\u5230\u5fae\u4fe1");
        }
    }

    private String username = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mTitleIndex = position;
        mAdapter.notifyDataSetChanged();
        UIHelper.showShareDialog(getActivity(), this);
    }

    @Override
    public boolean onBackPressed() {
        // With no share attempt, back opens REG_LOTTERY with the username and returns false. After
        // an attempt, BaseFragment decides.
        if(!isWechatShared) {
            Bundle bundle = new Bundle();
            bundle.putString("username", username);
            UIHelper.showSimpleBack(getActivity(), SimpleBackPage.REG_LOTTERY, bundle);

            return false;
        }

        return super.onBackPressed();
    }

    /**
     * Reads SHARE_TITLES and mTitleIndex from the enclosing fragment on each getView, so
     * notifyDataSetChanged is enough to move the check.
     */
    class ShareTitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SHARE_TITLES.length;
        }

        @Override
        public Object getItem(int position) {
            return SHARE_TITLES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder kept in its tag. A new row inflates
            // item_share_title and stores a ViewHolder there.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_share_title, null);
                holder = new ViewHolder();
                holder.tvOption = (TextView) convertView.findViewById(R.id.tvOption);
                holder.ivChecked = (SmoothCheckBox) convertView.findViewById(R.id.ivChecked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checkbox is made non-clickable so taps reach the list's item listener. Only the
            // selected row animates to checked. Every other row is reset, because a recycled view
            // may still carry an old check.
            holder.ivChecked.setClickable(false);
            if (position == mTitleIndex) {
                holder.ivChecked.setChecked(true, true);
            } else {
                holder.ivChecked.setChecked(false);
            }

            holder.tvOption.setText(SHARE_TITLES[position]);

            return convertView;
        }

        class ViewHolder {
            SmoothCheckBox ivChecked;

            TextView tvOption;
        }
    }
}
