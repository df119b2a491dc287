package com.beltatro.adas.setting.component;

import android.app.Activity;
import android.content.Intent;

/**
 * “我的图片”：打开 ImageSelectorActivity，列出应用保存的图片，可查看大图和选择。
 * 选中的路径以 ArrayList&lt;String&gt; 放在结果 Intent 的 SELECT_RESULT 里（RESULT_OK）。
 */
public class ImageSelector {

    /**
     * 结果 Intent 中选中图片路径列表的 key
     */
    public static final String SELECT_RESULT = "select_result";
    static final String IS_SINGLE = "is_single";
    static final String MAX_SELECT_COUNT = "max_select_count";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean single;
        private int maxSelectCount;

        /**
         * 相册只列出已保存的图片，没有拍照入口，所以这里不起作用
         */
        public Builder useCamera(boolean useCamera) {
            return this;
        }

        /**
         * true 时只能选一张（选新的会取消旧的）
         */
        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /**
         * 最多可选数量，小于等于 0 时不限
         */
        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(IS_SINGLE, single);
            intent.putExtra(MAX_SELECT_COUNT, maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
