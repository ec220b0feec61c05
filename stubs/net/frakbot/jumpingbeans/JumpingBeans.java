// Stand-in for JumpingBeans: makes a range of a TextView's characters jump one after another in
// a loop. Each character gets a span whose baseline shift a repeating ValueAnimator drives;
// stopJumping() ends the loop and puts the text back as it was.
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public final class JumpingBeans {

    private final TextView textView;
    private final CharSequence originalText;
    private final ValueAnimator animator;

    private JumpingBeans(TextView textView, CharSequence originalText, ValueAnimator animator) {
        this.textView = textView;
        this.originalText = originalText;
        this.animator = animator;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        animator.cancel();
        textView.setText(originalText);
    }

    public static final class Builder {
        private final TextView textView;
        private int start;
        private int end;
        private int loopDuration = 1300;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        /** Characters from start (inclusive) to end (exclusive) will jump. */
        public Builder makeTextJump(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** Time in milliseconds for one pass over all the jumping characters. */
        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            CharSequence original = textView.getText();
            SpannableStringBuilder jumping = new SpannableStringBuilder(original);
            final BeanSpan[] beans = new BeanSpan[end - start];
            for (int i = 0; i < beans.length; i++) {
                beans[i] = new BeanSpan();
                jumping.setSpan(beans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(jumping);

            final float height = textView.getTextSize() / 3f;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(loopDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float position = (Float) animation.getAnimatedValue() * beans.length;
                    for (int i = 0; i < beans.length; i++) {
                        float phase = position - i;
                        beans[i].shift = phase >= 0f && phase < 1f
                                ? (int) (-height * Math.sin(Math.PI * phase)) : 0;
                    }
                    textView.invalidate();
                }
            });
            animator.start();
            return new JumpingBeans(textView, original, animator);
        }
    }

    /** Raises its character by a number of pixels. */
    private static final class BeanSpan extends CharacterStyle {
        int shift;

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.baselineShift += shift;
        }
    }
}
