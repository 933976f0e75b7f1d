package com.dalmerex.meet.ui.account.input;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity opens or closes, from the change of the window's
 * visible frame. Call unregister when the activity goes away.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootView;
    private KeyboardCallback listener;
    /**
     * Starts false. A keyboard already open at registration is reported on the first layout.
     */
    private boolean keyboardShown;

    public interface KeyboardCallback {
        /**
         * @param state          true when the keyboard opened, false when it closed
         * @param keyboardHeight the height the keyboard covers, 0 when closed
         */
        void onKeyboardChanged(boolean state, int keyboardHeight);
    }

    public KeyboardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        // Listening starts here, so every instance must reach unregister.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardCallback listener) {
        this.listener = listener;
    }

    public void unregister() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // visible.bottom stops at the keyboard's top. Screen 2000 with bottom 1200 gives 800,
        // above 2000 / 4 = 500, so it counts as shown.
        int keyboardHeight = screenHeight - visible.bottom;
        // Less than a quarter of the screen is taken as the navigation bar, not a keyboard.
        boolean shown = keyboardHeight > screenHeight / 4;
        // Only changes are reported. Later layouts in the same state stay silent.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardChanged(shown, shown ? keyboardHeight : 0);
            }
        }
    }
}
