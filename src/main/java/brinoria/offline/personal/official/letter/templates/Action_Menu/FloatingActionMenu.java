/*
 * Lays out its children in a right-aligned column and appends a text button that toggles them
 * between shown and gone. The toggle is created in onFinishInflate, after the XML children, so it
 * comes last, and the menu then starts closed. open and close share one routine that records the
 * state, swaps the label and sets every other child's visibility, fading children in only when
 * opening with animation.
 */
package brinoria.offline.personal.official.letter.templates.Action_Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A column of FloatingActionButtons (its children in the layout) under a menu button that opens
 * and closes them.
 */
public class FloatingActionMenu extends LinearLayout {
    /**
     * Null until onFinishInflate runs, so open and close must not be called before inflation
     * finishes.
     */
    private Button menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuButton = new Button(getContext());
        menuButton.setText("+");
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
        addView(menuButton);
        close(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        showButtons(true, animate);
    }

    public void close(boolean animate) {
        showButtons(false, animate);
    }

    private void showButtons(boolean show, boolean animate) {
        opened = show;
        menuButton.setText(show ? "\u00d7" : "+");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compared by identity so the toggle itself stays visible in both states.
            if (child != menuButton) {
                child.setVisibility(show ? VISIBLE : GONE);
                if (show && animate) {
                    // Starting from zero alpha makes each child fade in over 150 ms; closing hides
                    // children at once with no animation.
                    child.setAlpha(0f);
                    child.animate().alpha(1f).setDuration(150);
                }
            }
        }
    }
}
