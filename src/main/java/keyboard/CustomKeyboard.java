/*
 * Types into whichever EditText has focus from a KeyboardView, in place of the system keyboard.
 * The constructor wires the key listener and hides the view. registerEditText makes a field show
 * the keyboard on focus or click and hide it when focus leaves. The shift state lives in the
 * shared Keyboard object until it is toggled again.
 */
package keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** An on-screen keyboard, from a keyboard XML shown in a KeyboardView, that types into the focused EditText. */
public class CustomKeyboard {
    private final Activity activity;
    private final KeyboardView keyboardView;
    private final Keyboard keyboard;

    public CustomKeyboard(final Activity activity, int viewId, int layoutId) {
        this.activity = activity;
        keyboardView = activity.findViewById(viewId);
        keyboard = new Keyboard(activity, layoutId);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // The focus is read on every key, so one keyboard serves every registered field;
                // when no EditText has focus the key is dropped.
                View focus = activity.getCurrentFocus();
                if (!(focus instanceof EditText)) {
                    return;
                }
                EditText edit = (EditText) focus;
                // getSelectionStart is -1 when the field has no cursor; clamping it to 0 makes
                // such keys insert at the front.
                int start = Math.max(edit.getSelectionStart(), 0);
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0) {
                        // Removes only the character just before the cursor; at position 0 delete
                        // does nothing.
                        edit.getText().delete(start - 1, start);
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                    hideCustomKeyboard();
                } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    // Shift stays on for every later key until it is pressed again;
                    // invalidateAllKeys redraws the labels in the new case.
                    keyboard.setShifted(!keyboard.isShifted());
                    keyboardView.invalidateAllKeys();
                } else {
                    // The key code is taken as one UTF-16 char, e.g. code 97 gives "a", which
                    // shift turns into "A".
                    String key = String.valueOf((char) primaryCode);
                    edit.getText().insert(start, keyboard.isShifted() ? key.toUpperCase() : key);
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
        });
        // Starts hidden, so the keyboard appears only after a registered field asks for it.
        hideCustomKeyboard();
    }

    public void registerEditText(int id) {
        EditText edit = activity.findViewById(id);
        edit.setShowSoftInputOnFocus(false);
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showCustomKeyboard(v);
            } else {
                hideCustomKeyboard();
            }
        });
        // A click on a field that already has focus fires no focus change, so this listener is
        // what shows the keyboard again after DONE hid it.
        edit.setOnClickListener(this::showCustomKeyboard);
    }

    public boolean isCustomKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View view) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        // When a view is given, the system keyboard is also closed through that view's window
        // token; null skips this step.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }
}
