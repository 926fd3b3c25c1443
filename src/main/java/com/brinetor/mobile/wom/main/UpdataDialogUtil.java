/*
 * Checks the server for a newer app version and, when the server marks the update as required,
 * shows a blocking dialog that downloads it. checkVersion sends the request; a successful reply is
 * kept in mUpdateVersionResBean and handed to show. show compares versions, sets newFlag,
 * refreshes the setting dot in MainActivity, builds the dialog once and fills it from the reply.
 * Dismissing the dialog finishes MainActivity, so the app cannot be used without updating.
 */
package com.brinetor.mobile.wom.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionReqBean;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionResBean;
import com.brinetor.mobile.wom.dialog.DownloadTaskDialog;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;

public class UpdataDialogUtil {
    protected static final String TAG = UpdataDialogUtil.class.getSimpleName();

    /**
     * Last successful version reply, or null until the first one arrives; only successful replies
     * replace it.
     */
    public UpdateVersionResBean mUpdateVersionResBean = null;

    /**
     * True when the server version string differs from the installed one; MainActivity reads it
     * when drawing the setting dot.
     */
    public boolean newFlag = false;

    private Dialog updateDialog;
    private View updateDialogView = null;

    private boolean showDialog = true;

    MainActivity act;

    public UpdataDialogUtil(MainActivity act) {
        this.act = act;
    }

    /**
     * Sends the current phone number with the version request; network errors are ignored, so no
     * dialog appears and newFlag keeps its old value.
     */
    public void checkVersion() {
        UpdateVersionReqBean req = new UpdateVersionReqBean();
        req.setPhoneNum(this.act.userInfoShared.getPhoneNumber());
        HttpTools.addRequest(this.act, req,
                new HttpTools.ResponseListener() {

                    @Override
                    public void onResponse(String response, int requestId) {
                        MLog.d(TAG, response);
                        UpdateVersionResBean resBean = new UpdateVersionResBean(
                                response);
                        if (resBean.isSuccess()) {
                            UpdataDialogUtil.this.mUpdateVersionResBean = resBean;
                            UpdataDialogUtil.this.show(resBean);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError erro, int requestId) {
                    }
                });
    }

    private void show(final UpdateVersionResBean resBean) {
        String newVersion = resBean.getVersion();
        String oldVersion = AppInfo.getVersion(this.act);

        // Plain string inequality, not an ordering: installed "2.1" against server "2.0" also
        // counts as new.
        this.newFlag = !(oldVersion.equals(newVersion));

        this.act.updateSettingDotFlag();

        if (this.newFlag) {
            this.act.updateSettingDotFlag();
        } else {
            return;
        }

        String level = resBean.getUpdateLevel();

        // An empty or "0" update level means the update is optional, so only the setting dot is
        // refreshed and no dialog is shown.
        if (TextUtils.isEmpty(level) || level.equals("0")) {
            return;
        }

        // The dialog is built once and reused, so repeated checks refill the same view instead of
        // stacking dialogs.
        if (this.updateDialog == null) {
            this.generateUpDataDialog();
        }
        // Showing a dialog on a finishing activity would throw, so the dialog is skipped in that
        // case.
        if (!this.act.isFinishing()) {
            this.showDialog = false;
            this.updateDialog.show();
            setUpDataDialogView(resBean);
        }
    }

    private void generateUpDataDialog() {
        this.updateDialog = new Dialog(this.act);

        this.updateDialogView = LayoutInflater.from(this.act).inflate(
                R.layout.dialog_update_version, null);

        // Side padding of 32 pixels, not dp, so its visual width depends on screen density.
        this.updateDialogView.setPadding(32, 0, 32, 0);

        this.updateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        this.updateDialog.setCanceledOnTouchOutside(false);
        this.updateDialog.setContentView(this.updateDialogView);
        this.updateDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // exitTime starts at 0, so the first Back press is always more than 2000 ms
                    // later: it shows the toast, records the time and is consumed. A second press
                    // within 2000 ms is not consumed, the dialog's default Back handling cancels
                    // it, and the cancel listener below finishes the activity.
                    if ((System.currentTimeMillis() - UpdataDialogUtil.this.exitTime) > 2000) {
                        MyToast.show(UpdataDialogUtil.this.act, "再按一次返回键则退出沃助手", Toast.LENGTH_SHORT);
                        UpdataDialogUtil.this.exitTime = System.currentTimeMillis();
                        consumed = true;
                    }
                }
                return consumed;
            }
        });

        this.updateDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 当弹框被取消的时候,关闭程序
                UpdataDialogUtil.this.act.finish();
            }
        });
    }

    /**
     * Time of the last Back press that showed the exit toast; shared across shows of the dialog.
     */
    long exitTime = 0;

    private void setUpDataDialogView(final UpdateVersionResBean resBean) {
        TextView titleView = (TextView) this.updateDialogView
                .findViewById(R.id.dialog_title);
        TextView contentView = (TextView) this.updateDialogView
                .findViewById(R.id.content);
        Button okButton = (Button) this.updateDialogView
                .findViewById(R.id.ok_button);
        Button cancelButton = (Button) this.updateDialogView
                .findViewById(R.id.cancel_button);
        // Hidden so the only way to act on the dialog is the OK button, or Back pressed twice.
        cancelButton.setVisibility(View.GONE);

        titleView.setText(resBean.getTitle());
        contentView.setText(resBean.getUpdateDescr());

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DownloadTaskDialog task = new DownloadTaskDialog(
                            UpdataDialogUtil.this.act);
                    // Starts the download with the URL and the new version string from the reply;
                    // any exception is only printed and the dialog stays open.
                    task.execute(resBean.getUrl(), resBean.getVersion());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For a required update (non-empty level other than "0") the dialog stays open
                // after the download starts.
                String level = resBean.getUpdateLevel();
                if (TextUtils.isEmpty(level) || level.equals("0")) {
                    UpdataDialogUtil.this.updateDialog.cancel();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String level = resBean.getUpdateLevel();
                // A required update refuses to close and shows a toast; an optional one cancels
                // the dialog, which also finishes the activity.
                if (!TextUtils.isEmpty(level) && !level.equals("0")) {// 强制升级
                    MyToast.show(UpdataDialogUtil.this.act, "升级后才能使用");
                } else {
                    UpdataDialogUtil.this.updateDialog.cancel();
                }
            }
        });
    }

}
