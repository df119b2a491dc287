/*
 * Feedback form with title, detail, contact and an optional image. Adding an image opens a
 * camera-or-album dialog; the chosen file is decoded on a pool thread into the shared bitmap field
 * and shown as a thumbnail on the main thread. Tapping the thumbnail swaps the form for a
 * full-size view, and tapping that offers delete or cancel. Commit requires all three texts, shows
 * a progress dialog, and sends the feedback with a file when a bitmap is held, or without one
 * otherwise; the bitmap is turned into a Uri and resolved to a file path first.
 */
package com.beltatro.adas.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.net.submit.NetworkModelImpl;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.AvatarStudio;
import com.beltatro.adas.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FeedbackActivity extends BaseActivity {
    private static final int TAKE_PHOTO_REQUEST_ONE = 333;
    private static final int TAKE_PHOTO_REQUEST_TWO = 444;
    private static final int TAKE_PHOTO_REQUEST_THREE = 555;
    @Bind(R.id.et_title_feedback)
    EditText etTitle;
    @Bind(R.id.et_detail_feedback)
    EditText etDetail;
    @Bind(R.id.et_contact_feedback)
    EditText etContact;
    @Bind(R.id.iv_image_feedback)
    ImageView ivImage;
    @Bind(R.id.iv_big_image_feedbeak)
    ImageView ivBigImage;
    @Bind(R.id.ll_content)
    LinearLayout llContentView;

    /**
     * The attached image, written by the decode thread and read by the UI handlers; null means no
     * image, and deleting sets it back to null.
     */
    private Bitmap bitmap;
    /**
     * Shown when a commit starts and dismissed in both onNext and onError of the request listener.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The two coordinate pairs are read only to be logged; each falls back to "0.0" when
        // absent.
        String lat = SpUtil.getString(this, "systemLat", "0.0");
        String lon = SpUtil.getString(this, "systemLon", "0.0");
        String lat2 = SpUtil.getString(this, "lat", "0.0");
        String lon2 = SpUtil.getString(this, "lon", "0.0");
        LogUtil.e("GPS:" + lat2 + "/" + lon2 + "\n高德" + lat + "/" + lon);
        initBaseTitle("意见反馈");
    }


    @OnClick({R.id.iv_big_image_feedbeak, R.id.iv_image_feedback, R.id.iv_add_image_feedback, R.id.bt_commit_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the full-size image opens the delete-or-cancel list.
            case R.id.iv_big_image_feedbeak:
                delDialog();
                break;
            // Tapping the thumbnail hides the form and shows the same bitmap large; delDialog
            // restores the form.
            case R.id.iv_image_feedback:
                llContentView.setVisibility(View.GONE);
                ivBigImage.setVisibility(View.VISIBLE);
                ivBigImage.setImageBitmap(bitmap);
                break;
            case R.id.iv_add_image_feedback:
                takePhotoOrAlbumDialog();
                break;
            case R.id.bt_commit_feedback:

                String title = etTitle.getText().toString().trim();
                String detail = etDetail.getText().toString().trim();
                String contact = etContact.getText().toString().trim();

                // Each field is trimmed first, so input of only spaces counts as empty and blocks
                // the request.
                if (title.equals("") || detail.equals("") || contact.equals("")) {
                    showToast(getString(R.string.please_enter_fill_info));
                } else {
                    progressDialog = ProgressDialog.show(this, "", "提交中...");

                    SubscriberOnNextListener<CodeData> networkSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                        @Override
                        public void onNext(CodeData dataBean) {
                            // Dismissing here and in onError covers both outcomes, so the dialog
                            // is not left showing.
                            progressDialog.dismiss();
                            LogUtil.i("意见反馈: " + dataBean.toString());
                            // Code 0 closes the screen; any other code keeps the form so the user
                            // can resend.
                            if (dataBean.getCode() == 0) {
                                showToast("提交成功");
                                finish();
                            } else {
                                showToast("提交失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                        }
                    };

                    // Whether a bitmap is held picks the request: with a bitmap the file overload
                    // is used, without one the text-only call.
                    if (bitmap != null) {
                        // The in-memory bitmap is first saved via AppUtils to get a Uri, which
                        // uri2File then turns into a filesystem File for upload.
                        Uri uri = AppUtils.getBitmapToUri(context, bitmap);
                        File file = uri2File(uri);
                        LogUtil.i("意见反馈，图片长度" + file.length());

                        NetworkModelImpl.getInstance().feedback(
                                new ProgressSubscriber(networkSubscriberOnNextListener, App.getInstance(), true),
                                title, detail, contact,file);
                    } else {

                        NetworkModelImpl.getInstance().feedback(
                                new ProgressSubscriber(networkSubscriberOnNextListener, App.getInstance(), true),
                                title, detail, contact);
                    }
                }
                break;
        }
    }

    private void takePhotoOrAlbumDialog() {
        AvatarStudio.Builder builder = new AvatarStudio.Builder(this);
        builder.needCrop(false)                                    // 设置是否裁剪
                .setTextColor(Color.BLUE)                       // 设置文字颜色
                .dimEnabled(true)                               // 设置裁剪区背景是否变暗
                .setAspect(1, 1)                                  // 设置裁剪框的宽高比例
                .setOutput(200, 200)                             // 设置裁剪输出的图片大小
                .setText("打开相机", "从相册中选取", "取消")                         // 设置底部弹出框的文字
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        setAvataor(uri);
                    }
                });
    }

    private void setAvataor(final String uri) {

        // Decoding runs on the pool thread to keep file reading off the UI thread; the view update
        // is posted back to the main looper because views may only be touched there.
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A path that cannot be opened is caught below as FileNotFoundException: the
                    // trace is printed, no thumbnail appears and bitmap keeps its previous value.
                    FileInputStream in = new FileInputStream(uri);
                    try {
                        // decodeStream returns null for data it cannot decode, which leaves bitmap
                        // null so a later commit takes the text-only path.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed in finally so it is released even when decoding
                        // throws.
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    final Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivImage.setVisibility(View.VISIBLE);
                            ivImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void delDialog() {
        final String[] items = {"删除", "取消"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        // which is the index into items: 0 for the first entry, 1 for the second.
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Delete drops the bitmap and hides both image views, so the next commit
                        // sends no file.
                        bitmap = null;
                        ivImage.setVisibility(View.GONE);
                        ivBigImage.setVisibility(View.GONE);
                        llContentView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // Cancel only leaves the large view; the image stays attached and the
                        // thumbnail stays visible.
                        ivBigImage.setVisibility(View.GONE);
                        llContentView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        listDialog.show();
    }

    /**
     * Removes the content at the given Uri through the context's content resolver.
     */
    public static void delteImageUri(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Resolves an image Uri to a File: it asks the media store for the DATA column and takes the
     * first row's path. If the query returns no cursor it falls back to the Uri's own path.
     * managedQuery leaves the cursor's lifecycle to the activity.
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
            // Only the first row is read; the Uri is expected to point at a single image.
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor
                    .getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }
}
