/*
 * An ImageButton with only the constructor that layout inflation calls, so these buttons are
 * declared in XML.
 */
package brinoria.offline.personal.official.letter.templates.Action_Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * One of the buttons a FloatingActionMenu opens.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
