/*
 * Routes key presses from a KeyboardView in the host layout into whichever registered EditText was
 * last focused or tapped. The constructor loads the key layout, turns off key previews and keeps
 * the system keyboard hidden for the window. registerEditText then stops each field from raising
 * the system keyboard and ties its focus and clicks to show and hide. onKey edits the current
 * target's text at its cursor.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * An in-app keyboard (letters, space, delete, done) that replaces the system keyboard for the
 * fields registered with it.
 */
public class CustomKeyboard implements KeyboardView.OnKeyboardActionListener {
    private final Activity mHostActivity;
    private final KeyboardView mKeyboardView;
    /**
     * The field keys go to; set by show and kept after hide, so it is null only until the first
     * registered field is shown.
     */
    private EditText mTarget;

    public CustomKeyboard(Activity host, int viewid, int layoutid) {
        mHostActivity = host;
        mKeyboardView = host.findViewById(viewid);
        mKeyboardView.setKeyboard(new Keyboard(host, layoutid));
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(this);
        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void registerEditText(int resid) {
        final EditText edittext = mHostActivity.findViewById(resid);
        // Without this, focusing the field would still bring up the system keyboard over the
        // custom one.
        edittext.setShowSoftInputOnFocus(false);
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show(edittext);
                } else {
                    hide();
                }
            }
        });
        // A tap on a field that already has focus raises no focus change, so this brings the
        // keyboard back after Done hid it.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(edittext);
            }
        });
    }

    private void show(EditText target) {
        mTarget = target;
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
    }

    private void hide() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (mTarget == null) {
            return;
        }
        Editable editable = mTarget.getText();
        // -1 when the field has no cursor, hence the Math.max below.
        int start = mTarget.getSelectionStart();
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            hide();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Removes the one character before the cursor; at position 0 nothing happens.
            if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            // Any other code is inserted as that character, e.g. code 97 inserts "a" at the
            // cursor.
            editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
