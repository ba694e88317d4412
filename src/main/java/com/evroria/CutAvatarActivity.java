/*
 * Shows a chosen image in a circular crop view and turns the cropped result into a small Base64
 * JPEG that becomes the user's avatar. onCreate reads the image path from the intent, and initView
 * decodes that image downsampled into the view. The done button crops, shrinks and encodes the
 * picture, then uploads it together with the logged-in user's id and name. After a successful
 * upload, updateUser writes the same Base64 string into the local user row and hands it back to
 * the caller as the userIcon result extra; userIconBase64 carries the string between these steps.
 */
package com.evroria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.evroria.base.BaseActivity;
import com.evroria.bean.UserInfo;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.User;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.util.StringUtil;
import com.evroria.view.CirclePicView;
import com.evroria.view.UIHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 头像裁剪，修改用户头像
 */
@EActivity(R.layout.activity_cut_avatar)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CutAvatarActivity extends BaseActivity {

    private static final String TAG = CutAvatarActivity.class.getSimpleName();
    private String filePath = null;
    private Context context;
    private String userIconBase64 = null;

    @ViewById
    CirclePicView vCutAvatar;
    @ViewById
    LinearLayout btnDone;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context and filePath are set here because initView, which runs once the views are bound,
        // reads both.
        context = this;
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filePath");
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            // Decodes at 1/5 of the width and height, so 1/25 of the pixels, which keeps memory
            // low for large camera photos. A missing file returns null.
            opt.inSampleSize = 5;
            // decodeStream returns null when the data cannot be decoded, and the stream is still
            // closed afterwards.
            bitmap = BitmapFactory.decodeStream(fis, null, opt);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private String avatarFileFolder;
    private String avatarFileName;

    @AfterViews
    void initView() {
        Bitmap bitmap = CutAvatarActivity.getLocalBitmap(filePath);

        vCutAvatar.setBitmap(bitmap);

        // Together these two fields name a per-user PNG in the app's external files folder; for
        // user id 42 the name is avatar_42.png.
        avatarFileFolder = context.getExternalFilesDir(null).getPath().toString();
        avatarFileName = "avatar_" + UpperApplication.getInstance().getLoginUserId() + ".png";
    }

    /**
     * 保存图片
     */
    public boolean saveBitmap(String fileFolder, String fileName) {
        // Returns true only after the PNG has been written, flushed and closed. Any exception
        // along the way leaves it false.
        boolean result = false;
        File f = new File(fileFolder, fileName);
        // An existing file with the same name is removed first, so the new image replaces it.
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(f);
            // This writes the bitmap field, which is assigned only in onClickDone, so that method
            // must have run first.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Click(R.id.btnDone)
    void onClickDone() {
        // The circular crop becomes the bitmap field, and every step below works on it.
        bitmap = vCutAvatar.toRoundBitmap();
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            float expectSize = 15 * 1024;
            float compressSize = baos.toByteArray().length;
            // scale is the square root of how many times larger the full-quality JPEG is than 15
            // KB, because shrinking both sides by a factor cuts the pixel count by its square. For
            // a 60 KB image: 61440 / 15360 = 4, sqrt gives 2, and inSampleSize becomes round(2 +
            // 1.5) = 4.
            double scale = Math.sqrt(compressSize / expectSize);

            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // This first decode only reads the image dimensions into newOpts and allocates no
            // pixels.
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(isBm, null, newOpts);
            newOpts.inJustDecodeBounds = false;
            newOpts.outWidth = (int) (newOpts.outWidth / (scale + 1.5));
            newOpts.outHeight = newOpts.outWidth;


            // BitmapFactory divides both width and height by the sample size, rounded down to a
            // power of two. So 4 keeps a quarter of each side, while 3 would act as 2.
            newOpts.inSampleSize = (int) Math.round(scale + 1.5);
            // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            // A fresh stream is needed because the bounds pass already consumed isBm.
            ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(isBm1, null, newOpts);

            // baos still holds the first JPEG, so it is emptied before the downsampled copy is
            // written.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            int options = 100;
            // The loop recompresses from quality 100 down in steps of 10. It stops once the size
            // in whole kilobytes is at most 20 (so up to 21503 bytes passes), or after quality 10
            // has been tried.
            while ((baos.toByteArray().length / 1024) > 20 && options > 0) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;// 每次都减少10
            }
            // Base64.DEFAULT inserts line breaks into the encoded text, and that string is what
            // gets uploaded and stored.
            userIconBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            if (!StringUtil.isEmpty(userIconBase64)) {
                // The upload runs only when encoding produced something. Any exception ends the
                // method with a message.
                invokeUserModify();
            }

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

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<User, Integer> userDao;

    /**
     * The logged-in user's id and name are sent unchanged along with the new icon, so
     * userIconBase64 must already hold the encoded image.
     */
    private void invokeUserModify() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(UpperApplication.getInstance().getLoginUserId());
        userInfo.setUsername(UpperApplication.getInstance().getUsername());
        userInfo.setUserIcon(userIconBase64);
        ApiUtils.modifyUserInfo(userInfo, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                Log.i(TAG, responseObject.getRespId() + ", " + responseObject.getRespDesc());
                // Only a successful response touches the local row. Other failures show the
                // server's description and keep the screen open for another try.
                if (responseObject.isLoginExpired()) {
                    UIHelper.relogin(context);
                } else if (responseObject.isSuccess()) {
                    Log.i(TAG, "更新用户信息");
                    updateUser();
                } else {
                    Toast.makeText(context, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @UiThread
    void updateUser() {
        try {
            User user = userDao.queryBuilder().where().eq("userId", UpperApplication.getInstance().getLoginUserId()).queryForFirst();
            // When no local row exists for the logged-in user, the screen opens login instead of
            // returning a result.
            if (user == null) {
                Log.e(TAG, "数据库查不到user的记录，跳转到登录界面");
                Intent intent = new Intent(context, LoginActivity_.class);
                startActivity(intent);
                finish();
            } else {
                user.userIcon = userIconBase64;
                // ORMLite's update writes every column of the row back, matched by its id, so only
                // userIcon changes value here.
                userDao.update(user);

                Intent mIntent = new Intent();
                mIntent.putExtra("userIcon", user.userIcon);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 压缩图片大小到100kb以内
     *
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }
}
