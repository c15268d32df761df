/*
 * Stand-in for EqualizerView of the MiniEqualizer library (es.claucookie:miniequalizerlibrary),
 * which no registry serves: a few bars that rise and fall while animateBars() runs, and rest after
 * stopBars(). Only the members the app calls are here.
 */
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class EqualizerView extends View {
    private final Paint paint = new Paint();
    private final float[] levels = {0.4f, 0.8f, 0.6f};
    private final Random random = new Random();
    private boolean animating;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < levels.length; i++) {
                levels[i] = 0.2f + 0.8f * random.nextFloat();
            }
            invalidate();
            if (animating) {
                postDelayed(this, 150);
            }
        }
    };

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 137, 123));
    }

    public void animateBars() {
        if (!animating) {
            animating = true;
            post(step);
        }
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bar = getWidth() / (levels.length * 2f - 1);
        for (int i = 0; i < levels.length; i++) {
            float left = i * 2 * bar;
            canvas.drawRect(left, getHeight() * (1 - levels[i]), left + bar, getHeight(), paint);
        }
    }
}
