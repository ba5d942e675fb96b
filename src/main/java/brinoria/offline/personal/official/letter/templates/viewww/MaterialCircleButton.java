/*
 * A plain Button subclass that adds only the constructor used when a layout inflates it, with no
 * behaviour of its own.
 */
package brinoria.offline.personal.official.letter.templates.viewww;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialCircleButton extends Button {

    public MaterialCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
