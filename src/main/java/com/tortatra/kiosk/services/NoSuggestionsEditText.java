/*
 * An EditText that asks the keyboard for plain text with no suggestions, and that clears the
 * no-extract-UI flag on each input connection so the keyboard may show its full-screen editor.
 */
package com.tortatra.kiosk.services;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class NoSuggestionsEditText extends EditText {

    public NoSuggestionsEditText(Context context) {
        super(context);
        init();
    }

    public NoSuggestionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoSuggestionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super, so it replaces any inputType set in XML attributes.
     */
    private void init() {
        // This flag disables suggestions
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super fills outAttrs first, so the mask that follows removes only the no-extract bit and
        // keeps the other IME options.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clear the no-extract-UI flag
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return connection;
    }
}
