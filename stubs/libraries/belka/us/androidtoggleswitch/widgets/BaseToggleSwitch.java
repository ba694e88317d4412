// Stand-in for belka.us.androidtoggleswitch (AndroidToggleSwitch 1.x): only the members the app calls.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of labelled toggles, one of them checked. The labels come from android:entries.
 */
public abstract class BaseToggleSwitch extends LinearLayout implements View.OnClickListener {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    protected OnToggleSwitchChangeListener mListener;
    protected int mChecked = 0;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = a.getTextArray(0);
        a.recycle();
        if (labels != null) {
            for (CharSequence label : labels) {
                TextView tv = new TextView(context);
                tv.setText(label);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 16, 0, 16);
                tv.setOnClickListener(this);
                addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        paint();
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        mListener = listener;
    }

    public void setCheckedTogglePosition(int position, boolean notifyListener) {
        mChecked = position;
        paint();
        if (notifyListener && mListener != null) {
            mListener.onToggleSwitchChangeListener(position, true);
        }
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        if (position != mChecked) {
            setCheckedTogglePosition(position, true);
        }
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean checked = i == mChecked;
            tv.setBackgroundColor(checked ? Color.parseColor("#3F8FD2") : Color.parseColor("#E0E0E0"));
            tv.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        }
    }
}
