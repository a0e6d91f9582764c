package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.FeatureConfigsManager;

import app.prefs.TeamConfig;
import company.CompanyManager;

/**
 * The chat watermark: two lines of text repeated diagonally over a view, drawn as its foreground
 * so the view keeps its own background. The text is the team's custom watermark when one is set,
 * otherwise the user's name and the last four digits of the phone number; the team's watermark
 * alpha (percent) sets how strong it shows.
 */
public final class WaterMarkUtil {

    private static final float TEXT_SIZE_DP = 14f;
    private static final float ROTATION = -20f;

    private WaterMarkUtil() {
    }

    /**
     * True when the watermark is switched off: the company has it off and the team has no custom
     * watermark.
     */
    public static boolean isWatermarkOff() {
        return !CompanyManager.getInstance().isWaterMarkEnabled() && !TeamConfig.isCustomWatermark();
    }

    public static boolean isDisabled() {
        return isWatermarkOff();
    }

    public static boolean isGlobalWaterMark() {
        return isWatermarkOff();
    }

    public static boolean isEnabled() {
        return !isWatermarkOff();
    }

    /**
     * The company watermark switch is left out of the settings when the feature config turns the
     * setting off.
     */
    public static boolean shouldHideWaterMarkSetting() {
        return !FeatureConfigsManager.getInstance().getBoolean("waterMarkSettingEnable", true);
    }

    public static void apply(Activity activity, View view) {
        String first;
        String second;
        if (TeamConfig.isCustomWatermark()) {
            first = TeamConfig.getFirstWatermark();
            second = TeamConfig.getSecondWatermark();
        } else {
            Me me = Me.get();
            first = me.name;
            String phone = me.defaultPhone;
            second = phone != null && phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
        }
        int alpha = Math.max(0, Math.min(100, TeamConfig.getWatermarkAlpha())) * 255 / 100;
        int color = Color.argb(alpha, 0x76, 0x88, 0x93);
        applyWithColors(activity, view, first, second, color, color);
    }

    /**
     * Draws the two lines in their colours over the view; with both lines empty the view's
     * watermark is removed.
     */
    public static void applyWithColors(Activity activity, View view, String first, String second,
                                       @ColorInt int firstColor, @ColorInt int secondColor) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            view.setForeground(null);
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        view.setForeground(new WaterMarkDrawable(first, second, firstColor, secondColor, TEXT_SIZE_DP * density));
    }

    private static final class WaterMarkDrawable extends Drawable {

        private final String first;
        private final String second;
        private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float textSize;

        WaterMarkDrawable(String first, String second, int firstColor, int secondColor, float textSize) {
            this.first = first == null ? "" : first;
            this.second = second == null ? "" : second;
            this.textSize = textSize;
            firstPaint.setColor(firstColor);
            firstPaint.setTextSize(textSize);
            secondPaint.setColor(secondColor);
            secondPaint.setTextSize(textSize);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float cellWidth = Math.max(firstPaint.measureText(first), secondPaint.measureText(second)) + textSize * 4;
            float cellHeight = textSize * 6;
            canvas.save();
            canvas.clipRect(bounds);
            canvas.rotate(ROTATION, bounds.exactCenterX(), bounds.exactCenterY());
            float reach = (float) Math.hypot(bounds.width(), bounds.height());
            for (float y = bounds.exactCenterY() - reach; y < bounds.exactCenterY() + reach; y += cellHeight) {
                for (float x = bounds.exactCenterX() - reach; x < bounds.exactCenterX() + reach; x += cellWidth) {
                    canvas.drawText(first, x, y, firstPaint);
                    canvas.drawText(second, x, y + textSize * 1.4f, secondPaint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            firstPaint.setAlpha(alpha);
            secondPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            firstPaint.setColorFilter(colorFilter);
            secondPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
