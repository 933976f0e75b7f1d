/*
 * Animates a name TextView as the header view whose id is activity_person_stream_bg_iv collapses.
 * It slides the left margin from 80dp toward a centered X, raises the top margin by up to
 * textScrollDis, fades the color from white to black, and shrinks the text from 22sp to 17sp. The
 * constructor turns these sizes into pixels. A text watcher added in layoutDependsOn sets change,
 * so the next onDependentViewChanged measures the new text again before it positions it.
 */
package com.dalmerex.meet.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;

import java.lang.ref.WeakReference;

@Keep
public class NameScrollingBehavior extends CoordinatorLayout.Behavior<TextView> {

    private WeakReference<View> dependentView;
    private float textWidth;
    /**
     * Centered left X for the text at its collapsed size; it stays at 0 until the first text
     * change measures it.
     */
    private float textLeftMarginX;
    private float textLeftMargin;
    private float textTopMargin;
    /**
     * Total upward travel of the text over the full collapse; the constructor's value is replaced
     * by the font-metrics version after a text change.
     */
    private float textScrollDis;
    private float textGoalSize;
    private float textInitSize;
    private int deviceWidth;
    /**
     * Set by the text watcher and cleared after the remeasure, so the measuring runs only once per
     * text change.
     */
    private boolean change = false;
    private boolean watching = false;
    public NameScrollingBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
        textLeftMargin = DisplayUtils.dpToPx(context, 80f);
        textTopMargin = context.getResources().getDimension(R.dimen.person_stream_top_margin);
        textScrollDis = textTopMargin - (DisplayUtils.dpToPx(context, 47f)/2 +  DisplayUtils.dpToPx(context, 20f));
        textGoalSize = DisplayUtils.sp2px(context, 17f);
        textInitSize = DisplayUtils.sp2px(context, 22f);
        deviceWidth = DisplayUtils.getScreenWidth(context);
    }

    private float getDependentViewMinHeight() {
        return dependentView.get().getResources().getDimension(R.dimen.top_bar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TextView child, View dependency) {
        if (dependency != null && dependency.getId() == R.id.activity_person_stream_bg_iv) {
            dependentView = new WeakReference<>(dependency);
            // A text change recomputes the centered X and travel distance, because both depend on
            // the text's width and height. The watcher is added once, on the first of the many
            // layout passes that ask this.
            if (!watching) {
                watching = true;
                child.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        change = true;
                        onDependentViewChanged(parent,child,dependency);
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, TextView child, View dependency) {
        if(change){
            // Measures at the collapsed size because that is the width the text has when it is
            // centered; the setTextSize call below then sets the size for the current progress.
            child.getPaint().setTextSize(textGoalSize);
            textWidth = child.getPaint().measureText(child.getText().toString());
            // For example a width of 1080 px and text 200 px wide give 440.
            textLeftMarginX = (deviceWidth - textWidth)/2;
            //重新计算底部文字实际Y坐标，根据字体大小计算，在NameScrolling中
            float edge = (child.getPaint().getFontMetrics().bottom - child.getPaint().getFontMetrics().top)/2;
            textScrollDis = textTopMargin - (DisplayUtils.dpToPx(parent.getContext(), 47f)/2 - edge +  DisplayUtils.dpToPx(parent.getContext(), 20f));
            change = false;
        }
        // Unlike the other behaviors, this progress runs from 0 when expanded to 1 when collapsed.
        float progress = Math.abs(dependency.getTranslationY() / (dependency.getHeight() - getDependentViewMinHeight())); // From 0 to 1
        float step = textScrollDis / (dependency.getHeight() - getDependentViewMinHeight()); //每向上移动1，文字移动多少距离
        // translationY is negative while collapsing, so scrollY lifts the top margin, and it
        // reaches exactly -textScrollDis at full collapse.
        float scrollY =step * dependency.getTranslationY();
        float textMaxLeftMargin =  textLeftMarginX;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // A linear step from textLeftMargin to the centered X; for example from 240 to 440 at
        // progress 0.5 gives 340.
        float marginX = (textMaxLeftMargin - textLeftMargin)*(progress*100)/100 + textLeftMargin;
        lp.setMargins((int)marginX, (int)(scrollY+textTopMargin), 0, 0);
        child.setLayoutParams(lp);
        // The gray level runs from 255 (white) when expanded to 0 (black) when collapsed.
        int c = (int)(255*(1-progress));
        child.setTextColor(Color.rgb(c,c,c));
        // For example 66 px at the start and 51 px at the end give 58.5 px at progress 0.5.
        float textSize =textInitSize + progress *(textGoalSize - textInitSize);
        // The unit is pixels because both sizes were already converted with sp2px.
        child.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);



        return true;
    }

}
