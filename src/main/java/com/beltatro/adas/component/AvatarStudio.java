package com.beltatro.adas.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.norvatra.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选图（可裁剪），全部通过系统自带的 Intent：
 * MediaStore.ACTION_IMAGE_CAPTURE、Intent.ACTION_PICK、com.android.camera.action.CROP。
 * 先弹出“拍照 / 相册 / 取消”选择框，选中后由一个不可见的 Fragment 启动系统界面并接收结果，
 * 最后把图片存成应用缓存目录下的 jpg，文件路径经 CallBack 交回（主线程）。
 * 系统没有裁剪界面时，按 setAspect 居中裁剪并缩放到 setOutput 的大小。
 */
public class AvatarStudio {

    public interface CallBack {
        void callback(String uri);
    }

    private static final String TAG = "AvatarStudio";

    public static class Builder {
        private final Activity activity;
        private boolean needCrop;
        private int textColor;
        private boolean dimEnabled = true;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 200;
        private int outputY = 200;
        private String cameraText = "拍照";
        private String albumText = "相册";
        private String cancelText = "取消";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder dimEnabled(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        public Builder setAspect(int x, int y) {
            this.aspectX = x;
            this.aspectY = y;
            return this;
        }

        public Builder setOutput(int width, int height) {
            this.outputX = width;
            this.outputY = height;
            return this;
        }

        public Builder setText(String camera, String album, String cancel) {
            this.cameraText = camera;
            this.albumText = album;
            this.cancelText = cancel;
            return this;
        }

        /**
         * 显示选择框；选了拍照或相册后开始取图，取消则什么也不回调
         */
        public Builder show(final CallBack callBack) {
            final Dialog[] dialog = new Dialog[1];
            dialog[0] = DialogTools.showCustomizeDialog(activity, cameraText, albumText, "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog[0].dismiss();
                            start(true, callBack);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog[0].dismiss();
                            start(false, callBack);
                        }
                    }, null);
            ((TextView) dialog[0].findViewById(R.id.text4)).setText(cancelText);
            if (textColor != 0) {
                ((TextView) dialog[0].findViewById(R.id.text1)).setTextColor(textColor);
                ((TextView) dialog[0].findViewById(R.id.text2)).setTextColor(textColor);
                ((TextView) dialog[0].findViewById(R.id.text4)).setTextColor(textColor);
            }
            if (!dimEnabled && dialog[0].getWindow() != null) {
                dialog[0].getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return this;
        }

        private void start(boolean camera, CallBack callBack) {
            StudioFragment fragment = new StudioFragment();
            fragment.builder = this;
            fragment.camera = camera;
            fragment.callBack = callBack;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    /**
     * 不可见的 Fragment：启动系统拍照/相册/裁剪界面并接收 onActivityResult，完成后把自己移除
     */
    public static class StudioFragment extends Fragment {
        private static final int REQUEST_CAMERA = 1;
        private static final int REQUEST_ALBUM = 2;
        private static final int REQUEST_CROP = 3;

        Builder builder;
        boolean camera;
        CallBack callBack;
        private Uri cameraUri;
        private Uri cropUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                cameraUri = savedInstanceState.getParcelable("cameraUri");
                cropUri = savedInstanceState.getParcelable("cropUri");
            }
            if (builder == null) {
                // 界面重建（旋转或进程被回收）后已没有回调可交付，删掉临时建的媒体库条目
                finish();
            } else if (savedInstanceState == null) {
                Intent intent;
                if (camera) {
                    cameraUri = newImageUri();
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                } else {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startForResult(intent, camera ? REQUEST_CAMERA : REQUEST_ALBUM);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("cameraUri", cameraUri);
            outState.putParcelable("cropUri", cropUri);
        }

        private void startForResult(Intent intent, int requestCode) {
            try {
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG + " 没有可用的系统界面: " + intent.getAction());
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode != Activity.RESULT_OK) {
                finish();
                return;
            }
            if (requestCode == REQUEST_CROP) {
                deliver(cropUri, false);
                return;
            }
            Uri source = requestCode == REQUEST_CAMERA ? cameraUri : (data == null ? null : data.getData());
            if (source == null) {
                finish();
            } else if (builder.needCrop) {
                crop(source);
            } else {
                deliver(source, false);
            }
        }

        private void crop(Uri source) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                deliver(source, true);
                return;
            }
            cropUri = newImageUri();
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", builder.aspectX);
            intent.putExtra("aspectY", builder.aspectY);
            intent.putExtra("outputX", builder.outputX);
            intent.putExtra("outputY", builder.outputY);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            // 裁剪界面要读原图、写 cropUri
            intent.setClipData(ClipData.newRawUri(null, cropUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startForResult(intent, REQUEST_CROP);
        }

        /**
         * 把 source 的图片存到缓存目录并回调路径；cropHere 时先居中裁剪缩放
         */
        private void deliver(Uri source, boolean cropHere) {
            File file = new File(getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            boolean saved = false;
            try (InputStream in = getActivity().getContentResolver().openInputStream(source);
                 OutputStream out = new FileOutputStream(file)) {
                if (cropHere) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    saved = bitmap != null && cropAndScale(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    byte[] buffer = new byte[8192];
                    int len;
                    while (in != null && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    saved = in != null;
                }
            } catch (Exception e) {
                LogUtil.e(TAG + " 保存图片失败: " + e);
            }
            CallBack callBack = this.callBack;
            finish();
            if (saved) {
                callBack.callback(file.getAbsolutePath());
            }
        }

        private Bitmap cropAndScale(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 按 aspectX:aspectY 取中间最大的一块
            int cropWidth = Math.min(width, height * builder.aspectX / builder.aspectY);
            int cropHeight = Math.min(height, cropWidth * builder.aspectY / builder.aspectX);
            Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    Math.max(1, cropWidth), Math.max(1, cropHeight));
            return Bitmap.createScaledBitmap(cropped, builder.outputX, builder.outputY, true);
        }

        private Uri newImageUri() {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        /**
         * 删掉为拍照/裁剪临时建的媒体库条目，移除自己
         */
        private void finish() {
            if (getActivity() != null) {
                ContentResolver resolver = getActivity().getContentResolver();
                for (Uri uri : new Uri[]{cameraUri, cropUri}) {
                    if (uri != null) {
                        resolver.delete(uri, null, null);
                    }
                }
            }
            cameraUri = null;
            cropUri = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
