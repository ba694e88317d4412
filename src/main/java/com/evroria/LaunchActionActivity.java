/*
 * Screen for composing and publishing a new activity: date pickers, list dialogs, an area screen,
 * a partner dialog fragment and a camera or gallery photo fill fields held on the activity, and
 * attendAction validates and confirms them before postActivity sends them. Photo handling is a
 * chain through onActivityResult: a camera or gallery result starts the crop intent, and the crop
 * result is shown and written to mCurrentPhotoPath, which postActivity later uploads. The area
 * screen result sets the province and city codes that both the partner dialog and the request use.
 * On a successful response the saved photo is deleted, the success screen opens and this screen
 * finishes.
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
import com.flyco.animation.FlipEnter.FlipBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.evroria.base.BaseActivity;
import com.evroria.bean.SpinnerItem;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.ActivityBean;
import com.evroria.intf.DialogListener;
import com.evroria.service.SystemInitializer;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DateUtil;
import com.evroria.util.DoubleClickUtil;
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
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 发活动页面
 */
@EActivity(R.layout.activity_launch_action)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class LaunchActionActivity extends BaseActivity {

    // Log tag used when creating the image file fails in saveMyBitmap.
    private static final String TAG = "LaunchActionActivity";

    // Assigned to the activity itself in onCreate; used for toasts, dialogs and intents, including
    // inside anonymous listeners.
    private Context context;

    @ViewById
    EditText etUpperLowLimit;
    @ViewById
    EditText etUpperHighLimit;
    @ViewById
    EditText etUpperFemaleLowLimit;
    @ViewById
    LinearLayout layoutFemaleCnt;
    @ViewById
    MaterialEditText etEnrollEndTime;
    @ViewById
    MaterialEditText etActionStartTime;
    @ViewById
    MaterialEditText etActionName;
    @ViewById
    MaterialEditText etActionIntroduction;
    @ViewById
    MaterialEditText etActionAddr;
    @ViewById
    CheckBox cbNoLimit;
    @ViewById
    MaterialEditText etActionSite;
    // Set by the enroll-end picker to 23:59:59 of the chosen day; validate requires it and rejects
    // it when it falls after dateActionStartTime.
    private Date dateEnrollEndTime;
    // Set by the start picker to 00:00:00 of the chosen day, so picking the same day for both
    // dates fails validation: 23:59:59 is after 00:00:00.
    private Date dateActionStartTime;

    // Filled from the area screen result, passed to the partner dialog and sent in the request;
    // null until an area is chosen.
    private String provinceCode;
    private String cityCode;
    @ViewById
    MaterialEditText etCostAmount;
    @ViewById
    ImageView ivActionPhoto;
    @ViewById
    RelativeLayout btnChoosePic;

    private String imgFilePath;
    private ActionTypeDialog actionTypeDialog;
    // The type chosen in ActionTypeDialog; its value is sent as the activity class and passed to
    // the partner dialog.
    private SpinnerItem selActionType;

    // 常量
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    // 裁剪的照片文件名+路径
    private File mCurrentPhotoFile;
    // Target file for the camera shot or for the saved crop of a gallery image; set by goCamera or
    // goGallery and read when saving the crop and when posting.
    private String mCurrentPhotoPath;
    // 选择对话框
    private String[] items = new String[]{"拍照", "选择本地图片"};
    // Request codes tell onActivityResult which screen returned: gallery, camera, crop or area
    // selection.
    private static final int IMAGE_REQUEST_CODE = 1001;
    private static final int CAMERA_REQUEST_CODE = 1002;
    private static final int IMG_CUTTING_REQUEST_CODE = 1003;
    private static final int CHOOSE_CITY_CODE = 1004;

    @ViewById
    TextView tvChooseCity;
    @ViewById
    TextView tvFocus;
    @ViewById
    TextView tvChooseActionType;
    @ViewById
    TextView tvDressType;
    @ViewById
    TextView tvPayType;
    @ViewById
    TextView tvIndustry;
    /**
     * 着装要求选项
     **/
    String selDressType;
    /**
     * 费用提供方式选项
     **/
    String selPayType;

    // Created once in onCreate and reused; its arguments and listener are replaced each time the
    // partner button is clicked.
    private PartnerDialogFragment partnerDialogFragment;

    private boolean isPrepard = false;

    // Display texts built by initDropdown in the same order as their source lists, so a list
    // dialog position indexes both the text and the matching SpinnerItem.
    private String[] dressTypes = null;
    private String[] payTypes = null;
    // Positions map to mIndustryId: 0 gives 0, 1 gives the user's industry id, 2 gives its
    // negation, so id 7 is sent as "7" or "-7".
    private String[] industryTypes = {"不限", "仅限本行业可见", "屏蔽本行业"};
    private int mIndustryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so context is already set while the superclass setup
        // runs.
        context = this;
        super.onCreate(savedInstanceState);

        // 初始化
        partnerDialogFragment = new PartnerDialogFragment();
        // The dress and pay arrays must be filled here, before any list dialog can be opened with
        // them.
        initDropdown();
    }

    /**
     * 初始化下拉列表
     */
    private void initDropdown() {
        // Copies each item's text into an array of the same size, with i advancing in step so
        // index k holds the text of item k.
        dressTypes = new String[SystemInitializer.dressTypeItems.size()];
        int i = 0;
        for (SpinnerItem item : SystemInitializer.dressTypeItems) {
            dressTypes[i] = item.getText();
            i++;
        }

        // The same copy for payment types, reusing the counter after resetting it to zero.
        payTypes = new String[SystemConstants.payTypeItem.size()];
        i = 0;
        for (SpinnerItem item : SystemConstants.payTypeItem) {
            payTypes[i] = item.getText();
            i++;
        }
    }

    // Runs once views are bound and gives focus to tvFocus rather than to one of the edit fields.
    @AfterViews
    void init() {
        // 取得焦点
        tvFocus.requestFocus();
    }

    @Click(R.id.btn_back)
    void onClickBack() {
        this.finish();
    }

    @Click(R.id.btn_chooseActionType)
    void onClickChooseActionType() {
        // A new dialog is built on each click; the listener also reaches the dialog through the
        // field to dismiss it.
        actionTypeDialog = new ActionTypeDialog(context, new ActionTypeDialog.OnSelectListener() {
            @Override
            public void onSelect(SpinnerItem item) {
                selActionType = item;
                // Type values "102" and "105" show the female count row; any other type hides it,
                // though text typed there earlier is still read by validate and postActivity.
                if (selActionType.getValue().equals("102") || selActionType.getValue().equals("105")) {
                    layoutFemaleCnt.setVisibility(View.VISIBLE);
                } else {
                    layoutFemaleCnt.setVisibility(View.GONE);
                }
                tvChooseActionType.setText(item.getText());
                // The dialog is rebuilt on every click, so selActionType holds only the latest
                // choice. postActivity reads it without a null check; validate demands a type.
                actionTypeDialog.dismiss();
            }
        });
        actionTypeDialog.show();
    }

    @Click(R.id.btn_choosePic)
    void onClickChoosePic() {
        // 创建AlertDialog对象
        AlertDialog dlg = new AlertDialog.Builder(this, R.style.dialogStyle).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // 拍照
                    case 0:
                        goCamera();
                        break;
                    // 从相册中选择照片
                    case 1:
                        goGallery();
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();    // 将Dialog仅仅关闭
            }
        }).create();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dlg.show();
    }

    @Click(R.id.cbNoLimit)
    void onClickNoLimit() {
        // When checked, the upper limit field can no longer take focus, and postActivity sends
        // 9999 instead of its text; validate still compares any text left in it.
        if (cbNoLimit.isChecked()) {
            etUpperHighLimit.setCursorVisible(false);
            etUpperHighLimit.setFocusable(false);
            etUpperHighLimit.setFocusableInTouchMode(false);
        } else {
            etUpperHighLimit.setCursorVisible(true);
            etUpperHighLimit.setFocusable(true);
            etUpperHighLimit.setFocusableInTouchMode(true);
        }
    }


    /**
     * 拍照获取图片
     */
    private void goCamera() {
        boolean hasSDCard = false;
        // 判断是否挂在了SDcard
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            hasSDCard = true;
        }

        if (hasSDCard) {
            // 创建指定存放照片的文件夹
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdir();// 创建照片的存储目录
            }

            Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
            // Path is the camera folder plus a timestamped name; the camera writes the full image
            // here and the crop later overwrites it.
            mCurrentPhotoPath = PHOTO_DIR + File.separator + getPhotoFileName();
            mCurrentPhotoFile = new File(mCurrentPhotoPath);

            // 传递照片的存储路径
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(context, "手机没有检测到SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从相册中获取图片
     */
    private void goGallery() {
        // The crop of the picked image is saved here and uploaded.
        mCurrentPhotoPath = getExternalFilesDir(null) + File.separator + getPhotoFileName();
        mCurrentPhotoFile = new File(mCurrentPhotoPath);
        // GET_CONTENT with the openable category asks for any image a provider can stream; the
        // returned Uri is resolved by dealUri before cropping.
        Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
        intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
        intentFromGallery.setType("image/*");
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码不等于取消时候
        if (resultCode == Activity.RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // 将选择的相册图片转成文件Uri后裁剪
                    Uri selectImgUri = data.getData();
                    selectImgUri = dealUri(this, selectImgUri);
                    startPhotoZoom(selectImgUri);
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera's output file becomes the crop input; its Uri is rebuilt from
                    // mCurrentPhotoFile set in goCamera.
                    startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
                    break;
                case IMG_CUTTING_REQUEST_CODE:
                    // 读取裁剪后的图片
                    if (data != null) {
                        try {
                            setPicToView(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CHOOSE_CITY_CODE:
                    // The area screen returns a map under "addressInfo"; getString turns whole
                    // numbers stored as doubles into integer text.
                    Map<String, String> map = (Map<String, String>) data.getSerializableExtra("addressInfo");
                    provinceCode = getString(map, "provinceCode", "");
                    cityCode = getString(map, "cityCode", "");
                    // Province, city and town joined by spaces; a missing part becomes an empty
                    // string, leaving extra spaces.
                    String areaName = String.format("%s %s %s"
                            , getString(map, "province", "")
                            , getString(map, "city", "")
                            , getString(map, "town", ""));
                    tvChooseCity.setText(areaName);
                    break;
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri) {
        // Crop request for a 4:3 frame scaled to 800 by 600 pixels, returned as a bitmap in the
        // result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 600);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, IMG_CUTTING_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        // Without extras nothing is shown or saved, and any earlier file at mCurrentPhotoPath is
        // left as is.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap is both displayed and written to mCurrentPhotoPath, which is the
            // file postActivity uploads.
            Bitmap photo = extras.getParcelable("data");
            // 显示图片
            ivActionPhoto.setImageBitmap(photo);
            // 保存路径
            saveMyBitmap(mCurrentPhotoPath, photo);
        }
    }

    /**
     * 保存图片到文件
     */
    public void saveMyBitmap(String imgFilePath, Bitmap mBitmap) {
        // A failed createNewFile is only logged; opening the stream can still succeed, and if it
        // fails the method returns without writing.
        File f = new File(imgFilePath);
        try {
            f.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "在保存图片时出错：" + e.toString());
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Written as JPEG at quality 100; flush and close each have their own try, so close is
        // still attempted when flush fails.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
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

    // 获取相册图片
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Decodes the whole stream at full size; returns null when the Uri cannot be opened.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    //用当前时间给取得的图片命名
    private String getPhotoFileName() {
        // Names have one-second resolution, for example IMG_ followed by fourteen digits and .jpg,
        // so two shots in the same second share a name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Click(R.id.btnSuggestStore)
    void onClickSuggestStore() {
        Intent intent = new Intent(context, SuggestStoreActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.btnAssist)
    void onClickAssist() {
        Intent intent = new Intent(context, ActionAssistActivity_.class);
        // Opens the assist screen on its first page.
        intent.putExtra("defaultPage", 0);
        startActivity(intent);
    }

    @Click(R.id.btnChoosePartner)
    void onClickChoosePartner() {
        Bundle args = new Bundle();
        // provinceCode may be null here, while a null cityCode is sent as an empty string and a
        // missing type as null.
        args.putString("provinceCode", provinceCode);
        args.putString("cityCode", cityCode == null ? "" : cityCode);
        args.putString("actionType", selActionType == null ? null : selActionType.getValue());
        partnerDialogFragment.setArguments(args);
        partnerDialogFragment.setDialogListener(new DialogListener() {
            @Override
            public void refreshActivity(String... name) {
                // The partner dialog reports the chosen place as its first name argument; it fills
                // the site field that postActivity sends as the activity place.
                etActionSite.setText(name[0]);
            }
        });
        partnerDialogFragment.show(getFragmentManager(), "partnerDialog");
    }

    @Click(R.id.btnChooseCity)
    void onClickChooseCity() {
        Intent intent = new Intent(context, AreaSelectionActivity_.class);
        // The chosen area comes back through onActivityResult under CHOOSE_CITY_CODE.
        startActivityForResult(intent, CHOOSE_CITY_CODE);
    }


    @Click(R.id.attendAction)
    void attendAction() {
        // Ignores rapid repeated taps so only one confirmation dialog and post can start.
        if (DoubleClickUtil.isFastClick()) {
            return;
        }
        if (validate()) {
            final NormalDialog dialog = new NormalDialog(context);
            dialog.content(getResources().getString(R.string.confirmLaunch))
                    .style(NormalDialog.STYLE_TWO)
                    .titleTextSize(15)
                    .contentTextSize(15)
                    .btnTextSize(15, 15)
                    .showAnim(new FlipBottomEnter())
                    .show();
            // The first button only closes the dialog; the second posts the activity and then
            // closes it.
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            postActivity();
                            dialog.dismiss();
                        }
                    });
        }
    }


    /**
     * 验证数据
     */
    private boolean validate() {
        // 判断报名截止时间
        if (dateEnrollEndTime == null) {
            Toast.makeText(context, R.string.notEmpty_enrollEndTime, Toast.LENGTH_SHORT).show();
        } else if (dateActionStartTime == null) {
            Toast.makeText(context, R.string.notEmpty_actionStartTime, Toast.LENGTH_SHORT).show();
        } else if (dateEnrollEndTime.after(dateActionStartTime)) {
            Toast.makeText(context, R.string.wrong_enrollEndTime, Toast.LENGTH_SHORT).show();
        } else if (etActionName.length() == 0) {
            Toast.makeText(context, R.string.notEmpty_actionName, Toast.LENGTH_SHORT).show();
        } else if (etActionIntroduction.length() == 0) {
            Toast.makeText(context, R.string.notEmpty_actionIntroduction, Toast.LENGTH_SHORT).show();
        } else if (selActionType == null) {
            Toast.makeText(context, R.string.notEmpty_actionType, Toast.LENGTH_SHORT).show();
        } else if (etUpperLowLimit.length() == 0) {
            UpperApplication.showToastShort("请填写活动人数下限");
            etUpperLowLimit.requestFocus();
        } else if (etActionAddr.length() == 0) {
            UpperApplication.showToastShort("请填写活动地址");
            etActionAddr.requestFocus();
        } else {
            // Limits are compared only when an upper limit is typed: low 10 with high 5 fails, and
            // low 5, high 10 with female 12 fails; with no upper limit the female count is not
            // checked.
            if (etUpperHighLimit.length() > 0) {
                int lowLimit = Integer.valueOf(etUpperLowLimit.getText().toString().trim());
                int highLimit = Integer.valueOf(etUpperHighLimit.getText().toString().trim());
                if (lowLimit > highLimit) {
                    Toast.makeText(context, "活动人数上限需大于人数下限", Toast.LENGTH_SHORT).show();
                    etUpperHighLimit.requestFocus();
                    return false;
                }
                if (etUpperFemaleLowLimit.length() > 0) {
                    int femaleLimit = Integer.valueOf(etUpperFemaleLowLimit.getText().toString().trim());
                    if (femaleLimit > highLimit) {
                        Toast.makeText(context, "活动女性人数需小于人数上限", Toast.LENGTH_SHORT).show();
                        etUpperFemaleLowLimit.requestFocus();
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }


    @Click(R.id.dataPicker_enrollEndTime)
    void setEtEnrollEndTime() {
        // open a datepicker
        final Calendar now = Calendar.getInstance();
        MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        final CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setDateRange(minDate, null)
                .setThemeLight();

        cdp.setOnDateSetListener(
                new CalendarDatePickerDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The time is pushed to 23:59:59 so enrollment stays open through the
                        // whole chosen day; milliseconds keep the current value.
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        dateEnrollEndTime = calendar.getTime();

                        // Calendar months are zero-based, so one is added for display: month index
                        // 0 shows as 1.
                        etEnrollEndTime.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                    }
                }
        );
        cdp.show(getSupportFragmentManager(), "enrollEndTimePicker");
    }

    @Click(R.id.dataPicker_actionStartTime)
    void setEtActionStartTime() {
        // open a datepicker
        final Calendar now = Calendar.getInstance();
        MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        final CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setDateRange(minDate, null)
                .setThemeLight();

        cdp.setOnDateSetListener(
                new CalendarDatePickerDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The start is the first second of the chosen day, which the validate
                        // order check relies on.
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        dateActionStartTime = calendar.getTime();
                        etActionStartTime.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                    }
                }
        );
        cdp.show(getSupportFragmentManager(), "actionStartTimePicker");
    }

    /**
     * 提交活动
     */
    void postActivity() {
        // The wait dialog stays up until the response callback closes it.
        showWaitDialog();
        final String actionName = etActionName.getText().toString();
        ActivityBean action = new ActivityBean();
        action.setUserId(UpperApplication.getInstance().getLoginUserId());
        action.setProvinceCode(provinceCode);
        action.setCityCode(cityCode);
        action.setActivityName(actionName);
        action.setActivityDesc(etActionIntroduction.getText().toString());
        // The begin time is the moment of posting, formatted by DateUtil like the other two dates.
        Date dateStartDay = new Date();
        action.setBeginTime(DateUtil.formatDateTime(dateStartDay));
        action.setEndTime(DateUtil.formatDateTime(dateEnrollEndTime));
        action.setStartTime(DateUtil.formatDateTime(dateActionStartTime));
        // Reads selActionType without a null check, relying on validate having required it.
        action.setActivityClass(selActionType.getValue());
        action.setActivityAddr(etActionAddr.getText().toString());
        // The place code is fixed at "-1"; only the place text from the site field is sent.
        action.setActivityPlaceCode("-1");
        action.setActivityPlace(etActionSite.getText().toString());
        // Payment and dress values stay null when the user never chose them.
        action.setIsPrepaid(selPayType);
        action.setIndustryCode(String.valueOf(mIndustryId));
        action.setClothesNeed(selDressType);

        // getText is not null for a bound field, so this parses the typed text; validate has
        // already required it to be non-empty.
        int lowLimit = etUpperLowLimit.getText() != null ? Integer.valueOf(etUpperLowLimit.getText().toString()) : 0;
        action.setLimitLow(lowLimit);

        // Upper limit: 9999 when no limit is checked, else the typed number, else 0.
        int highLimit = 0;
        if (cbNoLimit.isChecked()) highLimit = 9999;
        else if (etUpperHighLimit.length() > 0)
            highLimit = Integer.valueOf(etUpperHighLimit.getText().toString());
        action.setLimitCount(highLimit);

        // A blank female count is sent as 0.
        if (etUpperFemaleLowLimit.length() == 0) {
            action.setFmalePartCount(0);
        } else {
            action.setFmalePartCount(Integer.valueOf(etUpperFemaleLowLimit.getText().toString()));
        }
        action.setActivityFee(etCostAmount.getText().toString());

        File file = null;
        // The photo is uploaded from the path last set by goCamera or goGallery. If no path was
        // set, file stays null and the request carries no image.
        if (!StringUtil.isEmpty(mCurrentPhotoPath)) {
            file = new File(mCurrentPhotoPath);
        }

        ApiUtils.launchAction(action, file, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                closeWaitDialog();
                // An expired login sends the user to log in again and leaves this screen open with
                // its input.
                if (responseObject.isLoginExpired()) {
                    UIHelper.relogin(context);
                } else {
                    if (responseObject.isSuccess()) {
                        // After success the local photo is deleted, the new id is read from
                        // "activity_id", and the success screen gets the id and name before this
                        // one finishes.
                        cleanPicFile();
                        String actionId = responseObject.getData().get("activity_id").getAsString();
                        Toast.makeText(context, "发布活动成功，可在我的活动中查看！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LaunchSuccessActivity_.class);
                        intent.putExtra("actionId", actionId);
                        intent.putExtra("actionName", actionName);
                        startActivity(intent);
                        LaunchActionActivity.this.finish();
                    } else {
                        // Any other failure only shows a toast; the wait dialog is already closed
                        // and the form keeps its values.
                        Toast.makeText(context, "服务器处理错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // Deletes whichever file was last set for the photo: the camera image in the camera folder or
    // the saved crop in the app's files folder.
    private void cleanPicFile() {
        if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
            mCurrentPhotoFile.delete();
        }
    }

    /**
     * 处理URI，获取绝对路径
     */
    public static Uri dealUri(Activity act, Uri uri) {
        String filePath = null;
        // Document Uris whose id holds a colon are looked up in the media store by the part after
        // it, so id "image:42" queries row 42.
        if (DocumentsContract.isDocumentUri(act, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
            // 如果是document类型的Uri, 则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            String id = docId.split(":")[1]; // 解析出数字格式的id
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] ss = {MediaStore.Images.Media.DATA};
            Cursor cursor = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ss, selection, new String[]{id}, null);
            // At most the first matching row is read; with no row the path stays null.
            int colIndex = cursor.getColumnIndex(ss[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(colIndex);
            }
            cursor.close();
        } else if (!DocumentsContract.isDocumentUri(act, uri)) {
            // 如果是content类型的Uri
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = act.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst())
                filePath = cursor.getString(column_index);
            cursor.close();
        }
        // The crop activity receives a file Uri built from the resolved path, or the picked Uri
        // itself when no path was found.
        if (filePath == null) return uri;
        File file = new File(filePath);
        return Uri.fromFile(file);
    }


    // Matches text with a dot followed only by zeros: Double 110000.0 prints "110000.0" and
    // becomes "110000", while 1.5 and "1.0E7" don't match and are kept as printed.
    private Pattern intPattern = Pattern.compile("^[-\\+]?[\\d]*\\.0*$");
    // Returns defaultValue when the key is missing or maps to null; otherwise the value as text,
    // whole-number doubles without the fraction.
    public String getString(Map map, String key, String defaultValue) {
        Object obj = map.get(key);
        if (obj != null) {
            if (obj instanceof Number && intPattern.matcher(obj.toString()).matches()) {
                defaultValue = String.valueOf(((Number) obj).longValue());
            } else {
                defaultValue = obj.toString();
            }
        }
        return defaultValue;
    }

    @Click(R.id.btnChooseDressType)
    void onClickChooseDressType() {
        // The shown texts come from dressTypes, and the clicked position indexes dressTypeItems,
        // which has the same order.
        final NormalListDialog dressTypeDialog = new NormalListDialog(context, dressTypes);
        dressTypeDialog.isTitleShow(false).show();
        dressTypeDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem spinnerItem = SystemInitializer.dressTypeItems.get(position);
                tvDressType.setText(spinnerItem.getText());
                selDressType = spinnerItem.getValue();
                dressTypeDialog.dismiss();
            }
        });

    }

    @Click(R.id.btnChoosePayType)
    void onClickChoosePayType() {
        // Pay types work like dress types: the position picks the SpinnerItem from payTypeItem,
        // and its value is kept for the request.
        final NormalListDialog payTypeDialog = new NormalListDialog(context, payTypes);
        payTypeDialog.isTitleShow(false).show();
        payTypeDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem spinnerItem = SystemConstants.payTypeItem.get(position);
                tvPayType.setText(spinnerItem.getText());
                selPayType = spinnerItem.getValue();
                payTypeDialog.dismiss();
            }
        });
    }

    @Click(R.id.btnChooseIndustry)
    void onClickChooseIndustry() {
        final NormalListDialog industryDialog = new NormalListDialog(context, industryTypes);
        industryDialog.isTitleShow(false).show();
        industryDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Options 1 and 2 parse the user's industry id as an int; option 2 negates it to
                // mark the industry as excluded.
                switch (position) {
                    case 0:
                        mIndustryId = 0;
                        break;
                    case 1:
                        mIndustryId = Integer.valueOf(UpperApplication.getInstance().getIndustryId());
                        break;
                    case 2:
                        mIndustryId = Integer.valueOf(UpperApplication.getInstance().getIndustryId())*-1;
                        break;
                    default:
                        mIndustryId = 0;
                        break;
                }
                // The label shown is the option text itself, not the numeric id kept in
                // mIndustryId.
                tvIndustry.setText(industryTypes[position]);
                industryDialog.dismiss();

            }
        });
    }

}
