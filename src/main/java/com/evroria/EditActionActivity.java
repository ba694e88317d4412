/*
 * Loads one existing activity record by the id passed in the starting intent, fills the edit form
 * with it, and sends the edited form back to the server with an optional new picture. After views
 * are bound, getActionDetail writes the loaded values into the views and into fields for the
 * dates, the area, industry, type, dress and pay codes. Pickers, list dialogs, the city screen and
 * the camera, gallery and crop results then overwrite those same fields. A new picture ends up as
 * a file whose path is kept in imgFilePath. The release click runs validate and then editActivity,
 * which builds an ActivityBean from the views and fields and opens another screen on success.
 */
package com.evroria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evroria.base.BaseActivity;
import com.evroria.bean.SpinnerItem;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.ActivityBean;
import com.evroria.intf.DialogListener;
import com.evroria.service.LocationService;
import com.evroria.service.SystemInitializer;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DateUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.ActionTypeDialog;
import com.evroria.view.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**修改活动
 * 
 *
 */
@EActivity(R.layout.activity_edit_action)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class EditActionActivity extends BaseActivity {
	
	/**
	 * Set to this activity in onCreate and used by the callbacks, dialogs and toasts, which cannot
	 * use this directly.
	 */
	private Context context;
	
	/**
	 * Read from the "actionId" intent extra and used both to load the record and as the id of the
	 * edited bean.
	 */
	private String actionId;
	
	/**
	 * Bound by AndroidAnnotations from matching view ids, so these are usable only from init
	 * onward.
	 */
	@ViewById
	MaterialEditText etActionName, etActionStartTime, etEnrollEndTime, etActionIntroduction,
		etCostAmount, etActionSite;
	
	/**
	 * Parsed as integers in editActivity; an empty field counts as 0.
	 */
	@ViewById
	EditText etUpperLowLimit,etUpperHighLimit,etUpperFemaleLowLimit;
	
	@ViewById
	ImageView ivActionPhoto;
	
	@ViewById
	CheckBox cbNoLimit;
	
	@ViewById
	RelativeLayout btnChoosePic;
	
	/**
	 * Shown only when the selected type value is "102" or "105", both on load and on a new choice.
	 */
	@ViewById
	LinearLayout layoutFemaleCnt;
	
	@ViewById
	TextView tvChooseCity;
	
	@ViewById
	TextView tvChooseActionType,tvDressType,tvPayType,tvFocus;
	
	/**
	 * Kept as a field so its own select listener can dismiss it.
	 */
	private ActionTypeDialog actionTypeDialog;
	
	/**
	 * Set from the loaded record or from the date pickers; validate needs both and rejects an
	 * enrolment end after the start.
	 */
	private Date dateEnrollEndTime,dateActionStartTime;
	
	/**
	 * Null until the loaded record has a class or the user picks one; validate rejects null, so
	 * editActivity can read its value.
	 */
	private SpinnerItem selActionType;
	
	/**
	 * Created once in onCreate and reused; its arguments and listener are replaced on every open.
	 */
	private PartnerDialogFragment partnerDialogFragment;
	
	/**
	 * Area codes come from the loaded record or the city screen and are passed to the partner
	 * dialog and the edit request.
	 */
	private String provinceCode;
	private String cityCode;
	/**
	 * Copied from the loaded record and sent back unchanged; nothing on this screen edits it.
	 */
	private String industryCode;
	
	private final static String TAG = "EditActionActivity";
	
	/**
	 * Dialog labels for the picture source; index 0 runs goCamera, index 1 runs goGallery.
	 */
	private String[] items = {"拍照", "选择本地图片"};
	/**
	 * The camera's target file, set in goCamera and decoded when the camera result returns, so it
	 * must survive until then.
	 */
	private File mCurrentPhotoFile;
	private String mCurrentPhotoPath;
	/**
	 * The request codes let onActivityResult tell apart the gallery, camera, crop and city
	 * results.
	 */
	private static final int IMAGE_REQUEST_CODE = 1001;
	private static final int CAMERA_REQUEST_CODE = 1002;
	private static final int IMG_CUTTING_REQUEST_CODE = 1003;
	private static final int CHOOSE_CITY_CODE = 1004;
	/**
	 * Path of the picture to upload; while it is null or empty, editActivity sends no file.
	 */
	private String imgFilePath;
	
	private boolean isPrepard = false;
	
	/**
	 * Camera folder under shared external storage, created by goCamera if missing.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	
	/**
	 * These hold value codes, not display texts; they come from the record or the list dialogs and
	 * go straight into the bean.
	 */
	String selDressType , selPayType;
	
	/**
	 * The starting intent must carry extras with "actionId"; getExtras() is dereferenced without a
	 * check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		actionId = getIntent().getExtras().getString("actionId");
		partnerDialogFragment = new PartnerDialogFragment();
		initDropdown();
	}
	
	/**
	 * Display texts in the same order as their source lists, so a dialog position maps back to the
	 * same item.
	 */
	private String[] dressTypes = null;
	private String[] payTypes = null;
	
	/**
	 * Copies each item's text in list order, so index i here equals the position handled by
	 * onOperItemClick.
	 */
	private void initDropdown(){
		dressTypes = new String[SystemInitializer.dressTypeItems.size()];
		int i=0;
		for(SpinnerItem item : SystemInitializer.dressTypeItems){
			dressTypes[i] = item.getText();
			i++;
		}
		
		payTypes = new String[SystemConstants.payTypeItem.size()];
		i=0;
		for(SpinnerItem item : SystemConstants.payTypeItem){
			payTypes[i] = item.getText();
			i++;
		}
	}
	
	/**
	 * Runs after view injection, so the detail callback can write to the views; focus is then
	 * moved to tvFocus so no edit field starts focused.
	 */
	@AfterViews
	void init(){
		getActionDetail();
		tvFocus.requestFocus();
	}
	
	/**
	 * Requests the record for the logged-in user and actionId; the callback does nothing unless
	 * the response is SUCCESS and the bean is not null.
	 */
	private void getActionDetail(){
		ApiUtils.getActionDetail(UpperApplication.getInstance().getLoginUserId(),actionId,new OnResponseListener(){

			@Override
			public void onResponse(ResponseObject responseObject) {
				Log.i(TAG,"get action success" + responseObject.getRespDesc());
				if(responseObject.getRespId().equals(ResponseObject.SUCCESS)){
					ActivityBean activityBean = responseObject.getData(ActivityBean.class);
					
					if(activityBean!=null){
						industryCode = activityBean.getIndustryCode();
						if(!activityBean.getIndustryCode().equals("0")){
						}
						
						// Picasso loads the remote image into the anonymous target; before loading
						// and on failure the default drawable is shown, as it is when there is no
						// image URL.
						if(!StringUtil.isEmpty(activityBean.getActivityImage())){
							Picasso.with(context)
							.load(activityBean.getActivityImage())
							.into(new Target() {
								@Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {  
									ivActionPhoto.setImageBitmap(bitmap);
								}   
								@Override public void onBitmapFailed(Drawable errorDrawable) {
									ivActionPhoto.setImageResource(R.drawable.action_pic);
								}   
								@Override public void onPrepareLoad(Drawable placeHolderDrawable) {
									ivActionPhoto.setImageResource(R.drawable.action_pic);
								}  
							});
						}else{
							ivActionPhoto.setImageResource(R.drawable.action_pic);
						}
						
						// Server times use the pattern yyyyMMddHHmmss and are shown as yyyy/MM/dd,
						// so only the day part is visible.
						etEnrollEndTime.setText(DateUtil.getStringByPattern(DateUtil.getDateByPattern(activityBean.getEndTime(), "yyyyMMddHHmmss"),"yyyy/MM/dd"));
						etActionStartTime.setText(DateUtil.getStringByPattern(DateUtil.getDateByPattern(activityBean.getStartTime(), "yyyyMMddHHmmss"),"yyyy/MM/dd"));
						// The stored dates keep the server's full time of day; a new pick replaces
						// them with 23:59:59.
						dateEnrollEndTime = DateUtil.getDateByPattern(activityBean.getEndTime(), "yyyyMMddHHmmss");
						dateActionStartTime = DateUtil.getDateByPattern(activityBean.getStartTime(), "yyyyMMddHHmmss");
						
						provinceCode = activityBean.getProvinceCode();
						// Both names are looked up in the full city map by code; a code missing
						// from the map is formatted as the text "null".
						tvChooseCity.setText(String.format("%s %s", LocationService.getFullCityMap().get(activityBean.getProvinceCode()), LocationService.getFullCityMap().get(activityBean.getCityCode())));
						cityCode = activityBean.getCityCode();
						
						// The type item comes from actionTypeMap by class code; the same
						// "102"/"105" rule decides whether the female count row shows.
						if(!StringUtil.isEmpty(activityBean.getActivityClass())){
							tvChooseActionType.setText(SystemInitializer.actionTypeMap.get(activityBean.getActivityClass()).getText());
							selActionType = SystemInitializer.actionTypeMap.get(activityBean.getActivityClass());
							layoutFemaleCnt.setVisibility(selActionType.getValue().equals("102") || selActionType.getValue().equals("105") ? View.VISIBLE : View.GONE);
						}
						etActionName.setText(activityBean.getActivityName());
						etActionIntroduction.setText(activityBean.getActivityDesc());
						etUpperLowLimit.setText(activityBean.getLimitLow());
						etUpperHighLimit.setText(activityBean.getLimitCount());
						// String.valueOf turns the numeric female limit into text for the field.
						etUpperFemaleLowLimit.setText(String.valueOf(activityBean.getFmaleLimitLow()));
						etCostAmount.setText(activityBean.getActivityFee());
						etActionSite.setText(activityBean.getActivityPlace());
						
						// dressTypeMap turns the stored code into display text, while the code
						// itself is kept for the request.
						if(!StringUtil.isEmpty(activityBean.getClothesNeed())){
							tvDressType.setText(SystemInitializer.dressTypeMap.get(activityBean.getClothesNeed()));
							selDressType = activityBean.getClothesNeed();
						}
							
						// Same as dress type: the map gives the label and selPayType keeps the
						// code.
						if(!StringUtil.isEmpty(activityBean.getIsPrepaid())){
							tvPayType.setText(SystemConstants.payTypeMap.get(activityBean.getIsPrepaid()));
							selPayType = activityBean.getIsPrepaid();
						}
							
					}
				}
				
			}
			
		});
	}
	
	@Click(R.id.ivBack)
	void onClickBack(){
		finish();
	}
	
	/**
	 * Builds a new type dialog on each click; choosing an item stores it, updates the female count
	 * row and the label, then closes the dialog.
	 */
	@Click(R.id.tvChooseActionType)
	void onClickChooseActionType(){
			actionTypeDialog = new ActionTypeDialog(context, new ActionTypeDialog.OnSelectListener(){

				@Override
				public void onSelect(SpinnerItem item) {
					selActionType = item;
					if(selActionType.getValue().equals("102") || selActionType.getValue().equals("105")){
						layoutFemaleCnt.setVisibility(View.VISIBLE);
					}else{
						layoutFemaleCnt.setVisibility(View.GONE);
					}
					tvChooseActionType.setText(item.getText());
					actionTypeDialog.dismiss();
				}
				
			});
			actionTypeDialog.show();
	}
	
	/**
	 * Shows the two picture sources in a dialog anchored to the bottom of the screen; the choice
	 * index selects camera or gallery.
	 */
	@Click(R.id.btnChoosePic)
	void onClickChoosePic(){
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogStyle);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					goCamera();
					break;
				case 1:
					goGallery();
					break;
				default:
					break;
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog = builder.create();

		// Gravity and animation are set on the dialog's window after create() and before show().
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		dialog.show();
	}
	
	/**
	 * When checked, the high limit field can no longer take focus; editActivity then sends 9999
	 * whatever text the field holds.
	 */
	@Click(R.id.cbNoLimit)
	void onClickNoLimit(){
		if(cbNoLimit.isChecked()){
			etUpperHighLimit.setCursorVisible(false);
			etUpperHighLimit.setFocusable(false);
			etUpperHighLimit.setFocusableInTouchMode(false);
		}
		else{
			etUpperHighLimit.setCursorVisible(true);
			etUpperHighLimit.setFocusable(true);
			etUpperHighLimit.setFocusableInTouchMode(true);
		}
	}
	
	/**
	 * Needs mounted external storage; otherwise it only shows a toast. The camera writes the full
	 * photo to the file given as EXTRA_OUTPUT, so the result intent need not carry the image.
	 */
	private void goCamera(){
		boolean hasSDCard = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			hasSDCard = true;
		}
		if (hasSDCard) {
			if (!PHOTO_DIR.exists())
				PHOTO_DIR.mkdirs();
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Stored in a field because onActivityResult must know which file the camera wrote.
			mCurrentPhotoPath = PHOTO_DIR + File.separator + getPhotoFileName();
			mCurrentPhotoFile = new File(mCurrentPhotoPath);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
		}else{
			Toast.makeText(context, "手机没有检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks any app that can open content for an image; the result returns under
	 * IMAGE_REQUEST_CODE.
	 */
	private void goGallery(){
		Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
		intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
		intentFromGallery.setType("image/*"); // 设置文件类型
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}
	
	/**
	 * Results other than RESULT_OK are ignored. A gallery pick goes on to the crop, a crop result
	 * is saved, a camera photo is shown and kept for upload, and a city result replaces the area
	 * codes and label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				Uri selectImgUri = data.getData();
				
				// The chosen image URI is turned into a file URI for its MediaStore path, when it
				// has one, before it is handed to the crop activity.
				selectImgUri = EditActionActivity.dealUri(this, selectImgUri);
				startPhotoZoom(selectImgUri);
				break;
			case CAMERA_REQUEST_CODE:
				// A sample size of 4 decodes every fourth pixel in each direction, e.g. a
				// 4000x3000 photo becomes a 1000x750 bitmap with 1/16 of the pixels.
				options.inSampleSize = 4;
				Bitmap mBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
				// The camera photo is shown here and uploaded as taken by editActivity().
				ivActionPhoto.setImageBitmap(mBitmap);
				imgFilePath = mCurrentPhotoPath;
				break;
			case IMG_CUTTING_REQUEST_CODE:
				if (data != null){
					try {
						setPicToView(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CHOOSE_CITY_CODE:
				// The city screen returns a map with the keys provinceCode, cityCode, province and
				// city.
				Map<String, String> map = (Map<String, String>) data.getSerializableExtra("addressInfo");
				provinceCode = map.get("provinceCode");
				cityCode = map.get("cityCode");
				String areaName = String.format("%s %s", map.get("province"), map.get("city"));
				tvChooseCity.setText(areaName);
				break;
			}
		}
	}
	
	/**
	 * Requests a 4:3 crop scaled to 400x300; with return-data set the bitmap comes back in the
	 * "data" extra that setPicToView reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是保存图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMG_CUTTING_REQUEST_CODE);
	}
	
	/**
	 * Shows the cropped bitmap, then saves it under an "upper" folder in the app's external files
	 * directory and records that path for upload.
	 */
	private void setPicToView(Intent picData) {
		Bundle extras = picData.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			ivActionPhoto.setImageBitmap(photo);
			
			String imgFolderPath = context.getExternalFilesDir(null).getPath().toString()+File.separator + "upper";
			Log.i(TAG, imgFolderPath);
			File imageFolder = new File(imgFolderPath);
			// mkdir creates only the last folder; its parent is the app's external files
			// directory.
			if(!imageFolder.exists())
				imageFolder.mkdir();
			// A name from getPhotoFileName, so two crops in the same second map to the same file.
			imgFilePath = imgFolderPath + File.separator + getPhotoFileName();
			Log.i(TAG, imgFilePath);
			saveMyBitmap(imgFilePath, photo);
		}
	}
	

	/**
	 * Creates the file, writes the bitmap as PNG and closes the stream. Each I/O error is only
	 * logged; if the stream cannot be opened nothing is written.
	 */
	public void saveMyBitmap(String imgFilePath, Bitmap mBitmap) {
		File f = new File(imgFilePath);
		try {
			f.createNewFile();
		} catch (IOException e) {
			Log.e(TAG,"在保存图片时出错：" + e.toString());
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Produces "IMG_" followed by the 14 digits of the current local time down to the second, then
	 * ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * Opens the AndroidAnnotations-generated store suggestion screen without waiting for a result.
	 */
	@Click(R.id.llSuggestPartner)
	void onClickSuggestStore(){
		Intent intent = new Intent(context, SuggestStoreActivity_.class);
		startActivity(intent);
	}
	
	/**
	 * Passes the area and type to the partner dialog; a null city code becomes "", while a missing
	 * type stays null. The chosen partner's first name fills the site field.
	 */
	@Click(R.id.btnChoosePartner)
	void onClickChoosePartner(){
		Bundle args = new Bundle();
		args.putString("provinceCode", provinceCode);
		args.putString("cityCode", cityCode == null ? "" : cityCode);
		args.putString("actionType", selActionType == null ? null : selActionType.getValue());
		partnerDialogFragment.setArguments(args);
		partnerDialogFragment.setDialogListener(new DialogListener() {
			@Override
			public void refreshActivity(String... name) {
				etActionSite.setText(name[0]);
			}
		});
		partnerDialogFragment.show(getFragmentManager(), "partnerDialog");
	}
	
	/**
	 * Opens the area selection screen; its result is handled under CHOOSE_CITY_CODE.
	 */
	@Click(R.id.tvChooseCity)
	void onClickChooseCity(){
		Intent intent = new Intent(context, AreaSelectionActivity_.class);
		startActivityForResult(intent, CHOOSE_CITY_CODE);
	}
	
	/**
	 * Sends the edit only when every validate check passes.
	 */
	@Click(R.id.btnRelease)
	void attendAction(){
		if(validate())
			editActivity();
	}
	
	/**
	 * Checks in a fixed order and toasts only the first failure. Dates on the same instant pass,
	 * because after() is strict.
	 */
	private boolean validate(){
		boolean result = false;
		if(dateEnrollEndTime==null)
			Toast.makeText(context, R.string.notEmpty_enrollEndTime, Toast.LENGTH_SHORT).show();
		else if(dateActionStartTime==null)
			Toast.makeText(context, R.string.notEmpty_actionStartTime, Toast.LENGTH_SHORT).show();
		else if(dateEnrollEndTime.after(dateActionStartTime))
			Toast.makeText(context, R.string.wrong_enrollEndTime, Toast.LENGTH_SHORT).show();
		else if(etActionName.length()==0)
			Toast.makeText(context, R.string.notEmpty_actionName, Toast.LENGTH_SHORT).show();
		else if(etActionIntroduction.length()==0)
			Toast.makeText(context, R.string.notEmpty_actionIntroduction, Toast.LENGTH_SHORT).show();
		else if(selActionType==null)
			Toast.makeText(context, R.string.notEmpty_actionType, Toast.LENGTH_SHORT).show();
		else result = true;
		return result;
	}
	
	/**
	 * The earliest selectable day is today. The picked day is stored at 23:59:59.000, and the
	 * 0-based month is shown plus one, e.g. monthOfYear 0 shows as 1 with no zero padding.
	 */
	@Click(R.id.etEnrollEndTime)
	void setEtEnrollEndTime(){
		Calendar now = Calendar.getInstance();
		MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
				.setDateRange(minDate, null)
				.setThemeLight();
		
		cdp.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
			@Override
			public void onDateSet(CalendarDatePickerDialogFragment dialog,
					int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 0);
				dateEnrollEndTime = calendar.getTime();
				etEnrollEndTime.setText(year + "/" + (monthOfYear+1) + "/" + dayOfMonth);
			}
		});
		cdp.show(getSupportFragmentManager(), "enrollEndTimePicker");
    }
    
    /**
     * Same as the enrolment picker, but sets the activity start date and its field.
     */
    @Click(R.id.etActionStartTime)
    void setEtActionStartTime(){
    	Calendar now = Calendar.getInstance();
		MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    	CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
				.setDateRange(minDate, null)
				.setThemeLight();
		cdp.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
			@Override
			public void onDateSet(CalendarDatePickerDialogFragment dialog,
					int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 0);
				dateActionStartTime = calendar.getTime();
				etActionStartTime.setText(year + "/" + (monthOfYear+1) + "/" + dayOfMonth);
			}
		});
		cdp.show(getSupportFragmentManager(), "actionStartTimePicker");
    }
    
	/**
	 * Relies on validate having passed, so both dates and selActionType are not null. The begin
	 * time is the current time, and the place code is always "-1".
	 */
	void editActivity(){
		ActivityBean action = new ActivityBean();
		
		action.setId(actionId);
		action.setUserId(UpperApplication.getInstance().getLoginUserId());
		
		action.setProvinceCode(provinceCode);
		action.setCityCode(cityCode);
		
		action.setActivityName(etActionName.getText().toString());
		action.setActivityDesc(etActionIntroduction.getText().toString());
		action.setBeginTime(DateUtil.formatDateTime(new Date()));
		action.setEndTime(DateUtil.formatDateTime(dateEnrollEndTime));
		action.setStartTime(DateUtil.formatDateTime(dateActionStartTime));
		action.setActivityClass(selActionType.getValue());
		action.setActivityPlaceCode("-1");
		action.setActivityPlace(etActionSite.getText().toString());
		
		action.setIsPrepaid(selPayType);
		action.setIndustryCode(industryCode);
		action.setClothesNeed(selDressType);
		
		// The limit fields are parsed with Integer.valueOf; an empty one is sent as 0.
		action.setLimitLow(etUpperLowLimit.length()>0 ? Integer.valueOf(etUpperLowLimit.getText().toString()) : 0);
		
		// The no-limit box wins; otherwise the typed value is parsed, and an empty field gives 0.
		int highLimit = 0;
		if(cbNoLimit.isChecked())
			highLimit = 9999;
		else if(etUpperHighLimit.length()>0)
			highLimit = Integer.valueOf(etUpperHighLimit.getText().toString());
		action.setLimitCount(highLimit);
		// An empty female field sends 0; any other text is parsed as an integer.
		action.setFmalePartCount(etUpperFemaleLowLimit.length()==0 ? 0 : Integer.valueOf(etUpperFemaleLowLimit.getText().toString()));
		
		action.setActivityFee(etCostAmount.getText().toString());
		
		// A file goes with the request only when a new picture path was recorded.
		File file = null;
		if(!StringUtil.isEmpty(imgFilePath))
			file = new File(imgFilePath);
		ApiUtils.editAction(action,file,new OnResponseListener(){
			@Override
			public void onResponse(ResponseObject responseObject) {
				// An expired login sends the user to log in again. Success shows a toast, opens
				// the generated WonderfulActionActivity_ and closes this screen; any other
				// response shows an error toast.
				if(responseObject.isLoginExpired())
					UIHelper.relogin(context);
				else if(responseObject.isSuccess()){
					responseObject.getData().get("activity_no").getAsString();
					
					Toast.makeText(context, "发布活动成功，可在我的活动中查看！", Toast.LENGTH_SHORT).show();
					
					Intent intent = new Intent(context, WonderfulActionActivity_.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(context, "服务器处理错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Finds a file path in the MediaStore DATA column. A document URI whose id contains ':' is
	 * looked up in the external images table by the part after the colon, and any other
	 * non-document URI is queried directly. A document id without ':' leaves the path null.
	 */
	public static Uri dealUri(Activity act, Uri uri) {  
        String filePath = null;  
          
        if (DocumentsContract.isDocumentUri(act, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {  
            // 如果是document类型的 uri, 则通过document id来进行处理  
            String documentId = DocumentsContract.getDocumentId(uri);  
            // 使用':'分割  
            String id = documentId.split(":")[1];
  
            String selection = MediaStore.Images.Media._ID + "=?";  
            String[] selectionArgs = { id };  
            
            String[] column = {MediaStore.Images.Media.DATA};
            Cursor cursor = act.getContentResolver().query(  
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selection, selectionArgs,  
                    null);  
            int columnIndex = cursor.getColumnIndex(column[0]);  
  
            if (cursor.moveToFirst()) {  
                filePath = cursor.getString(columnIndex);  
            }  
            cursor.close();
        } else if (!DocumentsContract.isDocumentUri(act, uri)) {  
            String[] proj = { MediaStore.Images.Media.DATA };  
            Cursor cursor = act.getContentResolver().query(uri, proj, null, null, null);  
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
            // The path is read only if the DATA column exists and the cursor has a row.
            if (column_index >= 0 && cursor.moveToFirst())  
                filePath = cursor.getString(column_index);  
            cursor.close();
        }  
  
        // With no path found, the picked uri itself goes to the crop.
        if (filePath != null)
            uri = Uri.fromFile(new File(filePath));  
          
        return uri;  
    }
    
    /**
     * Position indexes SystemInitializer.dressTypeItems, which lines up with the dressTypes labels
     * built in initDropdown.
     */
    @Click(R.id.btnChooseDressType)
	void onClickChooseDressType(){
    	final NormalListDialog dressTypeDialog = new NormalListDialog(context,dressTypes);
        dressTypeDialog.isTitleShow(false);
        dressTypeDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            	SpinnerItem spinnerItem = SystemInitializer.dressTypeItems.get(position);
            	tvDressType.setText(spinnerItem.getText());
            	selDressType = spinnerItem.getValue();
                dressTypeDialog.dismiss();
            }
        });
        dressTypeDialog.show();
	}
    
    /**
     * Position indexes SystemConstants.payTypeItem, in the same order as the payTypes labels.
     */
    @Click(R.id.btnChoosePayType)
	void onClickChoosePayType(){
    	final NormalListDialog payTypeDialog = new NormalListDialog(context,payTypes);
        payTypeDialog.isTitleShow(false);
        payTypeDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            	SpinnerItem spinnerItem = SystemConstants.payTypeItem.get(position);
            	tvPayType.setText(spinnerItem.getText());
            	selPayType = spinnerItem.getValue();
                payTypeDialog.dismiss();
            }
        });
        payTypeDialog.show();
	}
}
