package com.beltatro.adas.setting.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.base.BaseAdapter;
import com.beltatro.adas.component.DialogTools;
import com.bumptech.glide.Glide;
import com.norvatra.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的图片：应用图片目录（FileUtil.getPicturePath() 所在目录）里的 png/jpg，新的在前。
 * 点图片看大图，点右上角的勾选择；“完成”把选中的路径交回（ImageSelector.SELECT_RESULT）。
 */
public class ImageSelectorActivity extends BaseActivity {

    private final List<File> pictures = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean single;
    private int maxSelectCount;
    private PictureAdapter adapter;
    private TextView tvCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_selector;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.my_picture));
        single = getIntent().getBooleanExtra(ImageSelector.IS_SINGLE, false);
        maxSelectCount = getIntent().getIntExtra(ImageSelector.MAX_SELECT_COUNT, 0);
        tvCount = (TextView) findViewById(R.id.tv_image_selector_count);

        File[] files = new File(FileUtil.getPicturePath()).getParentFile().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    pictures.add(file);
                }
            }
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });
        findViewById(R.id.tv_image_selector_empty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);

        adapter = new PictureAdapter();
        ((GridView) findViewById(R.id.gv_image_selector)).setAdapter(adapter);
        findViewById(R.id.btn_image_selector_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateCount();
    }

    private void toggle(String path) {
        if (!selected.remove(path)) {
            if (single) {
                selected.clear();
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                showToast(getString(R.string.image_selector_max, maxSelectCount));
                adapter.notifyDataSetChanged();
                return;
            }
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        tvCount.setText(getString(R.string.selected_num, selected.size()));
    }

    private class PictureAdapter extends BaseAdapter<File> {
        PictureAdapter() {
            super(ImageSelectorActivity.this, pictures);
        }

        @Override
        public int getContentView() {
            return R.layout.item_image_selector;
        }

        @Override
        public void onInitView(View convertView, int position) {
            final String path = getItem(position).getAbsolutePath();
            ImageView ivPicture = get(convertView, R.id.iv_image_selector_item);
            CheckBox cbSelect = get(convertView, R.id.cb_image_selector_item);
            Glide.with(ImageSelectorActivity.this).load(path).into(ivPicture);
            cbSelect.setChecked(selected.contains(path));
            ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTools.showBigImageDialog(ImageSelectorActivity.this, path);
                }
            });
            cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
        }
    }
}
