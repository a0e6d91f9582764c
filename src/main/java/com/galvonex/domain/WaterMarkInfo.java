package com.galvonex.domain;

/**
 * The company's watermark settings: its two text lines, whether they are custom, and the alpha.
 */
public class WaterMarkInfo {

    public String firstWatermark;
    public String secondWatermark;
    public boolean isCustomWatermark;
    public int watermarkAlpha;

    @Override
    public String toString() {
        return "WaterMarkInfo{" + firstWatermark + ", " + secondWatermark + ", custom=" + isCustomWatermark
                + ", alpha=" + watermarkAlpha + "}";
    }
}
