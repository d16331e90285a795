// Stand-in for AChartEngine's XYMultipleSeriesRenderer: the chart's axes, labels, margins and colours,
// and one XYSeriesRenderer per series. Axis bounds left unset (NaN) follow the data. The stand-in
// chart takes no touch input, so the click, pan and zoom settings have nothing to act on; the pan
// limits are only kept.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private float labelsTextSize = 10;
    private boolean showLegend = true;
    private float pointSize = 3;
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int marginsColor;
    private boolean showGridY;
    private int[] margins = new int[] { 20, 30, 10, 20 };
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float yLabelsPadding;
    private int xLabels = 5;
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private double[] panLimits;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    /**
     * The flag is dropped and has no getter; AChartEngine's renderer stores it and reports it
     * through isClickEnabled.
     */
    public void setClickEnabled(boolean enabled) {
    }

    /**
     * Both flags are dropped; AChartEngine stores them and reports them through isPanXEnabled and
     * isPanYEnabled.
     */
    public void setPanEnabled(boolean x, boolean y) {
    }

    /**
     * Both flags are dropped; AChartEngine stores them and reports them through isZoomXEnabled and
     * isZoomYEnabled.
     */
    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    // x min, x max, y min, y max.
    public double[] getPanLimits() {
        return panLimits;
    }

    // Top, left, bottom, right, in pixels.
    public void setMargins(int[] margins) {
        // A copy is kept, so later edits to the caller's array do not reach the renderer;
        // AChartEngine keeps the array itself.
        this.margins = margins.clone();
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    // How many numeric x labels to draw; text labels are drawn in any case.
    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setXAxisMin(double value) {
        xAxisMin = value;
    }

    public void setXAxisMax(double value) {
        xAxisMax = value;
    }

    public void setYAxisMin(double value) {
        yAxisMin = value;
    }

    public void setYAxisMax(double value) {
        yAxisMax = value;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public float getPointSize() {
        return pointSize;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public int[] getMargins() {
        // Hands out a copy, so editing it changes no margins; AChartEngine's getMargins returns
        // the stored array.
        return margins.clone();
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public int getXLabels() {
        return xLabels;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public Map<Double, String> getXTextLabels() {
        return new TreeMap<Double, String>(xTextLabels);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }
}
