/*
 * Scans a user's QR code continuously with the camera and checks that user in through the API, for
 * the action whose id comes with the launching intent. Each decoded text is Base64-decoded and
 * must contain user_id. The extracted id is refused if it equals the logged-in user's; otherwise
 * invokeCheckin pauses the scanner and sends the request. The response handler either shows a
 * message and closes the screen, or starts the login flow when the session has expired.
 */
package com.evroria;

import android.content.Context;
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
import com.evroria.base.ParentActivity;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import java.util.List;

public class CustomerScanActivity extends ParentActivity {

    private final static String TAG = CustomerScanActivity.class.getSimpleName();
    private ImageView ivBack;
    private CompoundBarcodeView barcodeView;
    private CaptureManager captureManager;
    private Context context;
    private String actionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is kept for the Toasts shown inside the scan and response listeners, where this
        // would refer to the anonymous listener rather than the activity.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_scan);

        // actionId is passed unchanged to ApiUtils.checkin. The launching intent must carry
        // extras, because getExtras() is dereferenced directly.
        actionId = getIntent().getExtras().getString("actionId");
        if (StringUtil.isEmpty(actionId)) {
            Log.e(TAG, "actionId is empty.");
            finish();
        }

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // decodeContinuous reports every decoded code to callback instead of stopping after the
        // first, so scans keep arriving until invokeCheckin pauses the view.
        barcodeView.decodeContinuous(callback);
    }

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            Log.i(TAG, "scan result: " + result.getText());
            String qrCodeBase64 = result.getText();
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, and the catch
                // below turns that into the invalid-code message. Text that decodes to zero bytes
                // gets the same message.
                byte[] base64Bytes = Base64.decode(qrCodeBase64, Base64.DEFAULT);
                if (base64Bytes.length == 0) {
                    Toast.makeText(context, "无效的用户二维码，无法签到", Toast.LENGTH_SHORT).show();
                } else {
                    String qrCodeResult = new String(Base64.decode(qrCodeBase64, Base64.DEFAULT));
                    // The payload must decode to non-empty text that contains the substring
                    // user_id. Any other QR code is refused before a request is made.
                    if (StringUtil.isEmpty(qrCodeResult) || qrCodeResult.indexOf("user_id") <= -1) {
                        Toast.makeText(context, "无效的用户二维码，无法签到", Toast.LENGTH_SHORT).show();
                    } else {
                        String userId = StringUtil.getValue(qrCodeResult, "user_id");
                        // The comparison ignores case, so an id that differs from the logged-in
                        // user's only in letter case still counts as the user's own code.
                        if (userId.equalsIgnoreCase(UpperApplication.getInstance().getLoginUserId())) {
                            Toast.makeText(context, "不能扫描自己的二维码签到", Toast.LENGTH_LONG).show();
                        } else {
                            invokeCheckin(userId);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
                Toast.makeText(context, "无效的用户二维码，无法签到", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private void invokeCheckin(String userId) {
        // Pausing stops further decodes, so the same code cannot start a second request while this
        // one is pending.
        barcodeView.pause();
        ApiUtils.checkin(UpperApplication.getInstance().getLoginUserId(), userId, actionId, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                Log.i(TAG, "responseStatus:" + responseObject.getRespId());
                // An expired session goes to the login flow and leaves this screen open. Every
                // other outcome shows a message and finishes.
                if (responseObject.isLoginExpired()) {
                    UIHelper.relogin(context);
                } else if (responseObject.isSuccess()) {
                    Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // For response id 1008 the server's own description is shown. Any other
                    // failure gets a fixed failure message.
                    if (responseObject.getRespId().equals("1008")) {
                        Toast.makeText(context, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, "签到失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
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
