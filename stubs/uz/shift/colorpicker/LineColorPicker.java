// Stand-in for the uz.shift.colorpicker library's LineColorPicker: a small working colour row.
// It draws the colours given to setColors(int[]) as a horizontal row of equal segments, the
// selected one at full height and the others inset. Touching a segment (down, move or up at x)
// selects it; when the selection changes the view redraws and the listener's onColorChanged is
// told the new colour. getColor() returns the selected colour: the first one until something else
// is chosen, 0 while there are no colours. XML attributes are not read.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int[] colors) {
        this.colors = colors == null ? new int[0] : colors.clone();
        if (selected >= this.colors.length) {
            selected = 0;
        }
        invalidate();
    }

    public int getColor() {
        return colors.length == 0 ? 0 : colors[selected];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = colors.length;
        if (n == 0) {
            return;
        }
        float segment = (float) getWidth() / n;
        float height = getHeight();
        float inset = height / 4f;
        for (int i = 0; i < n; i++) {
            paint.setColor(colors[i]);
            float top = i == selected ? 0f : inset;
            float bottom = i == selected ? height : height - inset;
            canvas.drawRect(i * segment, top, (i + 1) * segment, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        selectAt(event.getX());
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    private void selectAt(float x) {
        int n = colors.length;
        if (n == 0 || getWidth() <= 0) {
            return;
        }
        int index = (int) (x * n / getWidth());
        if (index < 0) {
            index = 0;
        } else if (index >= n) {
            index = n - 1;
        }
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[index]);
            }
        }
    }
}
