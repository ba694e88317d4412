/*
 * Shows a filter form of four spinners: action type, action status, time range and industry. Each
 * spinner is filled from its own string-array resource. onCreateView inflates the layout, sets the
 * width and swing animation, and looks up the spinners. setUiBeforShow then builds and attaches
 * the adapters, so it depends on those spinner fields having been set by onCreateView first. No
 * selection is read back or passed out by this class.
 */
package com.evroria.view;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;

public class ActionFilterDialog extends BaseDialog {

    private Context context;

    private Spinner spinnerActionType;
    private Spinner spinnerActionStatus;
    private Spinner spinnerTimeRange;
    private Spinner spinnerIndustry;

    private ArrayAdapter<CharSequence> actionTypeAdapter;
    private ArrayAdapter<CharSequence> actionStatusAdapter;
    private ArrayAdapter<CharSequence> timeRangeAdapter;
    private ArrayAdapter<CharSequence> industryAdapter;

    public ActionFilterDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // The dialog takes 0.85 of the screen width.
        widthScale(0.85f);
        showAnim(new Swing());
        // The layout is inflated with no parent and is handed back to BaseDialog as the dialog's
        // content view.
        View inflate = View.inflate(context, R.layout.layout_action_filter, null);

        spinnerActionType = (Spinner) inflate.findViewById(R.id.spinnerActionType);
        spinnerActionStatus = (Spinner) inflate.findViewById(R.id.spinnerActionStatus);
        spinnerTimeRange = (Spinner) inflate.findViewById(R.id.spinnerTimeRange);
        spinnerIndustry = (Spinner) inflate.findViewById(R.id.spinnerIndustry);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Every adapter follows the same three steps: build it from an array resource with the
        // platform's single-line item layout, set the platform's dropdown layout for the open
        // list, then attach it to its spinner.
        actionTypeAdapter = ArrayAdapter.createFromResource(context, R.array.actionTypes,
                android.R.layout.simple_spinner_item);
        actionTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerActionType.setAdapter(actionTypeAdapter);

        actionStatusAdapter = ArrayAdapter.createFromResource(context, R.array.actionStatus,
                android.R.layout.simple_spinner_item);
        actionStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerActionStatus.setAdapter(actionStatusAdapter);

        timeRangeAdapter = ArrayAdapter.createFromResource(context, R.array.timeRange,
                android.R.layout.simple_spinner_item);
        timeRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTimeRange.setAdapter(timeRangeAdapter);

        industryAdapter = ArrayAdapter.createFromResource(context, R.array.industryList,
                android.R.layout.simple_spinner_item);
        industryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIndustry.setAdapter(industryAdapter);
    }

}
