/*
 * Checks the server for a newer app release and drives the dialogs around that check. checkUpdate
 * can show a wait dialog, then calls ApiUtils.checkUpdate. On success the callback stores the
 * returned AppUpdate in mUpdate, and onFinshCheck asks haveNew whether it beats the installed
 * build. A newer release opens an update dialog whose download button starts the download service.
 * With isShow set, failure and already-latest results also get a message dialog; otherwise they
 * pass silently. mContext must be an Activity when isShow is true, because the wait dialog casts
 * it.
 */
package com.evroria.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.evroria.UpperApplication;
import com.evroria.bean.AppUpdate;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.util.DeviceUtil;
import com.evroria.util.DialogHelp;
import com.evroria.view.UIHelper;

public class UpdateManager {
    private Context mContext;
    //是否显示提示信息
    private boolean isShow = false;

    /**
     * Server answer from the latest successful check; null until then, and haveNew returns false
     * while it is null.
     */
    private AppUpdate mUpdate;
    private NormalDialog updateDialog;
    private ProgressDialog _waitDialog;


    /**
     * 构造函数
     *
     * @param context
     */
    public UpdateManager(Context context, boolean isShow) {
        this.mContext = context;
        this.isShow = isShow;
    }

    /**
     * 是否有新版本
     *
     * @return
     */
    public boolean haveNew() {
        boolean flag = false;

        if (this.mUpdate == null) {
            flag = false;
        } else {
            //获取当前软件版本
            int curVersionCode = DeviceUtil.getVersionCode(UpperApplication.getInstance().getPackageName());
            String curVersionName = DeviceUtil.getVersionName(UpperApplication.getInstance().getPackageName());

            // When the installed version name is exactly "1.2", only version codes are compared.
            // Otherwise names are compared segment by segment and the code breaks a tie. Example:
            // installed 1.9 code 20 against server 1.10 code 5 gives a negative name comparison,
            // so an update is offered despite the lower code.
            if (!curVersionName.equals("1.2")) {
                if (compareVersion(curVersionName, mUpdate.getVersion_name()) < 0 ||
                        (compareVersion(curVersionName, mUpdate.getVersion_name()) == 0
                                && curVersionCode < mUpdate.getVersion_code())) {
                    //版本号较高，说明有有新版本
                    flag = true;
                }
            } else {
                // 版本名为 1.2 时只比较版本号
                if (curVersionCode < mUpdate.getVersion_code()) {
                    //版本号较高，说明有有新版本
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * 按数字逐段比较版本名 (1.10 高于 1.9), 缺少的段按 0 计
     */
    private static int compareVersion(String a, String b) {
        // Both names split on literal dots, and a segment that is not a plain integer makes
        // Integer.parseInt throw NumberFormatException. Example: "1.2" against "1.2.1" reaches i =
        // 2, compares 0 with 1 and returns -1.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                // Only the sign matters to callers; the value is the raw difference of the first
                // unequal segments.
                return d;
            }
        }
        return 0;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        if (isShow) {
            showCheckDialog();
        }
        ApiUtils.checkUpdate(new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject response) {
                // The wait dialog is dismissed for both success and failure, before the result is
                // used.
                UpdateManager.this.hideCheckDialog();
                if (response.isSuccess())
                {
                    // mUpdate must be set before onFinshCheck runs, since haveNew and
                    // showUpdateInfo both read it.
                    UpdateManager.this.mUpdate = response.getData(AppUpdate.class);
                    onFinshCheck();
                }
                else if (isShow)
                {
                    showFailedDialog();
                }
            }
        });
    }

    /**
     * 更新的处理
     */
    private void onFinshCheck() {
        if (haveNew()) {
            showUpdateInfo();
        } else if (isShow) {
            showLatestDialog();
        }
    }

    /**
     * 显示检查的提示框
     */
    private void showCheckDialog() {
        // Created lazily once and reused on later checks by the same manager.
        if (_waitDialog == null) {
            _waitDialog = DialogHelp.getWaitDialog((Activity) mContext, "正在获取新版本信息...");
        }
        _waitDialog.show();
    }

    /**
     * 隐藏检查的提示框
     */
    private void hideCheckDialog() {
        if (_waitDialog != null) {
            _waitDialog.dismiss();
        }
    }

    /**
     * Builds the update dialog from mUpdate. A force_flag of 1 gives a single download button; any
     * other value adds a cancel button that only dismisses.
     */
    private void showUpdateInfo() {
        if (this.mUpdate != null) {
            StringBuilder sb = new StringBuilder();
            // Shows name and code joined with a dot, e.g. name 2.3 and code 41 read as 2.3.41. The
            // same pair names the download in the click handlers.
            sb.append("版本：").append(this.mUpdate.getVersion_name()).append(".").append(this.mUpdate.getVersion_code()).append("\n");
            sb.append("更新日志：").append("\n");
            sb.append(this.mUpdate.getUpdate_log());
            updateDialog = new NormalDialog(mContext);
            if (this.mUpdate.getForce_flag() == 1) {
                updateDialog.content(sb.toString())
                        .btnNum(1).btnText("立即更新")
                        .titleTextSize(14).contentTextSize(14).btnTextSize(14);
                updateDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        UIHelper.openDownLoadService(mContext, mUpdate.getDownload_url(), "Upper" + mUpdate.getVersion_name() + "." + mUpdate.getVersion_code());
                        updateDialog.dismiss();
                    }
                });
            } else {
                updateDialog.content(sb.toString())
                        .btnNum(2).btnText("立即更新", "取消")
                        .titleTextSize(14).contentTextSize(14).btnTextSize(14, 14);

                updateDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        UIHelper.openDownLoadService(mContext, mUpdate.getDownload_url(), "Upper" + mUpdate.getVersion_name() + "." + mUpdate.getVersion_code());
                        updateDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        updateDialog.dismiss();
                    }
                });
            }

            // Keeps an outside tap from closing the dialog, so it closes through its buttons.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
        }
    }

    /**
     * 显示已是最新版本的提示
     */
    private void showLatestDialog() {
        DialogHelp.getMessageDialog(mContext, "已经是新版本了").show();
    }

    /**
     * Reached only when the response is not a success and isShow is set.
     */
    private void showFailedDialog() {
        DialogHelp.getMessageDialog(mContext, "网络异常，无法获取新版本信息").show();
    }

}
