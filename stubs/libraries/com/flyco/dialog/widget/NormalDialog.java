// Stand-in for the FlycoDialog library: a prompt with an optional title, a message and one to three
// buttons; button i runs listener i of setOnBtnClickL, or just closes the dialog when it has none.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private String mTitle = "温馨提示";
    private String mContent;
    private int mStyle = STYLE_ONE;
    private int mContentGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private int mBtnNum = 2;
    private String[] mBtnTexts = {"取消", "确定", "继续"};
    private float mTitleTextSize = 22;
    private float mContentTextSize = 17;
    private float[] mBtnTextSizes = {15, 15, 15};
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    public NormalDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        mContentGravity = gravity;
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        mBtnNum = Math.max(1, Math.min(3, btnNum));
        if (btnNum == 1) {
            mBtnTexts[0] = "确定";
        }
        return this;
    }

    public NormalDialog btnText(String... texts) {
        System.arraycopy(texts, 0, mBtnTexts, 0, Math.min(texts.length, 3));
        return this;
    }

    public NormalDialog titleTextSize(float size) {
        mTitleTextSize = size;
        return this;
    }

    public NormalDialog contentTextSize(float size) {
        mContentTextSize = size;
        return this;
    }

    public NormalDialog btnTextSize(float... sizes) {
        System.arraycopy(sizes, 0, mBtnTextSizes, 0, Math.min(sizes.length, 3));
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(mTitle);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        tvTitle.setPadding(dp2px(15), dp2px(15), dp2px(15), 0);
        tvTitle.setGravity(mStyle == STYLE_TWO ? Gravity.CENTER : Gravity.LEFT);
        root.addView(tvTitle);

        TextView tvContent = new TextView(mContext);
        tvContent.setText(mContent);
        tvContent.setTextColor(Color.parseColor("#383838"));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        tvContent.setMinHeight(dp2px(68));
        tvContent.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        tvContent.setGravity(mStyle == STYLE_TWO ? Gravity.CENTER : mContentGravity);
        root.addView(tvContent);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            btn.setText(mBtnTexts[i]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[i]);
            btn.setTextColor(Color.parseColor(i == mBtnNum - 1 ? "#1E88E5" : "#8a000000"));
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(btn, new LinearLayout.LayoutParams(0, dp2px(45), 1));
        }
        root.addView(buttons);
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }
}
