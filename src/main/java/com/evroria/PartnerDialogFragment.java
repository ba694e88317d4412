/*
 * Shows a titleless dialog listing partners for the city passed in its arguments, and hands the
 * picked partner's name to an optional listener before closing. onCreateView inflates the layout
 * and finds the views, then onActivityCreated calls init, which builds the list and wires the
 * adapter and click handlers. A listener given through setDialogListener receives refreshActivity
 * on an item click, while the close button only dismisses.
 */
package com.evroria;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evroria.adapter.PartnerListViewAdapter;
import com.evroria.bean.Partner;
import com.evroria.intf.DialogListener;

import java.util.ArrayList;
import java.util.List;

public class PartnerDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener  {

    //view
    ListView listViewPartner;
    RelativeLayout btnClose;

    //adapter
    private PartnerListViewAdapter mAdapter;

    //data
    private List<Partner> partnerList;
    private String provinceCode;
    private String cityCode;
    private String actionType;
    private String actionTypeId;

    //dialogListener
    private DialogListener dialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_dialog, null, false);
        listViewPartner = (ListView) view.findViewById(R.id.listViewPartner);
        btnClose = (RelativeLayout) view.findViewById(R.id.btnClose);

        // Requested here, before the dialog's content is attached, so the window is shown without
        // a title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    private void loadPartnerList() {
        loadSamplePartnerList();
    }

    private void loadSamplePartnerList() {
        // The arguments must carry a "cityCode" string, since the comparison below calls equals on
        // it.
        provinceCode = getArguments().getString("provinceCode");
        cityCode = getArguments().getString("cityCode");
        actionType = getArguments().getString("actionType");

        partnerList = new ArrayList<Partner>();

        // A match on this one district gives three partners with ids "1" to "3"; any other city
        // gives six with ids "1" to "6".
        if (cityCode.equals("长宁区")) {
            partnerList.add(new Partner("1", "中山公园"));
            partnerList.add(new Partner("2", "南丰城"));
            partnerList.add(new Partner("3", "虹桥路"));
        } else {
            partnerList.add(new Partner("1", "中山公园"));
            partnerList.add(new Partner("2", "外滩"));
            partnerList.add(new Partner("3", "人民广场"));
            partnerList.add(new Partner("4", "淮海路"));
            partnerList.add(new Partner("5", "徐家汇"));
            partnerList.add(new Partner("6", "港汇广场"));
        }


    }

    /**
     * Runs from onActivityCreated, once the views found in onCreateView exist; the list is filled
     * first so the adapter is built over its entries.
     */
    void init() {
        loadPartnerList();

        mAdapter = new PartnerListViewAdapter(getActivity(), partnerList);
        listViewPartner.setAdapter(mAdapter);
        listViewPartner.setOnItemClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes partnerList directly because the adapter shows that same list in
        // the same order.
        Partner partner = partnerList.get(position);

        Toast.makeText(getActivity(), "Clicked " + partner.getName(), Toast.LENGTH_SHORT).show();
        // Send message to refresh the activity; a dialog restored by the system has no listener.
        if (dialogListener != null)
            dialogListener.refreshActivity(partner.getName());
        // Called after the listener so the name is delivered before the dialog closes.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only btnClose is registered with this handler, so any other id does nothing.
        switch (v.getId()) {
            case R.id.btnClose:
                dismiss();
                break;
        }
    }
}
