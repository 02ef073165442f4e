package atws.activity.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.activity.base.IExpandedRowBaseDataReceiver;
import atws.shared.ui.table.PdfExpanderDataProvider;

import com.connection.util.BaseUtils;

import messages.MessageProxy;
import ui.table.PdfExpanderPerformanceChartParams;

/**
 * The expanded strategy row's performance chart: asks APdfManager for the strategy's P&L and hands
 * the drawn chart to the screen.
 */
public class PdfExpandedRowSubscription extends ExpandedRowSubscription {
    static final int CHART_WIDTH = 400;
    static final int CHART_HEIGHT = 160;

    public PdfExpandedRowSubscription(PdfStrategiesSubscription parent) {
        super(parent);
    }

    @Override
    public void subscribe(Object key, Object param) {
        super.subscribe(key, param);
        PdfExpanderPerformanceChartParams params = (PdfExpanderPerformanceChartParams) param;
        APdfManager.instance().requestPerformance(params.strategyId(), params.type());
    }

    @Override
    public void forceUpdate(Object param) {
        super.forceUpdate(param);
        updateIfValid();
    }

    /**
     * Hands the chart to the screen when the performance answered is the expanded row's.
     */
    public void updateIfValid() {
        APdfManager manager = APdfManager.instance();
        double[][] performance = manager.performance();
        Activity activity = activity();
        if (performance != null && key() != null && BaseUtils.equals(key(), manager.performanceKey())
                && activity instanceof IExpandedRowBaseDataReceiver) {
            ((IExpandedRowBaseDataReceiver) activity).onExpandedRowDataUpdate(new PdfExpanderDataProvider((String) key(), drawChart(performance)));
        }
    }

    /**
     * An error for a strategy no longer expanded is dropped; the expanded one's is left to the
     * parent to show.
     */
    public boolean processError(String message, Integer code, boolean everSucceeded, MessageProxy messageProxy) {
        return key() == null || !BaseUtils.equals(key(), APdfManager.instance().performanceKey());
    }

    /** P&L over the underlying's price: the zero line grey, the strategy's line blue. */
    static Bitmap drawChart(double[][] points) {
        Bitmap bitmap = Bitmap.createBitmap(CHART_WIDTH, CHART_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (points.length < 2) {
            return bitmap;
        }
        double minX = points[0][0], maxX = points[points.length - 1][0], minY = 0, maxY = 0;
        for (double[] p : points) {
            minY = Math.min(minY, p[1]);
            maxY = Math.max(maxY, p[1]);
        }
        double dx = Math.max(maxX - minX, 1e-9), dy = Math.max(maxY - minY, 1e-9);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        float zero = (float) ((maxY / dy) * (CHART_HEIGHT - 1));
        canvas.drawLine(0, zero, CHART_WIDTH, zero, paint);
        paint.setColor(Color.BLUE);
        for (int i = 1; i < points.length; i++) {
            canvas.drawLine((float) ((points[i - 1][0] - minX) / dx * CHART_WIDTH), (float) ((maxY - points[i - 1][1]) / dy * (CHART_HEIGHT - 1)),
                    (float) ((points[i][0] - minX) / dx * CHART_WIDTH), (float) ((maxY - points[i][1]) / dy * (CHART_HEIGHT - 1)), paint);
        }
        return bitmap;
    }
}
