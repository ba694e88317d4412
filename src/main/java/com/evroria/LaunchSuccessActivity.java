/*
 * Shown once an activity has been launched, it offers to invite friends, view the activity's
 * details, or share a link to it on WeChat. actionId and actionName come from the launch extras
 * and are passed on to FriendSelectionActivity_ or ActionDetailActivity_. Sharing opens a dialog
 * that calls back onSelected with the chosen target, which builds the link and hands it to
 * WechatShareUtil.
 */
package com.evroria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.evroria.base.BaseActivity;
import com.evroria.intf.ShareListener;
import com.evroria.setting.SystemConstants;
import com.evroria.share.WechatShareUtil;
import com.evroria.util.EncryptionUtil;
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_launch_success)
public class LaunchSuccessActivity extends BaseActivity implements ShareListener {
    private Context mContext;

    private String actionId;

    private String actionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        actionId = bundle.getString("actionId");
        actionName = bundle.getString("actionName");
    }

    @Click(R.id.btnClose)
    void onClickClose() {
        super.onBackPressed();
    }

    @Click(R.id.btnInviteFriend)
    void onClickInviteFriend() {
        Intent intent = new Intent(mContext, FriendSelectionActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("actionId", actionId);
        bundle.putString("actionName", actionName);
        bundle.putString("title", getString(R.string.inviteFriend));
        // The source extra makes FriendSelectionActivity go to WonderfulActionActivity_ when it
        // closes, because this screen is finished right after.
        bundle.putString("source", "WonderfulAction");
        intent.putExtras(bundle);
        startActivity(intent);

        // Finishing here takes this screen off the back stack, so back from the invite screen does
        // not return to it; onClickCheckDetail does the same.
        finish();

    }

    @Click(R.id.btnCheckDetail)
    void onClickCheckDetail() {
        Intent intent = new Intent(mContext, ActionDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("actionId", actionId);
        intent.putExtras(bundle);
        startActivity(intent);

        finish();

    }

    @Click(R.id.btnShare)
    void onClickShare() {
        UIHelper.showShareDialog(mContext, this);
    }

    @Override
    public void onSelected(int position) {
        // A negative position means no target was chosen, and nothing is shared.
        if (position >= 0) {
            String shareUrlFormat = "http://" + SystemConstants.SHARE_SERVER_DOMAIN + "?a=%s&t=%s";
            // NO_WRAP: no line break at the end of the "a" query value.
            String actionIdStr = Base64.encodeToString(actionId.getBytes(), Base64.NO_WRAP);
            // The t parameter is EncryptionUtil.encrypt applied to actionId joined with a fixed
            // suffix, so the link carries the encoded id and a value derived from it.
            String tokenStr = EncryptionUtil.encrypt(actionId + "YOUR_SHARE_SECRET");
            String shareUrl = String.format(shareUrlFormat, actionIdStr, tokenStr);

            String title = "我在UPPER上发起了一个活动";
            String desc = actionName;
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            int wechatMomentsFlag;
            // Maps the dialog choice to WechatShareUtil's flag: position 0 gives 1 (moments),
            // position 1 gives 0 (a friend chat), and any other non-negative position falls back
            // to 1.
            if (position == 0) {
                // 朋友圈
                wechatMomentsFlag = 1;
            } else if (position == 1) {
                // 好友
                wechatMomentsFlag = 0;
            } else {
                wechatMomentsFlag = 1;
            }
            // The current time in milliseconds serves as the transaction string, so each share
            // request gets its own value.
            String transaction = String.valueOf(System.currentTimeMillis());

            WechatShareUtil.getInstance(this).shareUrl(shareUrl, title, thumb, desc, transaction, wechatMomentsFlag);
        }
    }
}
