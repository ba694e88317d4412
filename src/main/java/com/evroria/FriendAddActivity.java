/*
 * Scans another user's QR code continuously and sends a friend request from the logged-in user to
 * the id it contains. The decoded text must be valid Base64, decode to text containing user_id,
 * and name someone other than the current user. invokeAddFriend pauses scanning, calls the API and
 * shows an outcome message. Unless the session has expired, it then closes with RESULT_OK so the
 * friend list reloads. The camera view resumes and pauses together with the activity.
 */
package com.evroria;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.evroria.base.BaseFragmentActivity;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import java.util.List;

/**
 * 添加好友
 * <p/>
 * 扫描二维码实现
 */
public class FriendAddActivity extends BaseFragmentActivity {

    private final static String TAG = FriendAddActivity.class.getSimpleName();
    private ImageView ivBack;
    private CompoundBarcodeView barcodeView;
    private CaptureManager captureManager;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is kept for the Toasts shown inside the scan listener, where this would refer to
        // the anonymous listener.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // decodeContinuous reports every decoded code to callback, so scans keep arriving until
        // invokeAddFriend pauses the view.
        barcodeView.decodeContinuous(callback);
    }

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            Log.i(TAG, "scan result: " + result.getText());
            String qrCodeBase64 = result.getText();

            try {
                // Malformed Base64 throws IllegalArgumentException, which the catch below turns
                // into the invalid-code message. An empty decode gets the same message.
                byte[] base64Bytes = Base64.decode(qrCodeBase64, Base64.DEFAULT);
                if (base64Bytes.length == 0) {
                    Toast.makeText(context, "无效的用户二维码，无法添加好友", Toast.LENGTH_SHORT).show();
                } else {
                    String qrCodeResult = new String(Base64.decode(qrCodeBase64, Base64.DEFAULT));
                    // Only text containing the substring user_id is accepted, so unrelated QR
                    // codes never reach the API.
                    if (StringUtil.isEmpty(qrCodeResult) || qrCodeResult.indexOf("user_id") <= -1) {
                        Toast.makeText(context, "无效的用户二维码，无法添加好友", Toast.LENGTH_SHORT).show();
                    } else {
                        String relationId = StringUtil.getValue(qrCodeResult, "user_id");
                        // The comparison ignores case, so an id that matches the logged-in user's
                        // apart from letter case is still treated as the user's own code.
                        if (relationId.equalsIgnoreCase(UpperApplication.getInstance().getLoginUserId())) {
                            Toast.makeText(context, "不能扫描自己的二维码", Toast.LENGTH_LONG).show();
                        } else {
                            invokeAddFriend(relationId);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
                Toast.makeText(context, "无效的用户二维码，无法添加好友", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private void invokeAddFriend(String relationId) {
        // Pausing stops further decodes, so one code cannot send several friend requests while the
        // first is pending.
        barcodeView.pause();
        ApiUtils.addFriend(UpperApplication.getInstance().getLoginUserId(), relationId, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                // When the session has expired, the login flow starts and this screen is neither
                // finished nor given a result.
                if (responseObject.isLoginExpired()) {
                    UIHelper.relogin(context);
                } else {
                    if (responseObject.isSuccess()) {
                        UpperApplication.showToastShort("添加好友成功");
                    } else {
                        // Response id 1008 and any unlisted failure show the server's description,
                        // while 9012 shows a fixed failure message.
                        if (responseObject.getRespId().equals("1008")) {
                            UpperApplication.showToastShort(responseObject.getRespDesc());
                        } else if (responseObject.getRespId().equals("9012")) {
                            UpperApplication.showToastShort("添加好友失败");
                        } else {
                            UpperApplication.showToastShort(responseObject.getRespDesc());
                        }
                    }
                    // This runs for every outcome except an expired session, so success and
                    // failure both end the scan the same way.
                    stopScan();
                }
            }
        });
    }

    /**
     * RESULT_OK is set whether or not adding succeeded, and the intent carries no extras.
     */
    void stopScan() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
