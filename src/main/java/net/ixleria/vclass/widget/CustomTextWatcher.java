/*
 * Filters an EditText after every change, deleting each character below 0x21 or above 0x7e (space,
 * control and non-ASCII characters). When anything was removed, the cursor moves to the end of the
 * text.
 */
package net.ixleria.vclass.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Password field filter: removes every character outside printable ASCII (spaces, Chinese and
 * other full-width characters), so only letters, digits and symbols remain.
 */
public class CustomTextWatcher implements TextWatcher {

    private static final String TAG = "CustomTextWatcher";
    private EditText mEditText;
    private boolean mEditing;

    public CustomTextWatcher(EditText editText) {
        this.mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting from the Editable triggers afterTextChanged again; this flag makes that nested
        // call return at once.
        if (mEditing) {
            return;
        }
        mEditing = true;
        int length = s.length();
        // Walks from the end so that deletions do not shift the indexes still to be checked.
        for (int i = length - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                s.delete(i, i + 1);
            }
        }
        mEditing = false;
        if (s.length() != length) {
            mEditText.setSelection(s.length());
        }
    }
}
