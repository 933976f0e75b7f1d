/*
 * Runs the animations and network calls of a combined login and register screen whose hosting
 * activity also serves as the AccountView. A submit tap enters shrinkAndReveal, which squeezes the
 * tapped view by growing its side margins and then reveals and bounces a second view.
 * bounceAndProceed then reads the form fields and calls the login or register API. On failure,
 * hideAndReveal and expandMargins undo the squeeze using the stored animDistance; on success the
 * user is saved and MainActivity replaces this screen. A separate card flip swaps the front and
 * back frames and tracks the side in flipped, which also picks which error text typing clears;
 * initFlipAnimators must run before toggleFlip.
 */
package com.dalmerex.meet.ui.account.auth;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.NoOpUtil;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.account.input.AccountView;
import com.dalmerex.meet.ui.account.input.EditTextWatcher;
import com.dalmerex.meet.ui.account.input.ElasticInterpolator;
import com.dalmerex.meet.ui.account.input.KeyboardScrollListener;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import static android.animation.PropertyValuesHolder.ofFloat;

public class LoginFlow {
    /**
     * False while the front frame is showing and true after a flip to the back; error-text index 0
     * pairs with false and 1 with true.
     */
    private boolean flipped;
    private Context context;
    /**
     * Margin distance from the last shrinkAndReveal call, reused by the failure paths of login and
     * register to animate the margins back to zero.
     */
    private float animDistance;
    private AnimatorSet flipInAnim;
    private AccountView view;
    private AnimatorSet flipOutAnim;
    private KeyboardScrollListener keyboardWatcher;
    /**
     * -1 means no height has been saved yet; the first keyboard opening stores the form's measured
     * height here so it can be restored later.
     */
    private int savedFormHeight=-1;


    /**
     * The same context must implement AccountView, extend BaseActivity for showMessage, and be an
     * Activity for finish(); a context lacking any of these fails at the matching cast.
     */
    public LoginFlow(Context context) {
        this.context = context;
        this.view = (AccountView) context;
    }

    /**
     * Pops the given view from 80% to full scale over 300 ms with an elastic curve, and starts the
     * request only once the pop ends, reading the field values at that moment.
     */
    private void bounceAndProceed(final int type, View buttonFace) {
        PropertyValuesHolder sx = ofFloat("scaleX", 0.8f, 1);
        PropertyValuesHolder sy = ofFloat("scaleY", 0.8f, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(buttonFace, sx, sy);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Type 0 logs in and type 1 registers; any other value ends the animation without
                // a request.
                if (type == 0) {
                    login(view.getUserNameText(), view.getPasswordText());
                } else if (type == 1) {
                    register(view.getUserNameText(), view.getPasswordText(), view.getSelectedSex());
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new ElasticInterpolator());
        objectAnimator.start();
    }


    /**
     * Scale runs from 1 to 1, so this animator changes nothing visible and only waits 150 ms. When
     * it ends, the form is shown again, the progress view is hidden, and the margins shrink back
     * from distance.
     */
    private void hideAndReveal(final View buttonView, final View tapButtonV, final float distance) {
        PropertyValuesHolder sx = ofFloat("scaleX", 1, 1);
        PropertyValuesHolder sy = ofFloat("scaleY", 1, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tapButtonV, sx, sy);
        objectAnimator.setDuration(150);
        objectAnimator.setInterpolator(new ElasticInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                buttonView.setVisibility(View.VISIBLE);
                tapButtonV.setVisibility(View.INVISIBLE);
                // The same view serves as both the scaled view and the margin holder, so the form
                // both widens and regains its margins.
                expandMargins(buttonView, buttonView, distance);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        objectAnimator.start();
    }


    /**
     * Requires the context to be a BaseActivity; the message is shown as a toast.
     */
    private void showMessage(String content) {
        ((BaseActivity) context).showToast(content);
    }

    //按钮左右推动动画
    private void expandMargins(final View buttonView, final View buttonHolder, float distance) {
        // Mirror of shrinkAndReveal: margins fall from distance to 0 while scaleX rises from 0.5
        // to 1, both over 300 ms. For distance 200, the left and right margins step from 200 px
        // down to 0 as the view returns to full width.
        AnimatorSet objectAnimator = new AnimatorSet();
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(distance, 0).setDuration(300);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // The holder's layout params must be MarginLayoutParams, or this cast throws on
                // the first frame.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) buttonHolder.getLayoutParams();
                // Margins are int pixels, so the animated float is truncated on every frame.
                layoutParams.leftMargin = (int) value;
                layoutParams.rightMargin = (int) value;
                buttonHolder.setLayoutParams(layoutParams);
            }
        });

