/*
 * Shows a full-screen dialog from the suggest-store layout and looks up its store-type spinner.
 * setUiBeforShow is empty, so nothing is filled in or wired up beyond inflating the view.
 */
package com.evroria.view;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;
import com.evroria.bean.SpinnerItem;

public class SuggestStoreDialog extends BaseDialog {

    private Context mContext;

    private Spinner spinnerStoreType;

    private ArrayAdapter<SpinnerItem> storeTypeAdapter;

    public SuggestStoreDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView() {
        // Width and height scales of 1.0 make the dialog fill the screen in both directions.
        widthScale(1.0f);
        heightScale(1.0f);

        View inflate = View.inflate(mContext, R.layout.dialog_suggest_store, null);
        spinnerStoreType = (Spinner) inflate.findViewById(R.id.spinnerStoreType);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

}
