package com.beltatro.adas.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.beltatro.adas.R;

/**
 * 带文字的进度按钮：边框内按进度填色，下载中有一道亮光来回扫过（闪烁），中间画 progressText。
 * progressText 可在任意线程直接赋值，界面定时重绘时显示；setProgress 取 0~100，finishLoad 填满并停止闪烁。
 * 不可用（setEnabled(false)）时画成灰色。
 */
public class FlikerProgressBar extends View {

    public String progressText = "";
    private int progress;
    private boolean finished;
    private int flikerLeft;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimension(R.dimen.text_normal));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        finished = this.progress >= 100;
        postInvalidate();
    }

    public void finishLoad() {
        progress = 100;
        finished = true;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    private boolean isLoading() {
        return progress > 0 && !finished;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = isEnabled() || isLoading() ? getResources().getColor(R.color.main_color) : Color.GRAY;
        float stroke = getResources().getDisplayMetrics().density;
        float radius = getHeight() / 2f;
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);

        // 边框
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(color);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // 进度
        float right = mRect.left + mRect.width() * progress / 100f;
        mPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.clipRect(mRect.left, mRect.top, right, mRect.bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (isLoading()) {
            // 闪烁：一道半透明白光在已完成部分上移动
            int width = getWidth() / 4;
            flikerLeft = flikerLeft + width / 8 > right ? -width : flikerLeft + width / 8;
            mPaint.setShader(new LinearGradient(flikerLeft, 0, flikerLeft + width, 0,
                    new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(flikerLeft, mRect.top, flikerLeft + width, mRect.bottom, mPaint);
            mPaint.setShader(null);
        }
        canvas.restore();

        // 文字：未填色部分用主色，已填色部分用白色
        String text = progressText == null ? "" : progressText;
        float baseline = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        mPaint.setColor(color);
        canvas.drawText(text, getWidth() / 2f, baseline, mPaint);
        canvas.save();
        canvas.clipRect(mRect.left, mRect.top, right, mRect.bottom);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(text, getWidth() / 2f, baseline, mPaint);
        canvas.restore();

        // progressText 由调用方直接赋值，所以定时重绘；下载中刷新快一些
        postInvalidateDelayed(isLoading() ? 40 : 300);
    }
}
