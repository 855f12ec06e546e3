/*
 * Builds the app's dialogs, each with the style_dialog theme, its own layout and a transparent
 * window background. Every method returns the dialog unshown, so the caller decides when to show
 * it. The three tip dialogs cannot be closed by the back key or an outside tap, so their buttons
 * are the only way out. Each button dismisses its dialog and calls backgroundAlpha with 1f to make
 * the activity window fully opaque again. After that the confirm button sends applyTag to the
 * caller's Handler, the login button opens LoginActivity and the call button opens the dialer.
 */
package com.syleno.youedu.control.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syleno.youedu.R;
import com.syleno.youedu.ui.activity.LoginActivity;

public class DialogUtil {
    /**
     * Sets msg as the text of dialog_loadingmsg_tv. Unlike the tip dialogs it stays cancelable, so
     * the user can close it with the back key.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog mLoadDialog = null;
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(context, R.style.style_dialog);
            mLoadDialog.setContentView(R.layout.dialog_loading);
            // 设置布局透明
            mLoadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msgTv = (TextView) mLoadDialog.findViewById(R.id.dialog_loadingmsg_tv);
            msgTv.setText(msg);
        }
        return mLoadDialog;
    }

    /**
     * 创建申请记录提示
     *
     * @param context 上下文
     * @param msg     提示
     * @param handler 消息
     * @return dialog
     */
    public static Dialog createLoanRecordDialog(Activity context, String msg, Handler handler, int applyTag) {
        Dialog mLoanRecordDialog = null;
        if (mLoanRecordDialog == null) {
            mLoanRecordDialog = new Dialog(context, R.style.style_dialog);
            //点击空白处不消失
            mLoanRecordDialog.setCanceledOnTouchOutside(false);
            //点击返回键不消失
            mLoanRecordDialog.setCancelable(false);

            mLoanRecordDialog.setContentView(R.layout.dialog_loanrecord_tips);

            mLoanRecordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置布局透明

            TextView msgTv = (TextView) mLoanRecordDialog.findViewById(R.id.dialog_loanRecord_title_tv);
            msgTv.setText(msg);

            final TextView finishBtn = (TextView) mLoanRecordDialog.findViewById(R.id.dialog_loanRecord_finish_btn);
            final TextView confirmBtn = (TextView) mLoanRecordDialog.findViewById(R.id.dialog_loanRecord_confirm_btn);

            // The click listeners need a final reference to the dialog, so the local variable is
            // copied into this one.
            final Dialog finalMLoanRecordDialog = mLoanRecordDialog;
            finishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalMLoanRecordDialog.dismiss();
                    DialogUtil.backgroundAlpha(context, 1f);
                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalMLoanRecordDialog.dismiss();
                    DialogUtil.backgroundAlpha(context, 1f);
                    // The message is only queued, so the handler runs after the dialog is already
                    // dismissed.
                    Message msg = new Message();
                    msg.what = applyTag;
                    handler.sendMessage(msg);
                }
            });
        }
        return mLoanRecordDialog;
    }

    /**
     * 创建登陆提示
     *
     * @param context 上下文
     * @param msg     提示
     * @return dialog
     */
    public static Dialog createLoginTipDialog(Activity context, String msg) {
        Dialog mLoginDialog = null;
        if (mLoginDialog == null) {
            mLoginDialog = new Dialog(context, R.style.style_dialog);
            //点击空白处不消失
            mLoginDialog.setCanceledOnTouchOutside(false);
            //点击返回键不消失
            mLoginDialog.setCancelable(false);

            mLoginDialog.setContentView(R.layout.dialog_login_tips);

            mLoginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置布局透明

            TextView msgTv = (TextView) mLoginDialog.findViewById(R.id.dialog_login_msg_tv);
            msgTv.setText(msg);

            final TextView finishBtn = (TextView) mLoginDialog.findViewById(R.id.dialog_login_finish_btn);
            final TextView toLoginBtn = (TextView) mLoginDialog.findViewById(R.id.dialog_login_toLogin_btn);

            final Dialog finalMLoginDialog = mLoginDialog;
            finishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalMLoginDialog.dismiss();
                    DialogUtil.backgroundAlpha(context, 1f);
                }
            });
            toLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalMLoginDialog.dismiss();
                    DialogUtil.backgroundAlpha(context, 1f);
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
        }
        return mLoginDialog;
    }

    /**
     * 拨打电话提示Dialog
     */
    public static Dialog createPhoneTipDialog(Activity context, final String msg) {
        Dialog mPhoneDialog = null;
        if (mPhoneDialog == null) {
            mPhoneDialog = new Dialog(context, R.style.style_dialog);
            //点击空白处不消失
            mPhoneDialog.setCanceledOnTouchOutside(false);
            //点击返回键不消失
            mPhoneDialog.setCancelable(false);

            mPhoneDialog.setContentView(R.layout.dialog_call_phone_tips);

            mPhoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置布局透明

            TextView msgTv = (TextView) mPhoneDialog.findViewById(R.id.dialog_phone_number_tv);
            msgTv.setText(msg);

            final TextView finishBtn = (TextView) mPhoneDialog.findViewById(R.id.dialog_phone_shut_btn);
            final TextView callBtn = (TextView) mPhoneDialog.findViewById(R.id.dialog_phone_call_btn);

            final Dialog finalMPhoneDialog = mPhoneDialog;
            finishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalMPhoneDialog.dismiss();
                    DialogUtil.backgroundAlpha(context, 1f);
                }
            });
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalMPhoneDialog.dismiss();
                    DialogUtil.backgroundAlpha(context, 1f);
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the call
                    // to the user, so the app needs no call permission.
                    Intent intentNumber = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg));
                    intentNumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentNumber);
                }
            });
        }
        return mPhoneDialog;
    }

    /**
     * Window alpha runs from 0 (transparent) to 1 (opaque). Each button here passes 1f, which
     * undoes a lower value the caller may have set while the dialog was open.
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Changing the object returned by getAttributes does nothing until setAttributes applies
        // it to the window again.
        context.getWindow().setAttributes(lp);
        // Adds the dim-behind flag on every call, including the 1f calls from the dialog buttons.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
