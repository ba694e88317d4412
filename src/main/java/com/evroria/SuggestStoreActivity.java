/*
 * Sends a shop recommendation: store name, reason, city from the area picker, address, phone,
 * average spend, a store type from a list dialog and up to MAX_PIC_NUM photos. The photo grid is
 * backed by mResults, a list of image paths that ends with the ADD_PIC marker while fewer than
 * MAX_PIC_NUM photos are chosen. Tapping that marker opens a multi-image picker, and the picked
 * paths replace the list. Submit ignores fast repeat taps, then validates the fields, compresses
 * each photo and posts everything through ApiUtils.addShop. On success it shows a toast and closes
 * the screen.
 */
package com.evroria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.evroria.adapter.PicPickerViewAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.bean.SpinnerItem;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.service.SystemInitializer;
import com.evroria.util.BitmapHelper;
import com.evroria.util.DoubleClickUtil;
import com.evroria.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_suggest_store)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SuggestStoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Marks the "add photo" cell in mResults; code tells it apart from real paths with equals.
     */
    public static final String ADD_PIC = "-1";
    @ViewById
	MaterialEditText etStoreName;
    @ViewById
	MaterialEditText etDetailAddr;
    @ViewById
    MaterialEditText etPhone;
    @ViewById
	MaterialEditText etAverageExpense;
    @ViewById
	MaterialEditText etSuggestReason;
	@ViewById
	TextView tvChooseCity;
	@ViewById
	Spinner spinnerStoreType;

    @ViewById
    TextView btnSubmit;
    @ViewById
    TextView tvStoreType;
    @ViewById
    GridView gridViewPic;
	//图片选择结果使用
	private List<String> mResults;
	private PicPickerViewAdapter mAdapter;
	private Context mContext;
	/**
	 * Holds the last selection and is passed back to the picker as its origin, so earlier picks
	 * come up already checked.
	 */
	private ArrayList<String> mSelPicList;
	public static final int MAX_PIC_NUM = 5;
	private static final int PICK_PHOTO_CODE = 1001;

	private String provinceCode;
	private String cityCode;
	private static final int CHOOSE_CITY_CODE = 1002;
	/**
	 * Labels are stored in the same order as SystemInitializer.storeTypeItems, so a dialog
	 * position indexes both lists.
	 */
	private String[] storeTypes;
	/**
	 * Holds the chosen type's value, not its label. It stays null until a type is picked, and
	 * isValid does not require one.
	 */
	String selStoreType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		mResults = new ArrayList<String>();
		mSelPicList = new ArrayList<>();
		// The grid starts with only the add cell, so the first tap opens the picker.
		mResults.add(ADD_PIC);
	}

	@AfterViews
	void init() {
		storeTypes = new String[SystemInitializer.storeTypeItems.size()];
		int i = 0;
		for (SpinnerItem item : SystemInitializer.storeTypeItems) {
			storeTypes[i] = item.getText();
			i++;
		}

		mAdapter = new PicPickerViewAdapter(mContext, mResults);
		gridViewPic.setAdapter(mAdapter);
		gridViewPic.setOnItemClickListener(this);
	}

	@Click(R.id.layoutTitleBar)
	void onClickBack() {
		finish();
	}

	@Click(R.id.tvChooseCity)
	void onClickChooseCity() {
		Intent intent = new Intent(mContext, AreaSelectionActivity_.class);
		startActivityForResult(intent, CHOOSE_CITY_CODE);
	}

	@Click(R.id.btnSubmit)
	void onClickSubmit() {
		// Drops rapid repeat taps so that one burst of taps sends at most one request.
		if (DoubleClickUtil.isFastClick())
			return;

		if (isValid()) {
			invokeInterface();
		}
	}

	/**
	 * Checks the fields in order, and the first empty one shows its toast, usually with focus, and
	 * stops the check. The city is checked through the codes set by the area picker because it has
	 * no editable field.
	 */
	private boolean isValid() {
		if (etStoreName.length() == 0) {
			UpperApplication.showToastShort("请填写商户名称!");
			etStoreName.requestFocus();
			return false;
		} else if (etSuggestReason.length() == 0) {
			UpperApplication.showToastShort("请填写推荐理由!");
			etSuggestReason.requestFocus();
			return false;
		} else if (StringUtil.isEmpty(provinceCode) || StringUtil.isEmpty(cityCode)) {
			UpperApplication.showToastShort("请填写商户所在城市!");
			return false;
		} else if (etDetailAddr.length() == 0) {
			UpperApplication.showToastShort("请填写商户地址!");
			etDetailAddr.requestFocus();
			return false;
		} else if (etPhone.length() == 0) {
			UpperApplication.showToastShort("请填写商户联系电话!");
			etPhone.requestFocus();
			return false;
		} else if (etAverageExpense.length() == 0) {
			UpperApplication.showToastShort("请填写商户人均消费金额!");
			etAverageExpense.requestFocus();
			return false;
		}
		return true;
	}

	private void invokeInterface() {
		showWaitDialog();

		// The array has the same length as mResults, so the ADD_PIC slot stays null. For example,
		// two photos give [a, b, ADD_PIC] and files of length 3 with files[2] null; five photos
		// have no marker and every slot is filled.
		File[] files = new File[mResults.size()];
		for(int i = 0; i < mResults.size(); i++) {
			String path = mResults.get(i);
			if(!ADD_PIC.equals(path)) {
				// The path of the compressed copy is uploaded instead of the picked original.
				String newPath = BitmapHelper.compressBitmap(mContext, path, 400, 300, false);

				files[i] = new File(newPath);
			}
		}

		ApiUtils.addShop(UpperApplication.getInstance().getLoginUserId(),
				etStoreName.getText().toString(),
				etSuggestReason.getText().toString(),
				provinceCode,
				cityCode,
				etDetailAddr.getText().toString(),
				selStoreType,
                etPhone.getText().toString(),
				etAverageExpense.getText().toString(),
				files,
				new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				// Success closes the screen; a failure shows the server's description and keeps
				// the form for another try. The wait dialog is closed in both cases.
				if (responseObject.isSuccess()) {
					Toast.makeText(mContext, "推荐商户成功!", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(mContext, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
				}
				closeWaitDialog();
			}
		});
	}

	/**
	 * The picker allows the camera and up to MAX_PIC_NUM images. It is seeded with the previous
	 * selection, so its result is the whole new set.
	 */
	void startPicPicker() {
		MultiImageSelector.create()
				.showCamera(true)
				.count(MAX_PIC_NUM)
				.multi()
				.origin(mSelPicList)
				.start(this, PICK_PHOTO_CODE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mResults.get(position);
		// Only the add cell reacts; tapping a photo cell does nothing.
		if (ADD_PIC.equals(path)) {
			startPicPicker();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_PHOTO_CODE) {
			// A cancelled pick leaves the current photos unchanged.
			if (resultCode == Activity.RESULT_OK) {
				mSelPicList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				showResult(mSelPicList);
			}
		} else if (requestCode == CHOOSE_CITY_CODE) {
			// Returning from the area picker without data leaves the chosen city as it was.
			if (data == null) {
				return;
			}

			Map<String, String> map = (Map<String, String>) data.getSerializableExtra("addressInfo");
			// The result is ignored unless it has both codes, so provinceCode and cityCode are
			// always set together.
			if (map == null || !map.containsKey("provinceCode") || !map.containsKey("cityCode")) {
				return;
			}
			provinceCode = map.get("provinceCode");
			cityCode = map.get("cityCode");
			// Shows the names as "province city", separated by one space.
			String areaName = String.format("%s %s", map.get("province"), map.get("city"));
			tvChooseCity.setText(areaName);
		}
	}

	private void showResult(ArrayList<String> paths) {
		if (mResults == null) {
			mResults = new ArrayList<>();
		}
		// The list is replaced, not appended to, because the picker returns the full selection.
		// Three paths give [p1, p2, p3, ADD_PIC]; five give the five paths and no add cell.
		mResults.clear();
		mResults.addAll(paths);
		if (mResults.size() < MAX_PIC_NUM) {
			mResults.add(ADD_PIC);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Click(R.id.tvChooseStoreType)
	void onClickChooseStoreType() {
		final NormalListDialog storeTypeDialog = new NormalListDialog(mContext, storeTypes);
		storeTypeDialog.isTitleShow(false);
		storeTypeDialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight onto storeTypeItems because storeTypes was built from
				// it in the same order.
				SpinnerItem spinnerItem = SystemInitializer.storeTypeItems.get(position);
				tvStoreType.setText(spinnerItem.getText());
				selStoreType = spinnerItem.getValue();

				storeTypeDialog.dismiss();
			}
		});
		storeTypeDialog.show();
	}
}
