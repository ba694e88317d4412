/*
 * Shows and edits the signed-in user's profile. On start it checks the login state, fetches the
 * profile from the server, and fills the name, introduction, sex, birthday, avatar, privacy switch
 * and a QR code bitmap from it. The name and introduction callbacks update the in-memory profile
 * and the local ORMLite User row. Birthday and the switch are sent to the server by
 * invokeUserModify. A new avatar goes through an image picker, the system crop activity and a
 * compress-and-upload step driven from onActivityResult. Most handlers read the fetched
 * userProfile, so they depend on getUserProfile having finished.
 */
package com.evroria;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.FlipEnter.FlipBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BaseDialog;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.kyleduo.switchbutton.SwitchButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.base.SimpleBackPage;
import com.evroria.bean.UserInfo;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.User;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.UserQueryResponse;
import com.evroria.intf.DialogListener;
import com.evroria.setting.SystemConstants;
import com.evroria.util.AppUtil;
import com.evroria.util.DateUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.ChangeIntroductionDialog;
import com.evroria.view.ChangeNameDialog;
import com.evroria.view.ChangeSexualDialog;
import com.evroria.view.UIHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.commons.codec.binary.Base64;

@EActivity(R.layout.activity_person_center)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PersonCenterActivity extends
        OrmLiteBaseActivity<DatabaseHelper> {

    private static final String TAG = PersonCenterActivity.class
            .getSimpleName();

    private ChangeSexualDialog changeSexualDialog;
    private ChangeNameDialog changeNameDialog;
    private ChangeIntroductionDialog changeIntroductionDialog;

    @ViewById
    CircularImageView ivAvatar;
    @ViewById
    ImageView ivBack;
    @ViewById
    TextView tvBirthday;
    @ViewById
    TextView tvRealName;
    @ViewById
    TextView tvIntroduction;
    @ViewById
    TextView tvSexual;
    @ViewById
    SwitchButton sbSecret;

    private AlertDialog quitDialog;

    /**
     * The DAO is keyed by an Integer id, but saveCurrentUser looks rows up by the userId column
     * instead.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<User, Integer> userDao;
    /**
     * Reloaded from the database on every saveCurrentUser call, so it only holds the row last
     * read.
     */
    private User user;

    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private String mCurrentPhotoPath;
    private String[] items = new String[]{"拍照", "选择本地图片"};
    /**
     * onActivityResult switches on these codes, so they must stay distinct. The live avatar path
     * is PICK_PHOTO_CODE followed by IMG_CUTTING_REQUEST_CODE. goGallery and goCamera answer on
     * IMAGE_REQUEST_CODE and CAMERA_REQUEST_CODE, and both forward to CutAvatarActivity, which
     * answers on CUT_AVATAR_REQUEST_CODE.
     */
    private static final int PICK_PHOTO_CODE = 1001;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CUT_AVATAR_REQUEST_CODE = 3;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * goCamera writes the photo to this name in the app's external files dir, and the
     * CAMERA_REQUEST_CODE branch rebuilds the same path to read it back, so both must use this
     * constant.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private static final int IMAGE_REQUEST_CODE = 0;

    private static final int IMG_CUTTING_REQUEST_CODE = 1003;

    /**
     * Starts at the current date and only changes when the profile has a birthday or the user
     * picks one. It is the single source for the label, the server update and the local row.
     */
    private Calendar birthday = Calendar.getInstance();
    /**
     * Stays null until the user toggles the switch, and invokeUserModify sends whatever it holds
     * at that moment.
     */
    private String secretFlag = null;
    /**
     * Holds the profile's icon URL after loading, and later the base64 JPEG text built by
     * uploadAvatar.
     */
    private String avatar = null;
    /**
     * 0 stands for no value; it becomes 1 or 2 only from the profile and is handed to
     * ChangeSexualDialog as the starting choice.
     */
    private int sexual = 0;

    private UserQueryResponse userProfile;

    private Context context;

    private QrCodePopup qrCodeDialog;

    private DatePickerDialog datePickerDialog;

    /**
     * The checked switch maps to SECRET_OPEN and the unchecked switch to SECRET_CLOSE, both when
     * reading the profile and when sending changes.
     */
    private static final String SECRET_OPEN = "0000";
    private static final String SECRET_CLOSE = "1111";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is ready before the generated code injects the
        // views and runs init, which uses it.
        context = this;
        super.onCreate(savedInstanceState);
        // Registration lets onClickLogout close every tracked activity through finishAllActivity;
        // onDestroy removes this one again.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * A login flag alone is not enough; a non-null user id is also required, because every request
     * and database lookup here uses it.
     */
    private boolean isValidLogin() {
        boolean isLogin = UpperApplication.getInstance().isLogin();
        String userId = UpperApplication.getInstance().getLoginUserId();
        return isLogin && (userId != null);
    }

    /**
     * Runs once the views are injected. Without a valid login it leaves for the login page;
     * otherwise the profile request starts asynchronously and the switch listener is attached.
     */
    @AfterViews
    void init() {
        if (!isValidLogin()) {
            Toast.makeText(context, R.string.needLogin, Toast.LENGTH_SHORT)
                    .show();
            navToLoginPage();
        } else {
            getUserProfile();

            // displayUserProfile sets the switch with setCheckedNoEvent, so loading the profile
            // never fires this listener; only a user toggle sends an update.
            sbSecret.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        if (isChecked) {
                                                            secretFlag = SECRET_OPEN;
                                                        } else {
                                                            secretFlag = SECRET_CLOSE;
                                                        }

                                                        invokeUserModify();
                                                    }
                                                }

            );
        }
    }

    /**
     * The login id is passed as both arguments. The response has three outcomes: an expired login
     * sends the user to relogin; success with data stores and displays the profile; anything else
     * shows the server's message. Success with null data leaves userProfile as it was.
     */
    void getUserProfile() {
        ApiUtils.getUserInfo(UpperApplication.getInstance().getLoginUserId(), UpperApplication.getInstance().getLoginUserId(),
                new OnResponseListener() {
                    @Override
                    public void onResponse(ResponseObject responseObject) {
                        if (responseObject.isLoginExpired()) {
                            UIHelper.relogin(context);
                        } else if (responseObject.isSuccess()) {
                            UserQueryResponse response = responseObject.getData(UserQueryResponse.class);
                            if (response != null) {
                                userProfile = response;
                                displayUserProfile();
                            }
                        } else {
                            Toast.makeText(context, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int errorNo, String strMsg) {
                        // Only the base listener's handling runs, so this page shows nothing of
                        // its own on a network failure.
                        super.onFailure(error, errorNo, strMsg);
                    }
                }
        );
    }

    @UiThread
    void displayUserProfile() {
        // display sexual
        switch (userProfile.getSexual()) {
            // Only the codes "1" and "2" set the field and a label; any other string shows the
            // noValue text and leaves the field sexual unchanged.
            case "1":
                sexual = 1;
                tvSexual.setText("男");
                break;
            case "2":
                sexual = 2;
                tvSexual.setText("女");
                break;
            default:
                tvSexual.setText(getResources().getString(R.string.noValue));
                break;
        }

        // display name
        tvRealName.setText(userProfile.getUserName());

        // display introduction
        if (StringUtil.isEmpty(userProfile.getUserDesc())) {
            tvIntroduction.setText("未填写");
        } else {
            tvIntroduction.setText(userProfile.getUserDesc());
        }

        // display birthday
        if (!StringUtil.isEmpty(userProfile.getBirthday())) {
            // The server format is yyyyMMdd, so "19900215" becomes 15 Feb 1990 and is shown as
            // "1990-02-15". With no birthday, the calendar keeps today's date, and that date is
            // what the label shows.
            birthday.setTime(DateUtil.getDateByPattern(userProfile.getBirthday(), "yyyyMMdd"));
        }
        tvBirthday.setText(DateUtil.getStringByPattern(birthday.getTime(), "yyyy-MM-dd"));

        // display avatar
        if (!StringUtil.isEmpty(userProfile.getUserIcon())) {
            avatar = userProfile.getUserIcon();
            showAvatar(userProfile.getUserIcon());
        } else {
            ivAvatar.setImageResource(R.drawable.avatar);
        }

        // display switchButton
        if (SECRET_OPEN.equals(userProfile.getSecretFlag())) {
            sbSecret.setCheckedNoEvent(true);
        } else if (SECRET_CLOSE.equals(userProfile.getSecretFlag())) {
            sbSecret.setCheckedNoEvent(false);
        } else {
            sbSecret.setCheckedNoEvent(true);
        }

        // Built only after the profile arrives, so the QR button does nothing before then.
        initQrCode();
    }

    /**
     * userImage is base64 text. It is decoded with commons-codec, turned into a bitmap and wrapped
     * in the popup. BitmapFactory returns null for bytes it cannot decode, so the popup would then
     * show an empty image.
     */
    private void initQrCode() {
        if (!StringUtil.isEmpty(userProfile.getUserImage())) {
            Base64 base64 = new Base64();
            byte[] data = userProfile.getUserImage().getBytes();
            data = base64.decode(data);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            qrCodeDialog = new QrCodePopup(context, bitmap);
        }
    }

    @Click(R.id.ivBack)
    void onClickBack() {
        finish();
    }

    @Click(R.id.relChangeName)
    void onClickChangeName() {
        DialogListener dialogListener = new DialogListener() {
            @Override
            public void refreshActivity(String... name) {
                // The new name is written to userProfile, and saveCurrentUser copies it into the
                // local User row.
                userProfile.setUserName(name[0]);
                // saveCurrentUser copies name, introduction and birthday from userProfile and the
                // calendar into the local row.
                saveCurrentUser();
                tvRealName.setText(userProfile.getUserName());
            }
        };
        // Before the profile has loaded, the click does nothing.
        if (userProfile != null) {
            changeNameDialog = new ChangeNameDialog(context, dialogListener, userProfile.getUserName());
            changeNameDialog.show();
            changeNameDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Click(R.id.relChangeIntroduction)
    void onClickChangeIntroduction() {
        DialogListener dialogListener = new DialogListener() {
            @Override
            public void refreshActivity(String... name) {
                userProfile.setUserDesc(name[0]);
                saveCurrentUser();
                // The label is set through AppUtil.showPart with 15, while displayUserProfile sets
                // the full text.
                tvIntroduction.setText(AppUtil.showPart(userProfile.getUserDesc(), 15));
            }
        };
        if (userProfile != null) {
            changeIntroductionDialog = new ChangeIntroductionDialog(context, dialogListener, userProfile.getUserDesc());
            changeIntroductionDialog.show();
            changeIntroductionDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Click(R.id.relChangeSexual)
    void onClickChangeSexual() {
        DialogListener dialogListener = new DialogListener() {
            @Override
            public void refreshActivity(String... name) {
                // This local sexual shadows the field, so only the label changes here; the field,
                // userProfile and the local row keep their values.
                int sexual = Integer.parseInt(name[0]);
                switch (sexual) {
                    case 1:
                        tvSexual.setText("男");
                        break;
                    case 2:
                        tvSexual.setText("女");
                        break;
                    default:
                        tvSexual.setText(getResources().getString(R.string.noValue));
                        break;
                }
            }
        };

        // Not guarded by userProfile; the dialog opens with the current field value, which is 0
        // until a profile with a known code loads.
        changeSexualDialog = new ChangeSexualDialog(context, R.style.dialogStyle, dialogListener, sexual);
        changeSexualDialog.show();
    }

    @Click(R.id.relBirthday)
    void onClickChangeBirthday() {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, like Calendar.MONTH, so they are stored
                // unchanged. The label is refreshed only after the server accepts the change,
                // through showBirthday.
                birthday.set(Calendar.YEAR, year);
                birthday.set(Calendar.MONTH, month);
                birthday.set(Calendar.DAY_OF_MONTH, day);
                invokeUserModify();
            }
        };

        // The picker opens at today's date, not at the stored birthday.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(context, R.style.dialogStyle, dateSetListener, year, month, day);
        datePickerDialog.show();
    }

    private void showBirthday() {
        tvBirthday.setText(DateUtil.getStringByPattern(birthday.getTime(), "yyyy-MM-dd"));
    }

    @Click(R.id.ivQrCode)
    void onClickBtnQrCode() {
        // Stays null until initQrCode finds a userImage in the profile.
        if (qrCodeDialog != null) {
            qrCodeDialog.show();
        }
    }

    @Click(R.id.relChangeAvatar)
    void onClickChangeAvatar() {
        // 自定义图片选择功能，支持单选/多选
        MultiImageSelector.create()
                .showCamera(false) // 是否显示拍照
                .count(1) // 最大选择图片数量
                .single() // 单选模式
                .start(this, PICK_PHOTO_CODE);
    }

    @SuppressWarnings("unused")
    private void goCamera() {
        // The camera app writes the full-size photo to a file URI in the app's external files dir
        // rather than returning it in the result.
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(new File(context.getExternalFilesDir(null)
                        .getPath().toString()
                        + File.separator + IMAGE_FILE_NAME)));
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    @SuppressWarnings("unused")
    private void goGallery() {
        // Returns a content URI that onActivityResult resolves to a file path through
        // getFilePathFromLocal.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setType("image/*");
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    /**
     * The row is found by the userId column and is updated only when both the row and the profile
     * exist; no row is inserted when none is found. A SQLException is only printed.
     */
    private void saveCurrentUser() {
        try {
            user = userDao.queryBuilder().where().eq("userId", UpperApplication.getInstance().getLoginUserId()).queryForFirst();
            if (user != null && userProfile != null) {
                user.username = userProfile.getUserName();
                user.selfIntro = userProfile.getUserDesc();
                // Uses the same yyyyMMdd format as the server, so the row and the request hold the
                // same text.
                user.birthday = DateUtil.getStringByPattern(birthday.getTime(), "yyyyMMdd");
                userDao.update(user);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void navToLoginPage() {
        Intent intent = new Intent(context, LoginActivity_.class);
        startActivity(intent);
        // Finishing this page keeps the back button from returning to it without a login.
        finish();
    }

    @Click(R.id.btnLogout)
    void onClickLogout() {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.title(getString(R.string.upperPrompt))//
                .content(getString(R.string.confirmLogout))//
                .btnNum(2)
                .btnText("取消", "确认")//
                .titleTextSize(15)//
                .contentTextSize(15)//
                .btnTextSize(15)//
                .showAnim(new FlipBottomEnter())//
                .show();
        // The listeners follow the button order set by btnText: the first only closes the dialog,
        // and the second confirms logout.
        dialog.setOnBtnClickL(//
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, //
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // A false result means clearLoginStatus threw, and the user stays on this
                        // page.
                        if (logout()) {
                            // Closes every activity registered with AppManager, so the login
                            // screen becomes the only page left.
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent(context, LoginActivity_.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
        );
    }

    private boolean logout() {
        try {
            UpperApplication.getInstance().clearLoginStatus();
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled or failed results are dropped before any branch reads the result intent.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // 从相册返回的数据
                String path = getFilePathFromLocal(result.getData());
                Intent intent = new Intent(context, CutAvatarActivity_.class);
                intent.putExtra("filePath", path);
                startActivityForResult(intent, CUT_AVATAR_REQUEST_CODE);
                break;
            case CAMERA_REQUEST_CODE:
                // 从相机返回的数据
                if (isSdcardExisting()) {
                    String filePath = context.getExternalFilesDir(null)
                            .getPath().toString()
                            + File.separator
                            + IMAGE_FILE_NAME;
                    Intent cutImage = new Intent(context,
                            CutAvatarActivity_.class);
                    cutImage.putExtra("filePath", filePath);
                    startActivityForResult(cutImage, CUT_AVATAR_REQUEST_CODE);
                }
                break;
            case CUT_AVATAR_REQUEST_CODE:
                // CutAvatarActivity returns base64 image text under "userIcon". This branch only
                // displays it and does not call the upload.
                String userIcon = result.getStringExtra("userIcon");
                if (!StringUtil.isEmpty(userIcon)) {
                    Base64 base64 = new Base64();
                    byte[] data = userIcon.getBytes();
                    data = base64.decode(data);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    ivAvatar.setImageBitmap(bitmap);
                }
                break;
            case PICK_PHOTO_CODE:
                List<String> photos = result.getStringArrayListExtra("select_result");
                // Single-select mode, so only the first path is used. It is turned into a
                // MediaStore URI for the crop intent.
                if (photos.size() > 0) {
                    startPhotoZoom(getMediaUriFromPath(context, photos.get(0)));
                }
                break;
            case IMG_CUTTING_REQUEST_CODE:
                // startPhotoZoom set return-data, so the cropped bitmap arrives in the "data"
                // extra instead of a file.
                Bundle extras = result.getExtras();
                Bitmap photo = extras.getParcelable("data");
                uploadAvatar(photo);
                break;
        }
    }

    /**
     * Turns the cropped bitmap into base64 JPEG text of roughly 20 KB or less and sends it as the
     * new avatar. Any exception shows a toast and skips the upload.
     */
    void uploadAvatar(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            float maxFileSizeInKB = 15;
            // The scale is the square root of the size ratio to 15 KB. Example: a 60 KB first pass
            // gives 61440 / 15360 = 4, so the scale is 2.0.
            double scale = Math.sqrt(baos.toByteArray().length / (1024 * maxFileSizeInKB));
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // This pass reads only the image bounds into newOpts and decodes no pixels.
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmapInner = BitmapFactory.decodeStream(isBm, null, newOpts);
            newOpts.inJustDecodeBounds = false;
            newOpts.outWidth = (int) (newOpts.outWidth / (scale + 1.5));
            newOpts.outHeight = newOpts.outWidth;
            // Continuing the example, round(2.0 + 1.5) = 4, so the second decode reads one pixel
            // out of four in each direction.
            newOpts.inSampleSize = (int) Math.round(scale + 1.5);
            // RGB_565 uses two bytes per pixel and drops alpha, which JPEG does not keep anyway.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmapInner = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
            // baos still holds the first full-quality pass, so it is emptied before the downsampled
            // copy is written.
            baos.reset();
            bitmapInner.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            int quality = 100;
            // KB is counted with integer division, so 20.9 KB counts as 20 and stops the loop. If
            // the quality-50 result is bigger, the loop re-encodes at 100, 90, down to 10, and
            // stops once quality reaches 0 even if the data is still too large.
            while (baos.toByteArray().length / 1024 > 20 && quality > 0) {
                baos.reset();
                bitmapInner.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            // Stored in the avatar field because invokeUserAvatarModify reads it from there.
            avatar = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
            invokeUserAvatarModify();
        } catch (Exception e) {
            Toast.makeText(context, "头像处理失败", Toast.LENGTH_SHORT).show();
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Images are matched by file name only. For "/x/DCIM/a.jpg" the query looks for DISPLAY_NAME
     * "a.jpg", and the first matching row wins. Returns null when no row matches.
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(
                mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] {path.substring(path.lastIndexOf("/") + 1)},
                null);

        Uri uri = null;
        if(cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(
                    mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
        cursor.close();

        return uri;
    }

    private void startPhotoZoom(Uri uri) {

        // The crop asks for a 100 by 100 result returned in the intent extras, which the
        // IMG_CUTTING_REQUEST_CODE branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("scale", "true");
        // The device model name picks a different pair of aspect values; every other model gets a
        // 1:1 crop.
        if (Build.MODEL.contains("HUAWEI")) {//华为特殊处理
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("circleCrop", new String(""));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, IMG_CUTTING_REQUEST_CODE);
    }

    /**
     * Reads the file path from the MediaStore DATA column of the first row, so the URI must
     * resolve to at least one row.
     */
    private String getFilePathFromLocal(Uri mImageCaptureUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(mImageCaptureUri,
                filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    private boolean isSdcardExisting() {
        String state = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts as usable storage; any other state, including
        // read-only, gives false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Sends only the user id and the new icon. On success it reloads the avatar from the server
     * URL built from the user id, not from the local bitmap.
     */
    private void invokeUserAvatarModify() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(UpperApplication.getInstance().getLoginUserId());
        userInfo.setUserIcon(avatar);
        ApiUtils.modifyUserInfo(userInfo,
                new OnResponseListener() {
                    @Override
                    public void onResponse(ResponseObject responseObject) {
                        Log.i(TAG, responseObject.getRespId() + ", " + responseObject.getRespDesc());
                        if (responseObject.isLoginExpired()) {
                            UIHelper.relogin(context);
                        } else if (responseObject.isSuccess()) {
                            String url = String.format(SystemConstants.AVATAR_URL_FORMAT
                                    , UpperApplication.getInstance().getLoginUserId());
                            showAvatar(url);
                        } else {
                            Toast.makeText(context, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    @UiThread
    public void showAvatar(String url) {
        // The timestamp makes every URL unique, for example ".../icon?t=123456", so Picasso
        // fetches a new image instead of reusing the cached one for the same address.
        Long timestamp = System.currentTimeMillis();
        String urlWithTag = url + "?t=" + timestamp;
        Picasso.with(context).load(urlWithTag).into(ivAvatar);
    }

    /**
     * The switch and the date picker both go through here, so every request carries both the
     * birthday and the current secretFlag.
     */
    private void invokeUserModify() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(UpperApplication.getInstance().getLoginUserId());
        userInfo.setBirthday(DateUtil.getStringByPattern(birthday.getTime(), "yyyyMMdd"));
        userInfo.setSecretFlag(secretFlag);
        ApiUtils.modifyUserInfo(userInfo,
                new OnResponseListener() {
                    @Override
                    public void onResponse(ResponseObject responseObject) {
                        Log.i(TAG, responseObject.getRespId() + ", " + responseObject.getRespDesc());
                        if (responseObject.isLoginExpired()) {
                            UIHelper.relogin(context);
                        } else {
                            if (responseObject.isSuccess()) {
                                showBirthday();
                            } else {
                                Toast.makeText(context, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
                            }

                            // Runs after both success and a rejection (anything but an expired
                            // login), so the local row takes the calendar's birthday either way.
                            saveCurrentUser();
                        }
                    }
                }
        );
    }

    @Click(R.id.relSetting)
    void onClickSetting() {
        UIHelper.showSimpleBack(context, SimpleBackPage.SETTING);
    }

    /**
     * Shows the QR bitmap from initQrCode inside a flyco BaseDialog.
     */
    class QrCodePopup extends BaseDialog<QrCodePopup> {
        private ImageView ivQrCode;
        private Bitmap bitmap;

        public QrCodePopup(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        @Override
        public View onCreateView() {
            // The view is rebuilt from the layout whenever the dialog creates it, and the stored
            // bitmap is set into it.
            View view = View.inflate(context, R.layout.dialog_qrcode, null);

            ivQrCode = (ImageView) view.findViewById(R.id.ivQrCode);
            ivQrCode.setImageBitmap(bitmap);

            return view;
        }

        /**
         * Nothing needs adjusting before the popup is shown.
         */
        @Override
        public void setUiBeforShow() {
        }
    }
}