        PropertyValuesHolder sx = ofFloat("scaleX", 0.5f, 1);
        ObjectAnimator changeAnimator = ObjectAnimator.ofPropertyValuesHolder(buttonView, sx);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.playTogether(widthAnimator, changeAnimator);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                buttonView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Sends the credentials through MeetApi. A response counts as a success only when its code is
     * 200 and it carries user data; every other outcome restores the login form and shows an error
     * under index 0.
     */
    private void login(String name, String pwd) {
        MeetApi.login(name, pwd, new RequestCallback<NetResponse<User>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(NetResponse<User> user) {
                if (user != null) {
                    if (user.getCode() == 200 && user.getData() != null) {
                        showMessage("登录成功");
                        // The user is stored in UserSession before MainActivity starts, so the
                        // next screen can read it; finish() then removes this screen from the back
                        // stack.
                        UserSession.getInstance().updateUser(user.getData());
                        context.startActivity(new Intent(context, MainActivity.class));
                        ((Activity) context).finish();
                    } else {
                        // The server's own message is shown here, whereas a null response or a
                        // thrown error gets the fixed failure text.
                        hideAndReveal(view.getLoginForm(), view.getProgressView(), animDistance);
                        view.showErrorText(0, user.getMsg());
                    }
                } else {
                    hideAndReveal(view.getLoginForm(), view.getProgressView(), animDistance);
                    view.showErrorText(0, "登录失败");
                }
            }

            @Override
            public void onError(Throwable error) {
                hideAndReveal(view.getLoginForm(), view.getProgressView(), animDistance);
                view.showErrorText(0, "登录失败");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Same flow as login but for the register form, with errors shown under index 1. The selected
     * sex is passed through, along with an empty string as the fourth argument.
     */
    private void register(String name, String pwd, Integer sex) {
        MeetApi.register(name, pwd, sex, "", new RequestCallback<NetResponse<User>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(NetResponse<User> user) {
                if (user != null) {
                    if (user.getCode() == 200 && user.getData() != null) {
                        showMessage("注册成功");
                        UserSession.getInstance().updateUser(user.getData());
                        context.startActivity(new Intent(context, MainActivity.class));
                        ((Activity) context).finish();
                    } else {
                        hideAndReveal(view.getRegisterForm(), view.getProgressView(), animDistance);
                        view.showErrorText(1, user.getMsg());
                    }
                } else {
                    hideAndReveal(view.getRegisterForm(), view.getProgressView(), animDistance);
                    view.showErrorText(1, "注册失败");
                }
            }

            @Override
            public void onError(Throwable error) {
                hideAndReveal(view.getRegisterForm(), view.getProgressView(), animDistance);
                view.showErrorText(1, "注册失败");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Both fades run for 150 ms with a linear curve and start from a fixed alpha, so a fade begun
     * halfway through the other one jumps first to its start value.
     */
    private void fadeOut(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(150);
        animator.start();
    }

    private void fadeIn(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Entry point for a submit tap. It records distance for the failure paths, then over 300 ms
     * grows the tapped view's side margins from 0 to distance while halving its scaleX. When that
     * ends, buttonView is shown and bounced, and the request starts after the bounce.
     */
    public void shrinkAndReveal(final int type, final View tapButtonV, final View buttonView, float distance) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animDistance = distance;
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(0F, distance).setDuration(300);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tapButtonV.getLayoutParams();
                layoutParams.leftMargin = (int) value;
                layoutParams.rightMargin = (int) value;
                tapButtonV.setLayoutParams(layoutParams);
            }
        });

        PropertyValuesHolder sx = ofFloat("scaleX", 1f, 0.5f);
        ObjectAnimator changeAnimator = ObjectAnimator.ofPropertyValuesHolder(tapButtonV, sx);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(widthAnimator, changeAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // buttonView is made visible before the bounce starts so the pop can be seen, and
                // the tapped view is hidden afterwards, leaving it narrowed for expandMargins to
                // restore.
                buttonView.setVisibility(View.VISIBLE);
                bounceAndProceed(type, buttonView);
                tapButtonV.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Watches keyboard movement for formView. When the keyboard rises, the form is stretched to
     * the full screen height and contentView fades out; when it falls, the content fades back in
     * and the saved height is restored.
     */
    public void watchKeyboard(Activity activity,final View contentView,final View formView) {
        keyboardWatcher=new KeyboardScrollListener(activity,formView);
        keyboardWatcher.setListener(new KeyboardScrollListener.ScrollCallback() {
            @Override
            public void onScrollUpStart(int rootHeight) {
                // Only the first opening records the height; later openings would measure the
                // already stretched form.
                if(savedFormHeight==-1){
                    savedFormHeight=formView.getMeasuredHeight();
                }
                ViewGroup.LayoutParams layoutParams = formView.getLayoutParams();
                // Screen height is taken from the stored context, not from the activity argument.
                layoutParams.height= DisplayUtils.getScreenHeight(LoginFlow.this.context);
                formView.setLayoutParams(layoutParams);

                fadeOut(contentView);
            }

            @Override
            public void onScrolledUp() {
            }

            @Override
            public void onScrollDownStart() {
                NoOpUtil.onStringError("TAG","onKeyboardClosed="+System.currentTimeMillis());
                fadeIn(contentView);
            }

            @Override
            public void onScrolledDown() {
                NoOpUtil.onStringError("TAG","onAnimationCloseEnd="+System.currentTimeMillis());
                // A saved height of 0, from a form not yet measured, is not restored, so the form
                // stays at screen height.
                if(savedFormHeight>0) {
                    // Posting defers the height reset to a later message on the view's queue
                    // instead of changing layout inside the keyboard callback.
                    formView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 恢复 Item 的原始高度
                            ViewGroup.LayoutParams layoutParams = formView.getLayoutParams();
                            layoutParams.height = savedFormHeight;
                            formView.setLayoutParams(layoutParams);
                        }
                    });
                }
            }
        });
    }

    /**
     * Over one second, moves the form's top margin from 0 to 70 dp while fading it in from
     * transparent. At a density of 2.0 the margin ends at about 140 px, truncated to an int on
     * each frame.
     */
    public void slideInWithFade(final View formView) {
        AnimatorSet objectAnimator = new AnimatorSet();
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(0F, DisplayUtils.dpToPx(context, 70f));
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) formView.getLayoutParams();
                layoutParams.topMargin = (int) value;
                formView.setLayoutParams(layoutParams);
            }
        });

        ObjectAnimator animator=ObjectAnimator.ofFloat(formView, "alpha", 0f, 1.0f);

        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(1000);
        objectAnimator.playTogether(widthAnimator,animator);
        objectAnimator.start();
    }

    /**
     * Needs initFlipAnimators to have run first; otherwise both animator fields are null. Each
     * call retargets the same two animator sets and starts them together.
     */
    public void toggleFlip(View frontFrame, View backFrame) {
        if (!flipped) {
            flipOutAnim.setTarget(frontFrame);
            flipInAnim.setTarget(backFrame);
            flipOutAnim.start();
            flipInAnim.start();
            // The flag is set right after start, so the listeners read the new state. On the first
            // flip, flipped is already true when flipIn starts, so frontFrame, the outgoing front,
            // is the view prepared at alpha 0.
            flipped = true;
        } else {
            // Reverse flip: the back frame turns out and the front frame turns in.
            flipOutAnim.setTarget(backFrame);
            flipInAnim.setTarget(frontFrame);
            flipOutAnim.start();
            flipInAnim.start();
            flipped = false;
        }
    }


    /**
     * Inflates the outgoing and incoming flip animators from resources, adds listeners that lock
     * the flip button while a flip runs, and sets the frames' camera distance. The listeners fix
     * the final visibility of both frames from the flipped flag.
     */
    public void initFlipAnimators(final View frontFrame,final View backFrame,final View flipButton) {
        flipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.anim_out);
        flipInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.anim_in);
        flipOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The button stays unclickable from the start of the outgoing animation until the
                // incoming one ends, so a flip can't be restarted midway.
                flipButton.setClickable(false);
            }
        });
        flipInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (flipped) {
                    frontFrame.setVisibility(View.VISIBLE);
                    frontFrame.setAlpha(0);
                } else {
                    backFrame.setVisibility(View.VISIBLE);
                    backFrame.setAlpha(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flipButton.setClickable(true);

                // The final visibility follows the flag: the front frame shows when flipped is
                // false, and backFrame shows when it is true.
                if (flipped) {
                    backFrame.setVisibility(View.VISIBLE);
                    frontFrame.setVisibility(View.INVISIBLE);
                } else {
                    frontFrame.setVisibility(View.VISIBLE);
                    backFrame.setVisibility(View.INVISIBLE);
                }
            }

        });

        // The camera distance is scaled by density so 3D rotation looks the same across screens;
        // at density 3.0 it is 16000 × 3 = 48000.
        final float scale = context.getResources().getDisplayMetrics().density;
        int dist = 16000;
        frontFrame.setCameraDistance(dist * scale);
        backFrame.setCameraDistance(dist * scale);
    }

    /**
     * Keeps each EditText with its watcher so release can detach them. Binding the same EditText
     * again replaces its entry in the map.
     */
    private HashMap<EditText, EditTextWatcher> inputWatchers=new HashMap<>();
    public void bindTextWatcher(EditText editText) {
        EditTextWatcher watcher=new EditTextWatcher(editText,textListener);
        editText.addTextChangedListener(watcher);
        inputWatchers.put(editText,watcher);
    }

    /**
     * Any text change hides the error of the side that is showing: index 1 when flipped, otherwise
     * 0.
     */
    private EditTextWatcher.TextChangeCallback textListener=new EditTextWatcher.TextChangeCallback() {
        @Override
        public void onTextChanged(EditText editText, String text) {
            if(view!=null) {
                view.hideErrorText(flipped ? 1 : 0);
            }
        }
    };

    /**
     * The front frame counts as showing whenever no flip to the back is in effect.
     */
    public boolean isFrontShowing() {
        return !flipped;
    }

    /**
     * A login must be 2 to 15 characters and a password 6 to 16. For example, "ab" with "123456"
     * passes, while "a" fails on the login check and the password is never examined. Only the
     * first failing rule shows a toast.
     */
    public boolean validateCredentials(String login, String password) {
        boolean result = false;
        if (TextUtils.isEmpty(login)) {
            showMessage("用户名不能为空");
        } else if (login.length() >= 2 && login.length() < 16) {
            if (TextUtils.isEmpty(password)) {
                showMessage("密码不能为空");
            } else if (password.length() >= 6 && password.length() < 17) {
                result = true;
            } else {
                showMessage("密码不合法");
            }
        } else {
            showMessage("用户不合法");
        }
        return result;
    }

    /**
     * Adds a sex check on top of validateCredentials, and only if the credentials pass. Only 0 and
     * 1 are accepted; any other value shows a prompt to choose.
     */
    public boolean validateRegistration(String login, String password,Integer sex) {
        boolean result = false;
        if (validateCredentials(login, password)) {
            if(sex!=0&&sex!=1){
                showMessage("请选择性别");
            }else{
                result=true;
            }
        }
        return result;
    }

    /**
     * Call this when the screen goes away. It unregisters the keyboard watcher if watchKeyboard
     * ran and removes every text watcher added by bindTextWatcher.
     */
    public void release() {
        if(keyboardWatcher!=null){
            keyboardWatcher.unregister();
        }
        for (Map.Entry<EditText, EditTextWatcher> entry : inputWatchers.entrySet()) {
            entry.getKey().removeTextChangedListener(entry.getValue());
        }
    }

    /**
     * A one-second fade from transparent to opaque, with an ease-in-out curve instead of the
     * linear one used by fadeIn.
     */
    public void fadeInSlowly(View targetView) {
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator animator=ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1.0f);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animator);
        animatorSet.start();
    }
}
