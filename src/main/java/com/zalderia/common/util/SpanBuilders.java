/*
 * Builds styled text piece by piece. SpanBuilder holds one pending text segment plus pending
 * styles. Each append or build call flushes that segment into a shared SpannableStringBuilder,
 * applies the styles to its range, then resets them for the next segment. Styles therefore attach
 * to the segment that was pending when they were set, not to later ones.
 */
package com.zalderia.common.util;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public final class SpanBuilders {


    public static class SpanBuilder {
        private CharSequence text;
        private ClickableSpan clickSpan;
        private ImageSpan imageSpan;

        @ColorInt
        private int color;
        /**
         * A zero end marks the second or third range as unused; when it is set, each such range
         * gets the pending foreground color.
         */
        private int spanStart, spanEnd, secondStart, secondEnd, thirdStart, thirdEnd;
        private int textSize;
        private int flags;

        private SpannableStringBuilder buffer;

        public SpanBuilder(CharSequence text) {
            this.text = text;
            this.flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            // 0x333333 acts as the no-color marker: flush adds a main-range foreground span only
            // when color differs from it.
            this.color = 0x333333;
            this.buffer = new SpannableStringBuilder();
        }


        public SpanBuilder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * Setters called before append style the previous text, because flush applies them and
         * resets them before the new text becomes pending.
         */
        public SpanBuilder append(@NonNull CharSequence text) {
            flush();
            this.text = text;
            return this;
        }

        /**
         * Appends the pending text through flush and returns the same buffer object this builder
         * keeps writing to.
         */
        public SpannableStringBuilder build() {
            flush();
            return buffer;
        }

        private void flush() {
            // Both values zero means no explicit range, so the range becomes the text just
            // appended; for example, with 5 characters already buffered, "abc" gives 5 to 8.
            if (spanStart == 0 && spanEnd == 0) {
                spanStart = buffer.length();
                buffer.append(text);
                spanEnd = buffer.length();
            } else {
                buffer.append(text);
            }
            if (color != 0x333333) {
                buffer.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, flags);
            }

            if (secondEnd != 0) {
                buffer.setSpan(new ForegroundColorSpan(color), secondStart, secondEnd, flags);
            }

            if (thirdEnd != 0) {
                buffer.setSpan(new ForegroundColorSpan(color), thirdStart, thirdEnd, flags);
            }

            color = 0x333333;

            if (textSize != 0) {
                buffer.setSpan(new AbsoluteSizeSpan(textSize), spanStart, spanEnd, flags);
                textSize = 0;
            }

            if (clickSpan != null) {
                buffer.setSpan(clickSpan, spanStart, spanEnd, flags);
                clickSpan = null;
            }

            if (imageSpan != null) {
                buffer.setSpan(imageSpan, spanStart, spanEnd, flags);
                imageSpan = null;
            }

            flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

            spanStart = 0;
            spanEnd = 0;

            secondStart = 0;
            secondEnd = 0;
        }

        @Override
        public String toString() {
            return this.buffer.toString();
        }
    }
}
