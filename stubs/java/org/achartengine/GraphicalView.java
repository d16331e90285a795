// Stand-in for AChartEngine's GraphicalView: a plain View that keeps the dataset and renderer it was
// built with (getDataset, getRenderer) and draws them as a simple line chart with Canvas: background
// and margin colours, horizontal grid lines with y labels, the x text labels (or numeric x labels when
// there are none), each series as a line with its point marks and value labels, and the legend.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;
import java.util.Map;

/**
 * AChartEngine's GraphicalView also handles touch for panning, zooming and point clicks and offers
 * repaint and toBitmap; this view handles no touch and only draws.
 */
public class GraphicalView extends View {
    /**
     * A fixed number of y intervals: AChartEngine takes the y label count from the renderer's
     * setYLabels, which this view ignores.
     */
    private static final int Y_TICKS = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        double[] range = range();
        double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];
        NumberFormat labelFormat = NumberFormat.getNumberInstance();
        labelFormat.setMaximumFractionDigits(2);

        float textSize = renderer.getLabelsTextSize();
        paint.setTextSize(textSize);
        float yLabelWidth = 0;
        for (int i = 0; i <= Y_TICKS; i++) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(labelFormat.format(yMin + (yMax - yMin) * i / Y_TICKS)));
        }
        int[] margins = renderer.getMargins();
        // AChartEngine sizes the legend from the renderer's legend height and legend text size;
        // this reserves twice the labels text size.
        float legendHeight = renderer.isShowLegend() ? textSize * 2 : 0;
        float left = Math.max(margins[1], 0) + yLabelWidth + renderer.getYLabelsPadding() + 4;
        float top = Math.max(margins[0], 0);
        float right = width - Math.max(margins[3], 0);
        float bottom = height - Math.max(margins[2], 0) - textSize * 1.5f - legendHeight;
        if (right <= left || bottom <= top) {
            return;
        }

        // The chart title and axis titles set on the renderer, which AChartEngine draws, are not
        // drawn here.
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Y grid and labels.
        paint.setStrokeWidth(1);
        paint.setTextAlign(renderer.getYLabelsAlign());
        for (int i = 0; i <= Y_TICKS; i++) {
            double value = yMin + (yMax - yMin) * i / Y_TICKS;
            float y = toY(value, yMin, yMax, top, bottom);
            if (renderer.isShowGridY()) {
                // AChartEngine takes the grid, label and axis colours from the renderer; this view
                // uses fixed greys.
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(Color.DKGRAY);
            float labelX = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? left - renderer.getYLabelsPadding() - 4
                    : renderer.getYLabelsAlign() == Paint.Align.LEFT ? Math.max(margins[1], 0) : (Math.max(margins[1], 0) + left) / 2;
            canvas.drawText(labelFormat.format(value), labelX, y + textSize / 3, paint);
        }

        // Axes.
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // X labels.
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        Map<Double, String> textLabels = renderer.getXTextLabels();
        // AChartEngine draws the numeric x labels as well as the text labels unless setXLabels(0)
        // is called; here the numbers appear only when no text labels are set.
        if (!textLabels.isEmpty()) {
            for (Map.Entry<Double, String> label : textLabels.entrySet()) {
                if (label.getKey() >= xMin && label.getKey() <= xMax) {
                    canvas.drawText(label.getValue(), toX(label.getKey(), xMin, xMax, left, right), bottom + textSize * 1.2f, paint);
                }
            }
        } else if (renderer.getXLabels() > 0) {
            int count = renderer.getXLabels();
            for (int i = 0; i < count; i++) {
                double value = count == 1 ? xMin : xMin + (xMax - xMin) * i / (count - 1);
                canvas.drawText(labelFormat.format(value), toX(value, xMin, xMax, left, right), bottom + textSize * 1.2f, paint);
            }
        }

        // Series.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s), xMin, xMax, yMin, yMax, left, top, right, bottom);
        }
        canvas.restore();

        // Legend.
        if (renderer.isShowLegend()) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            float x = left;
            float y = height - Math.max(margins[2], 0) - textSize / 2;
            for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
                String title = dataset.getSeriesAt(s).getTitle();
                paint.setColor(renderer.getSeriesRendererAt(s).getColor());
                canvas.drawLine(x, y - textSize / 3, x + textSize, y - textSize / 3, paint);
                canvas.drawText(title, x + textSize * 1.5f, y, paint);
                x += textSize * 3 + paint.measureText(title);
            }
        }
    }

    private void drawSeries(Canvas canvas, TimeSeries series, XYSeriesRenderer seriesRenderer, double xMin, double xMax,
            double yMin, double yMax, float left, float top, float right, float bottom) {
        int count = series.getItemCount();
        if (count == 0) {
            return;
        }
        paint.setColor(seriesRenderer.getColor());
        // AChartEngine strokes the series line with the series renderer's line width; this uses
        // its point stroke width, at least 1.
        paint.setStrokeWidth(Math.max(1, seriesRenderer.getPointStrokeWidth()));
        paint.setStyle(Paint.Style.STROKE);
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            float x = toX(series.getX(i), xMin, xMax, left, right);
            float y = toY(series.getY(i), yMin, yMax, top, bottom);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        canvas.drawPath(line, paint);

        // Only CIRCLE points get marks; AChartEngine also draws SQUARE, TRIANGLE, DIAMOND, X and
        // POINT styles.
        if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(toX(series.getX(i), xMin, xMax, left, right), toY(series.getY(i), yMin, yMax, top, bottom),
                        renderer.getPointSize(), paint);
            }
        }

        if (seriesRenderer.isDisplayChartValues()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(seriesRenderer.getChartValuesTextSize());
            NumberFormat format = seriesRenderer.getChartValuesFormat();
            float lastX = Float.NaN;
            for (int i = 0; i < count; i++) {
                float x = toX(series.getX(i), xMin, xMax, left, right);
                if (!Float.isNaN(lastX) && Math.abs(x - lastX) < seriesRenderer.getDisplayChartValuesDistance()) {
                    continue;
                }
                double value = series.getY(i);
                String text = format == null ? String.valueOf(value) : format.format(value);
                canvas.drawText(text, x, toY(value, yMin, yMax, top, bottom) - seriesRenderer.getChartValuesSpacing(), paint);
                lastX = x;
            }
            paint.setTextSize(renderer.getLabelsTextSize());
        }
    }

    // xMin, xMax, yMin, yMax: the renderer's bounds, with the data's for those left unset.
    private double[] range() {
        double xMin = Double.POSITIVE_INFINITY, xMax = Double.NEGATIVE_INFINITY;
        double yMin = Double.POSITIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMin = Math.min(xMin, series.getX(i));
                xMax = Math.max(xMax, series.getX(i));
                yMin = Math.min(yMin, series.getY(i));
                yMax = Math.max(yMax, series.getY(i));
            }
        }
        double[] range = new double[] {
                pick(renderer.getXAxisMin(), xMin), pick(renderer.getXAxisMax(), xMax),
                pick(renderer.getYAxisMin(), yMin), pick(renderer.getYAxisMax(), yMax) };
        for (int i = 0; i < 4; i += 2) {
            if (Double.isInfinite(range[i]) || Double.isInfinite(range[i + 1])) {
                range[i] = 0;
                range[i + 1] = 1;
            } else if (range[i] >= range[i + 1]) {
                range[i] -= 1;
                range[i + 1] += 1;
            }
        }
        return range;
    }

    private static double pick(double set, double fromData) {
        return Double.isNaN(set) ? fromData : set;
    }

    private static float toX(double x, double xMin, double xMax, float left, float right) {
        return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
    }

    private static float toY(double y, double yMin, double yMax, float top, float bottom) {
        return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
    }
}
