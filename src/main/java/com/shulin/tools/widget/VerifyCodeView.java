/*
 * A numeric field that masks its digits, accepts at most four, and gives one listener the whole
 * text after every change.
 */
package com.shulin.tools.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Input of a 4-digit code that reports each change of its text. */
public class VerifyCodeView extends AppCompatEditText {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private OnTextChangeListener listener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The password variation shows dots in place of the typed digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter drops input past four characters, and pasted text is cut to fit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit, including text set from code, and passes the full
                // text: "12" after the second digit, and 4 characters once the code is complete.
                if (listener != null) listener.onTextChange(s.toString());
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }
}
