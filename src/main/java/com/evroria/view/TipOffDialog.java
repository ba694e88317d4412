/*
 * Reports an action: the user picks one of six fixed reasons from a grid and submits. A grid click
 * stores the reason text and its index and tells the adapter to redraw the highlight. Submit does
 * nothing until a reason is chosen; otherwise it disables the button and sends the action id, the
 * login user id and the reason. On reply, an expired login starts the relogin flow without
 * dismissing the dialog or re-enabling the button. Any other reply shows a success or error toast
 * and dismisses the dialog.
 */
package com.evroria.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.adapter.TipOffAdapter;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;

/**
 * 举报
 *
 * 地域攻击、无端谩骂、营销诈骗、淫秽色情、反动谣言、其他原因
 *
 */
public class TipOffDialog extends BaseDialog<TipOffDialog> implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Grid positions index straight into this array, so the order here is the order shown, and
     * position 0 maps to the first entry.
     */
    private static final String[] tipOffOptionArray = new String[]{"地域攻击", "无端谩骂", "营销诈骗", "淫秽色情", "反动谣言", "其他原因"};

    private Context mContext;

    private GridView gvTipOff;
    private TipOffAdapter mAdapter;

    private TextView btnSubmit;

    /**
     * -1 means no reason picked yet; reason then stays null and submit does nothing.
     */
    private int selIndex = -1;
    private String reason;

    private String actionId;

    public TipOffDialog(Context context, String actionId) {
        super(context);
        this.mContext = context;
        this.actionId = actionId;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);

        View view = View.inflate(mContext, R.layout.dialog_tip_off, null);

        gvTipOff = (GridView) view.findViewById(R.id.gvTipOff);
        btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);

        // The adapter starts with selIndex -1, so no cell is highlighted when the dialog opens.
        mAdapter = new TipOffAdapter(mContext, tipOffOptionArray, selIndex);
        gvTipOff.setAdapter(mAdapter);
        gvTipOff.setOnItemClickListener(this);

        btnSubmit.setOnClickListener(this);

        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the third cell gives position 2, which sets reason to tipOffOptionArray[2] and
        // selIndex to 2; a later tap simply replaces both.
        reason = tipOffOptionArray[position];
        selIndex = position;
        mAdapter.refreshSelection(selIndex);
        // The adapter is handed the new index and then notified, so the grid redraws with only the
        // tapped cell highlighted.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnSubmit:
                if (reason == null) {
                    break;
                }
                // Once the request is under way the button stops taking clicks, so repeated taps
                // cannot send duplicate reports.
                btnSubmit.setClickable(false);
                ApiUtils.tipoff(actionId, UpperApplication.getInstance().getLoginUserId(), reason, 0, new OnResponseListener() {
                    @Override
                    public void onResponse(ResponseObject respObj) {
                        // The login-expired check comes first, so that case never shows a toast
                        // and leaves the dialog open while relogin runs.
                        if (respObj.isLoginExpired()) {
                            UIHelper.relogin(mContext);
                        } else {
                            if (respObj.isSuccess()) {
                                Toast.makeText(mContext, "举报成功，我们会尽快处理！", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, respObj.getRespDesc(), Toast.LENGTH_SHORT).show();
                            }
                            dismiss();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
