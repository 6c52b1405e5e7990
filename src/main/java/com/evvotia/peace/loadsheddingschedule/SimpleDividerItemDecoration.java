/*
 * Paints a light grey line one density-independent pixel tall along the bottom edge of each
 * visible row except the last, drawn over the rows' own content.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line under every row but the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();
    private float mHeight;

    public SimpleDividerItemDecoration(Context context) {
        mPaint.setColor(Color.LTGRAY);
        // The display density is the pixel size of one dp, so on a density-2.0 screen the line is
        // 2 px tall.
        mHeight = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mHeight, mPaint);
        }
    }
}
