// Stand-in for AChartEngine's XYSeriesRenderer: how one series is drawn (line colour, point marks and
// the value labels, which are left out when closer than the display distance to the previous one).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.text.NumberFormat;

public class XYSeriesRenderer {
    private int color = 0xFF0000FF;
    private float chartValuesTextSize = 10;
    private float chartValuesSpacing = 5;
    private int displayChartValuesDistance = 100;
    private boolean displayChartValues;
    private NumberFormat chartValuesFormat;
    /**
     * Null until set; AChartEngine's XYSeriesRenderer starts with PointStyle.POINT, which this
     * stub's enum lacks.
     */
    private PointStyle pointStyle;
    private float pointStrokeWidth = 1;
    private boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public void setChartValuesSpacing(float spacing) {
        chartValuesSpacing = spacing;
    }

    public void setDisplayChartValuesDistance(int distance) {
        displayChartValuesDistance = distance;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setChartValuesFormat(NumberFormat format) {
        chartValuesFormat = format;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public int getColor() {
        return color;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    public int getDisplayChartValuesDistance() {
        return displayChartValuesDistance;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }
}
