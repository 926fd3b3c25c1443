/*
 * Shows a dialog announcing a pushed message; its confirm button opens that message's detail
 * screen. show acts only when dialogFlag is 1. It builds the dialog once, reuses it on later
 * calls, and refreshes the texts and button listeners after showing it.
 */
package com.brinetor.mobile.wom.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.wom.bean.comm.MainNewsResBean;
import com.brinetor.mobile.wom.gz.R;

public class MessageDialogUtil {
    private static final String TAG = MessageDialogUtil.class.getSimpleName();
    MainActivity act;
    private Dialog messageDialog;
    private View messageDialogView = null;

    public MessageDialogUtil(MainActivity act) {
        this.act = act;
    }

    public void show(MainNewsResBean resBean) {
        if (resBean.dialogFlag == 1) {
            if (this.messageDialog == null) {
                generateMessageDialog();
            }

            // The dialog belongs to this activity's window, so it is not shown once the activity
            // is finishing. The lazily built dialog is kept either way.
            if (!this.act.isFinishing()) {
                this.messageDialog.show();

                // The content is filled after show() on the same view, so the texts update in
                // place on the visible dialog.
                setMessageDialogView(resBean);
            }
        }
    }

    private void generateMessageDialog() {
        // The layout is inflated with a null parent, and the padding is in raw pixels. The
        // transparent window background leaves only the layout's own drawing visible, and touches
        // outside do not dismiss the dialog.
        messageDialog = new Dialog(this.act);
        messageDialogView = LayoutInflater.from(this.act).inflate(
                R.layout.dialog_update_version, null);
        messageDialogView.setPadding(32, 0, 32, 0);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setContentView(messageDialogView);
    }

    private void setMessageDialogView(MainNewsResBean resBean) {
        TextView titleView = (TextView) this.messageDialogView.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) this.messageDialogView.findViewById(R.id.content);
        Button okButton = (Button) this.messageDialogView.findViewById(R.id.ok_button);
        Button cancelButton = (Button) this.messageDialogView.findViewById(R.id.cancel_button);
        titleView.setText(resBean.msgTitle);
        contentView.setText(resBean.msgContent);

        // These values are captured as finals for the anonymous listeners. Each show call installs
        // new listeners, so a tap always uses the most recently shown message.
        final String msgId = resBean.msgId;
        final int ib = resBean.ib;

        okButton.setText("立即查看");

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.cancel();
                // The detail screen receives the message id, isPush set to true, and ib under
                // "isShowBar".
                Intent intent = new Intent(act, MessageDetailsActivity.class);
                intent.putExtra("msgId", msgId);
                intent.putExtra("isPush", true);
                intent.putExtra("isShowBar", ib);
                Bundle mBundle = new Bundle();
                intent.putExtras(mBundle);
                act.startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.cancel();
            }
        });

    }
}
