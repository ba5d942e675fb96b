/*
 * Adds font-name and full-justify commands to the library's WebView editor, each sent to the page
 * as a JavaScript document.execCommand call.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter editor: the served rich editor plus the two commands the app adds.
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setfontname(String name) {
        exec("javascript:RE.prepareInsert();");
        // Single quotes are escaped so a font name containing an apostrophe stays inside the
        // JavaScript string literal.
        exec("javascript:document.execCommand('fontName', false, '" + name.replace("'", "\\'") + "');");
    }

    public void setJustify() {
        exec("javascript:document.execCommand('justifyFull', false, null);");
    }
}
