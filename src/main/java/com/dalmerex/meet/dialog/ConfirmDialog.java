/*
 * Base for the app's modal dialogs: it inflates a subclass layout, places it inside a full-screen
 * dimmed backdrop, and animates both on show and dismiss. Construction records the context and
 * screen size. The first show runs onCreate, which inflates the layout, wraps it, then calls the
 * subclass hooks initViews and bindListeners in that order. Show fades the backdrop in and plays
 * the enter animation; dismiss fades it out, plays the exit animation and removes the window 120
 * ms later. Tapping the backdrop outside the box dismisses the dialog.
 */
package com.dalmerex.meet.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.StatusBarUtils;

public abstract class ConfirmDialog extends Dialog {

    /**
     * Set by readScreenSize during construction and used to inflate the layout and build the
     * backdrop view.
     */
    protected Context context;
    /**
     * Screen size in pixels, read once at construction and used as the backdrop size; subclasses
     * size their box from screenWidth, so a later rotation is not picked up.
     */
    int screenWidth;
    int screenHeight;

    /**
     * The inflated subclass layout, null until onCreate; the enter and exit animations run on it.
     */
    View contentView;
    /**
     * Full-screen parent of contentView, null until onCreate; dismiss and dismissThen check it to
     * tell whether the dialog was ever created.
     */
    private LinearLayout backgroundLayout;


    /**
     * Every constructor comes through here, so context and screen size are set before onCreate or
     * any subclass hook reads them.
     */
    private ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        readScreenSize(context);
    }

    /**
     * fullScreen only chooses between the two popup theme styles.
     */
    ConfirmDialog(Context context, boolean fullScreen) {
        this(context, fullScreen ? R.style.Theme_PopupMenu_Fullscreen : R.style.Theme_PopupMenu);
    }

    /**
     * Builds the backdrop as a LinearLayout the size of the screen, holding the dialog
     * getDialogWidth() pixels wide with wrapped height, positioned by getGravity().
     */
    private View wrapInBackground(View dialogView) {
        backgroundLayout = new LinearLayout(context);
        ViewGroup.LayoutParams backgroundParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        backgroundLayout.setLayoutParams(backgroundParams);

        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(dialogView, boxParams);
        backgroundLayout.setGravity(getGravity());
        backgroundLayout.setBackgroundColor(Color.parseColor("#70000000"));

        // The backdrop starts with drawable alpha 0, so it stays invisible until
        // fadeBackground(true) raises it on show.
        backgroundLayout.getBackground().setAlpha(0);
        // Taps that land on the backdrop itself, outside the dialog box, dismiss the dialog.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // don't dismiss on click
        dialogView.setOnClickListener(null);

        return backgroundLayout;
    }

    private void readScreenSize(Context context) {
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        this.context = context;
    }

    /**
     * Animates the backdrop drawable's alpha linearly over 120 ms; an animated value of 0.5
     * becomes (int) 127.5 = 127. Does nothing before onCreate has built the backdrop.
     */
    private void fadeBackground(boolean fadeIn) {
        if (backgroundLayout != null) {
            backgroundLayout.clearAnimation();
            ValueAnimator animator = fadeIn ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(120);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Any error while setting the alpha is printed and swallowed, so the listener
                    // returns normally and the remaining frames still run.
                    try {
                        float value = (float) animation.getAnimatedValue();
                        backgroundLayout.getBackground().setAlpha((int) (value * 255));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Lets the window draw under the status bar: translucent flags are cleared, stable fullscreen
     * layout is requested, and on Lollipop and later the status bar turns transparent while the
     * navigation bar gets a fixed color. Each step is gated on the API level that introduced its
     * call.
     */
    private void setupWindow() {

        Window window = getWindow();
        if (window != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.parseColor("#2A2C2F"));
            }
        }
    }

    /**
     * Runs last in onCreate, after the window flags and content are in place.
     */
    private void setupStatusBar() {
        StatusBarUtils.setStatusBarDark(getWindow(), true);
    }

    /**
     * Grows contentView from 95% to full scale while alpha rises from 0.5 to 1, all three
     * animators together over 120 ms; ListDialog replaces this with a slide.
     */
    protected void animateEnter() {

        ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(contentView, "scaleX", 0.95f, 1.0f);
        ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(contentView, "scaleY", 0.95f, 1.0f);
        ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 0.5f, 1.0f);

        animationScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        animationScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        animationAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animationScaleX).with(animationScaleY).with(animationAlpha);
        animatorSet.setDuration(120);
        animatorSet.start();
    }

    /**
     * Mirror of animateEnter; its 120 ms matches the delay dismiss waits before removing the
     * window.
     */
    protected void animateExit() {

        ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(contentView, "scaleX", 1.0f, 0.95f);
        ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(contentView, "scaleY", 1.0f, 0.95f);
        ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.5f);

        animationScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        animationScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        animationAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animationScaleX).with(animationScaleY).with(animationAlpha);
        animatorSet.setDuration(120);
        animatorSet.start();
    }

    /**
     * Dismisses, then runs the action after the same 120 ms that dismiss waits before removing the
     * window, so it follows the exit animation. Before onCreate there is no backdrop view, so a
     * main-looper Handler posts it instead.
     */
    public void dismissThen(Runnable runnable) {
        dismiss();
        if (backgroundLayout != null) {
            backgroundLayout.postDelayed(runnable, 120);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, 120);
        }
    }

    /**
     * Default places the box in the center of the backdrop; subclasses may override it.
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Subclass hooks: this layout is inflated in onCreate, getDialogWidth is read while wrapping
     * it, then initViews runs after the content is set so findViewById works, then bindListeners.
     */
    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void bindListeners();

    protected abstract int getDialogWidth();

    /**
     * requestWindowFeature has to run before setContentView. The hooks run after setContentView so
     * subclasses can find their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupWindow();

        contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        setContentView(wrapInBackground(contentView));

        initViews();
        bindListeners();

        setupStatusBar();
    }

    @Override
    public void show() {

        // On the first show this runs onCreate, so contentView and the backdrop exist before the
        // animations below start.
        super.show();

        fadeBackground(true);
        animateEnter();
    }

    @Override
    public void dismiss() {

        // The animations start first; once the dialog has been created, the window stays up
        // another 120 ms so they can play out.
        fadeBackground(false);
        animateExit();

        // Before onCreate has run there is no backdrop and nothing shown, so the plain dismiss
        // is enough. Otherwise the window goes away only after the 120 ms exit animation.
        if (backgroundLayout == null) {
            super.dismiss();
            return;
        }
        backgroundLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any error from the delayed removal is printed rather than thrown.
                try {
                    ConfirmDialog.super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 120);

    }
}
