/*
 * Static helpers that build and show modal dialogs: two loading indicators, a centered menu of up
 * to three text actions plus a cancel row, a two-button confirmation dialog and full-screen image
 * previews. Three static fields hold the current plain loading dialog, custom loading dialog and
 * confirmation dialog, so the matching close method can dismiss them later from any caller. The
 * menu and image dialogs are not held in fields: they close through their own click handlers, an
 * outside touch, or the reference the menu method returns.
 */
package com.beltatro.adas.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class DialogTools {

    /**
     * Loading dialog built by showWaittingDialog; null when none is held.
     */
    private static ZLoadingDialog dialogZL;
    /**
     * Confirmation dialog built by showHDialog; cleared by its dismiss listener or by
     * dismissHDialog.
     */
    private static Dialog showHdialog;

    /**
     * Each call closes any dialog still held in dialogZL before building a new one, so
     * closeWaittingDialog reaches the one that is shown.
     */
    public static void showWaittingDialog(Activity activity){
        closeWaittingDialog();
        dialogZL = new ZLoadingDialog(activity);
        dialogZL.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .setHintTextSize(15)
                .show();
    }

    /**
     * Does nothing when no loading dialog is held; otherwise cancels and dismisses it and clears
     * the field, so a second call is a no-op.
     */
    public static void closeWaittingDialog(){
        if (dialogZL!=null){
            dialogZL.cancel();
            dialogZL.dismiss();
            dialogZL=null;
        }
    }

    /**
     * Kept apart from dialogZL, so the custom loading dialog and the plain one are opened and
     * closed independently.
     */
    private static ZLoadingDialog customDialogZL;

    /**
     * Unlike showWaittingDialog, a call while a dialog is still held does nothing, so a new
     * outString is not shown until closeCustomWaittingDialog clears the field.
     */
    public static  void showCustomWaittingDialog(Context mContext,String outString){
        if (customDialogZL==null){
            customDialogZL = new ZLoadingDialog(mContext);
            customDialogZL.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                    .setLoadingColor(Color.BLACK)//颜色
                    .setHintText(outString)
                    .setHintTextSize(15)
                    .show();
        }
    }

    /**
     * Clearing the holder lets the next showCustomWaittingDialog build a fresh dialog with its new
     * text.
     */
    public static void closeCustomWaittingDialog(){
        if (customDialogZL!=null){
            customDialogZL.dismiss();
            customDialogZL=null;
        }
    }

    /**
     * The option listeners are attached as given and this method adds no dismiss to them, so a
     * caller that wants the menu closed after a choice uses the returned dialog; only the fourth
     * row dismisses it here.
     */
    public static Dialog showCustomizeDialog(final Activity context, String text1, String text2, String text3, View.OnClickListener listener1,View.OnClickListener listener2, View.OnClickListener listener3) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialogDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_layout_item);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Centers the dialog and stretches it to the full width; sizing is skipped when the dialog
        // has no window.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }


        TextView gallery = (TextView) dialog.findViewById(R.id.text1);
        TextView camera = (TextView) dialog.findViewById(R.id.text2);
        TextView video = (TextView) dialog.findViewById(R.id.text3);
        TextView cancel = (TextView) dialog.findViewById(R.id.text4);


        // A row is made visible, labelled and wired only when its text is non-empty; an empty
        // string leaves that row as the layout defines it, and a null text throws at equals.
        if (!text1.equals("")){
            gallery.setVisibility(View.VISIBLE);
            gallery.setText(text1);
            gallery.setOnClickListener(listener1);
        }
        if (!text2.equals("")){
            camera.setVisibility(View.VISIBLE);
            camera.setText(text2);
            camera.setOnClickListener(listener2);
        }
        if (!text3.equals("")){
            video.setVisibility(View.VISIBLE);
            video.setText(text3);
            video.setOnClickListener(listener3);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Each call replaces showHdialog without dismissing the dialog held before, so dismissHDialog
     * reaches only the most recent one.
     */
    public static void showHDialog(final Activity activity, String title, String content, String systemName, View.OnClickListener onClickListener) {
        showHdialog = new Dialog(activity, R.style.BottomDialogDim);
        showHdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        showHdialog.setContentView(R.layout.dialog_token_error_layout);
        showHdialog.setCanceledOnTouchOutside(true);
        // Local final copy lets the dismiss listener compare this exact dialog with whatever the
        // field holds later.
        final Dialog dialog = showHdialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the field only if it still points at this dialog, so dismissing an older
                // dialog after a newer call does not drop the newer one.
                if (showHdialog == dialog) {
                    showHdialog = null;
                }
            }
        });
        Window window = showHdialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        TextView tvTitle = (TextView) showHdialog.findViewById(R.id.title);
        TextView tvContent = (TextView) showHdialog.findViewById(R.id.dialog_edit);
        Button btnHit = (Button) showHdialog.findViewById(R.id.btn_exit_dialog);
        Button btnJump = (Button) showHdialog.findViewById(R.id.btn_re_rentry_dialog);

        // A null title hides the title view, while an empty string keeps it visible with no text.
        if(title==null){
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        btnHit.setTextColor(activity.getResources().getColor(R.color.gary));
        // Equal to the jump_to string gives the jump_blue colour, and any other label gives
        // red_text; a null systemName throws here.
        if (systemName.equals(activity.getResources().getString(R.string.jump_to))) {
            btnJump.setTextColor(activity.getResources().getColor(R.color.jump_blue));
        } else {
            btnJump.setTextColor(activity.getResources().getColor(R.color.red_text));
        }

        btnJump.setText(systemName);
        btnHit.setText(activity.getString(R.string.cancle));
        btnHit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The confirm button runs only the caller's listener and does not dismiss, so closing is
        // left to that listener, for example through dismissHDialog.
        btnJump.setOnClickListener(onClickListener);
        
        showHdialog.show();
    }

    /**
     * Dismissing also fires the listener set in showHDialog; the field ends up null either way.
     */
    public static void dismissHDialog(){
        if (showHdialog!=null){
            showHdialog.dismiss();
            showHdialog=null;
        }
    }

    /**
     * Parses the string as a Uri and shows it in an ImageScale dialog that closes on a tap on the
     * image or outside it.
     */
    public static void showBigImageDialog(final Activity mActivity,String uri) {
        final Dialog dialog = new Dialog(mActivity, R.style.ImageScale);
        dialog.setContentView(R.layout.dialog_show_big_picture);
        ImageView top_dialog_iv = (ImageView) dialog.findViewById(R.id.iv_show_big_pic);
        top_dialog_iv.setImageURI(Uri.parse(uri));
        dialog.setCanceledOnTouchOutside(true);

        top_dialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as the Uri overload but shows a Bitmap already in memory; despite its name, url holds
     * that bitmap.
     */
    public static void showBigImageDialog(final Activity mActivity,Bitmap url) {
        final Dialog dialog = new Dialog(mActivity, R.style.ImageScale);
        dialog.setContentView(R.layout.dialog_show_big_picture);
        ImageView top_dialog_iv = (ImageView) dialog.findViewById(R.id.iv_show_big_pic);
        top_dialog_iv.setImageBitmap(url);
        dialog.setCanceledOnTouchOutside(true);

        top_dialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
