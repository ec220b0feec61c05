// Stand-in for EasyFlipView: a FrameLayout with two sides, its first child (the front, shown at
// start) and its second child (the back, hidden at start). flipTheView() swaps them at once and
// then tells the listener which side is now showing.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    public enum FlipState {
        FRONT_SIDE,
        BACK_SIDE
    }

    public interface OnFlipAnimationListener {
        void onViewFlipCompleted(EasyFlipView easyFlipView, FlipState newCurrentSide);
    }

    private FlipState currentSide = FlipState.FRONT_SIDE;
    private OnFlipAnimationListener onFlipListener;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlipListener(OnFlipAnimationListener listener) {
        this.onFlipListener = listener;
    }

    /** Shows the other side, then reports the side now showing. */
    public void flipTheView() {
        currentSide = currentSide == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        showCurrentSide();
        if (onFlipListener != null) {
            onFlipListener.onViewFlipCompleted(this, currentSide);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrentSide();
    }

    private void showCurrentSide() {
        View front = getChildCount() > 0 ? getChildAt(0) : null;
        View back = getChildCount() > 1 ? getChildAt(1) : null;
        boolean frontShowing = currentSide == FlipState.FRONT_SIDE;
        if (front != null) {
            front.setVisibility(frontShowing ? View.VISIBLE : View.GONE);
        }
        if (back != null) {
            back.setVisibility(frontShowing ? View.GONE : View.VISIBLE);
        }
    }
}
