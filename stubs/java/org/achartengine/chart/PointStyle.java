// Stand-in for AChartEngine's PointStyle: how a line chart marks its points.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE here; AChartEngine's PointStyle also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
