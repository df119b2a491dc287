/*
 * Collects a feedback title, detail and contact, plus one optional image, and submits them through
 * NetworkModelImpl while a status dialog reports the outcome. The image comes from AvatarStudio's
 * camera or album picker. setAvataor decodes it off the main thread, keeps it in bitmap and
 * previews it in ivImage, and long-pressing the preview removes it. On submit, whether bitmap is
 * set decides which feedback call is made. One dialogSuccss, with its tvToast and ivToast, is
 * reused across attempts.
 */
package com.beltatro.adas.setting.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.AvatarStudio;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.net.NetworkModelImpl;

import java.io.File;
import java.io.FileNotFoundException;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.et_title_feedback)
    EditText etTitle;
    @Bind(R.id.et_detail_feedback)
    EditText etDetail;
    @Bind(R.id.et_contact_feedback)
    EditText etContact;
    @Bind(R.id.iv_image_feedback)
    ImageView ivImage;
    @Bind(R.id.iv_add_image_feedback)
    ImageView ivAddImage;
    @Bind(R.id.ll_content)
    LinearLayout llContentView;
    /**
     * Holds the image to upload. setAvataor writes it on a pool thread, the delete dialog clears
     * it, and submit and the big-image preview read it.
     */
    private Bitmap bitmap;
    /**
     * dialog is the delete confirmation, and dialogSuccss is the submit status dialog.
     */
    private Dialog dialog,dialogSuccss;
    /**
     * Both refer to views inside dialogSuccss and stay null until showSuccssDialog first runs.
     */
    private ImageView ivToast;
    private TextView tvToast;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.feedback));
        // Returning true consumes the long press, so no click to the big-image preview follows it.
        ivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialog = DialogTools.showCustomizeDialog(FeedbackActivity.this, getString(R.string.delete), "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivImage.setVisibility(View.GONE);
                        ivAddImage.setVisibility(View.VISIBLE);
                        // 删除后不再随反馈上传该图片
                        bitmap = null;
                        dialog.dismiss();
                    }
                }, null, null);
                return true;
            }
        });
    }

    @OnClick({R.id.iv_add_image_feedback, R.id.bt_commit_feedback, R.id.iv_image_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add_image_feedback:
                takePhotoOrAlbumDialog();
                break;
            case R.id.bt_commit_feedback:
                String title = etTitle.getText().toString().trim();
                String detail = etDetail.getText().toString().trim();
                String contact = etContact.getText().toString().trim();
                // Each field is trimmed first, so input made only of spaces counts as empty and
                // blocks submission.
                if (title.equals("") || detail.equals("") || contact.equals("")) {
                    showToast(getString(R.string.please_enter_fill_info));
                } else {
                    // This call creates tvToast and ivToast, so it must come before they are used.
                    // It builds the dialog only when none exists yet, and shows it each time.
                    showSuccssDialog();
                    tvToast.setText(getString(R.string.commit_ing));
                    SubscriberOnNextListener<CodeData> subscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                        @Override
                        public void onNext(CodeData codeData) {

                            LogUtil.i("意见反馈: " + codeData.toString());
                            // Code 0 means success: the dialog shows the success text for 800 ms,
                            // then closes and the activity finishes.
                            if (codeData.getCode() == 0) {
                                tvToast.setText(getString(R.string.commit_success));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogSuccss.dismiss();
                                        finish();
                                    }
                                }, 800);

                            } else {
                                // On failure, ivToast switches to the fail icon and the server's
                                // message stays up for 2 s through dismiss. showSuccssDialog puts
                                // the ok icon back on the next attempt.
                                ivToast.setImageResource(R.mipmap.submit_fail);
                                tvToast.setText(codeData.getMessage());
                                dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the dialog closes at once and the inputs are left filled,
                            // so the user can submit again.
                            dialogSuccss.dismiss();
                        }
                    };
                    if (bitmap != null) {
                        // AppUtils turns the bitmap into a Uri, and uri2File then turns that Uri
                        // into the File that is sent.
                        File file = uri2File(AppUtils.getBitmapToUri(context, bitmap));
                        LogUtil.i("意见反馈，图片长度" + file.length());
                        NetworkModelImpl.getInstance().feedback(new ProgressSubscriber(subscriberOnNextListener, App.getInstance(), true), title, detail, contact, file);
                    } else {
                        NetworkModelImpl.getInstance().feedback(new ProgressSubscriber(subscriberOnNextListener, App.getInstance(), true), title, detail, contact);
                    }
                }
                break;
            case R.id.iv_image_feedback:
                DialogTools.showBigImageDialog(this, bitmap);
                break;
        }
    }

    /**
     * 拍照或打开相册
     */
    private void takePhotoOrAlbumDialog() {
        // The picker uses no crop, a square aspect and a 200 by 200 output, with labels for
        // camera, album and cancel. The picked uri goes to setAvataor.
        new AvatarStudio.Builder(this)
                .needCrop(false)
                .setTextColor(Color.BLUE)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        setAvataor(uri);
                    }
                });
    }

    /**
     * Decodes the image on a ThreadPoolManager thread so the main thread is not blocked, then
     * posts the view switch and the Glide load to the main looper, where views must be changed. If
     * the file is not found, bitmap and the views stay as they were.
     */
    private void setAvataor(final String path) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = AppUtils.decodeBitmap(path);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ivImage.setVisibility(View.VISIBLE);
                            ivAddImage.setVisibility(View.GONE);
                            // Glide displays the image from its path, while the decoded bitmap is
                            // what gets uploaded.
                            Glide.with(context).load(path).into(ivImage);
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Resolves the Uri to a file path through the MediaStore DATA column. When the query returns
     * no cursor, the Uri's own path is used instead.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor
                    .getString(actual_image_column_index);
        }
        return new File(img_path);
    }

    /*
   * 自定义dailog
   * */
    private void showSuccssDialog() {

        if (dialogSuccss == null) {
            dialogSuccss = new Dialog(this, R.style.BottomDialogDim);
            dialogSuccss.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSuccss.setContentView(R.layout.dialog_commit);
            dialogSuccss.setCanceledOnTouchOutside(true);
            Window window = dialogSuccss.getWindow();
            // The window can be null, so width and centring are applied only when it exists.
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            }
            tvToast = (TextView) dialogSuccss.findViewById(R.id.tv_toast);
            ivToast = (ImageView) dialogSuccss.findViewById(R.id.iv_toast_logo);
        }
        // The icon is reset on every show, since a failed attempt leaves the fail icon in ivToast.
        ivToast.setImageResource(R.mipmap.ic_commit_ok);
        dialogSuccss.show();
    }

    /**
     * Closes the status dialog after 2000 ms so the failure message can be read. It does nothing
     * if the dialog was never created.
     */
    private void dismiss() {
        if (dialogSuccss != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogSuccss.dismiss();
                }
            }, 2000);
        }
    }
}
