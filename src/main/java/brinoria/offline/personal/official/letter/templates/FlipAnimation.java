/*
 * An Animation that rotates its view about a vertical axis through a given point. Each frame takes
 * the angle linearly between the two bounds and lets a Camera turn the frame's matrix by it. It
 * then shifts the matrix so the turn happens about (centerX, centerY) rather than the view's
 * top-left corner.
 */
package brinoria.offline.personal.official.letter.templates;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis through (centerX, centerY), from fromDegrees to toDegrees.
 */
public class FlipAnimation extends Animation {
    private final float fromDegrees, toDegrees, centerX, centerY;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Made here rather than in the constructor; initialize runs before the first frame, which
        // needs it.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // e.g. 0 to 180 degrees at interpolatedTime 0.5 gives 90, the view edge-on.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
