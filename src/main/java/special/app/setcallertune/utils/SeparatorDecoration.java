/*
 * Reserves a strip under each row in getItemOffsets and paints a filled rectangle of that colour
 * into the strip in onDraw, spanning the list's width inside its horizontal padding. The height is
 * converted from dp to pixels on every call, so both methods use the same size.
 */
package special.app.setcallertune.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a line of one colour and height (in dp) under each row.
 */
public class SeparatorDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final float mHeightDp;

    public SeparatorDecoration(int color, float heightDp) {
        mPaint.setColor(color);
        mHeightDp = heightDp;
    }

    private int height(View view) {
        // Rounds up, so a thin line never collapses to zero: 0.5 dp at density 1.5 is 0.75 px,
        // drawn as 1 px.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeightDp,
                view.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge is offset, so rows stay flush at the top and sides.
        outRect.set(0, 0, 0, height(parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = height(parent);
        // Only attached children are drawn; each line starts at its child's bottom, inside the gap
        // reserved above.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, mPaint);
        }
    }
}
