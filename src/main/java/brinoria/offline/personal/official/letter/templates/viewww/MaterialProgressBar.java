/*
 * Draws a white stroked arc inside the view's own bounds and spins the whole view with a repeating
 * view animation. Nothing turns until a caller invokes the no-argument startAnimation().
 */
package brinoria.offline.personal.official.letter.templates.viewww;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * An indeterminate spinner: a three-quarter ring that turns once a second.
 */
public class MaterialProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp turned into pixels, so a density of 2 gives a 12 px line.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void startAnimation() {
        // Pivots at half the view's own width and height, so the ring turns in place about its
        // centre.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the view; a 12 px stroke gives an oval from 6 to width minus 6.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at 0 degrees and sweeps 270; useCenter false draws only the arc, with no wedge to
        // the middle.
        canvas.drawArc(bounds, 0, 270, false, paint);
    }
}
