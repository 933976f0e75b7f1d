package com.dalmerex.meet.ui.account.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that hands the new text of its EditText to a callback. The caller registers it
 * with addTextChangedListener and removes it with removeTextChangedListener.
 */
public class EditTextWatcher implements TextWatcher {
    private EditText editText;
    private TextChangeCallback callback;

    public interface TextChangeCallback {
        void onTextChanged(EditText editText, String text);
    }

    public EditTextWatcher(EditText editText, TextChangeCallback callback) {
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs once per edit, after the edit is applied, and passes the whole text. The two hooks
     * above are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // A null callback is allowed, and the change is then dropped.
        if (callback != null) {
            // editText goes along so one callback can serve several fields.
            callback.onTextChanged(editText, s.toString());
        }
    }
}
