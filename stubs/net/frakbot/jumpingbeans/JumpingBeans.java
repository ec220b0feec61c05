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
    private final BeanSpan[] beans;
    private final ValueAnimator animator;

    private JumpingBeans(TextView textView, CharSequence originalText, BeanSpan[] beans,
            ValueAnimator animator) {
        this.textView = textView;
        this.originalText = originalText;
        this.beans = beans;
        this.animator = animator;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * Stops the loop and restores the text the TextView had before build(), unless the text has
     * been replaced since.
     */
    public void stopJumping() {
        animator.cancel();
        if (beans.length == 0 || showsBean(textView.getText(), beans[0])) {
            textView.setText(originalText);
        }
    }

    public static final class Builder {
        private final TextView textView;
        private int start = 0;
        private int end = -1;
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
            CharSequence original = withoutBeans(textView.getText());
            int length = original.length();
            int from = Math.max(0, Math.min(start, length));
            int to = end < 0 ? length : Math.max(from, Math.min(end, length));

            SpannableStringBuilder jumping = new SpannableStringBuilder(original);
            final BeanSpan[] beans = new BeanSpan[to - from];
            for (int i = 0; i < beans.length; i++) {
                beans[i] = new BeanSpan();
                jumping.setSpan(beans[i], from + i, from + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(jumping);

            final float height = textView.getTextSize() / 3f;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(Math.max(1, loopDuration));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (beans.length == 0 || !showsBean(textView.getText(), beans[0])) {
                        // The text was replaced: nothing left to animate.
                        animation.cancel();
                        return;
                    }
                    float position = (Float) animation.getAnimatedValue() * beans.length;
                    for (int i = 0; i < beans.length; i++) {
                        float phase = position - i;
                        beans[i].shift = phase >= 0f && phase < 1f
                                ? (int) (-height * Math.sin(Math.PI * phase)) : 0;
                    }
                    textView.invalidate();
                }
            });
            if (beans.length > 0) {
                animator.start();
            }
            return new JumpingBeans(textView, original, beans, animator);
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

    private static boolean showsBean(CharSequence text, BeanSpan bean) {
        return text instanceof Spanned && ((Spanned) text).getSpanStart(bean) >= 0;
    }

    /** The text without spans left by an earlier, unstopped build(). */
    private static CharSequence withoutBeans(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return text;
        }
        Spanned spanned = (Spanned) text;
        BeanSpan[] old = spanned.getSpans(0, spanned.length(), BeanSpan.class);
        if (old.length == 0) {
            return text;
        }
        SpannableStringBuilder copy = new SpannableStringBuilder(text);
        for (BeanSpan bean : old) {
            copy.removeSpan(bean);
        }
        return copy.getSpans(0, copy.length(), Object.class).length == 0 ? copy.toString() : copy;
    }
}
