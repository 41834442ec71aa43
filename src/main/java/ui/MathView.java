/*
 * Renders each $...$ part of the text as a formula image before TextView stores it. setText pairs
 * $ signs from the right. It draws the enclosed TeX with JLatexMathDrawable at the view's current
 * text size and colour. It then swaps the whole $...$ span, signs included, for one
 * object-replacement character carrying an ImageSpan. Text with no $ at all goes straight to
 * TextView unchanged.
 */
package ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.noties.jlatexmath.JLatexMathAndroid;
import ru.noties.jlatexmath.JLatexMathDrawable;

/**
 * Text with TeX between $ signs: the text shows as it is, each $...$ part as a formula drawn by
 * jlatexmath-android. A part that is no valid TeX stays as typed.
 */
public class MathView extends TextView {

    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.toString().indexOf('$') >= 0) {
            // Runs before any drawable is built in this call, so the library is set up for the
            // first formula.
            JLatexMathAndroid.init(getContext());
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int end = builder.toString().lastIndexOf('$');
            // Pairs are found from the right. For "a $x$ b $y$", "$y$" is handled first. A replace
            // only shortens the builder at and after start, so the indexes still to be scanned on
            // the left stay valid.
            int start = end > 0 ? builder.toString().lastIndexOf('$', end - 1) : -1;
            while (start >= 0) {
                try {
                    JLatexMathDrawable drawable = JLatexMathDrawable.builder(builder.subSequence(start + 1, end).toString())
                            .textSize(getTextSize())
                            .color(getCurrentTextColor())
                            .build();
                    // ImageSpan sizes and draws by the drawable's bounds, so they are set to the
                    // formula's own size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    builder.replace(start, end + 1, "\uFFFC");
                    builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (RuntimeException e) {
                    // not TeX: the text keeps its $ signs
                }
                // The next search starts left of start, so a pair that failed to parse keeps both
                // signs and neither is paired again. Requiring end > 0 means a $ at index 0 never
                // closes a pair. In "$a$b$", "b" is rendered and the leading $ stays as typed.
                end = start > 0 ? builder.toString().lastIndexOf('$', start - 1) : -1;
                start = end > 0 ? builder.toString().lastIndexOf('$', end - 1) : -1;
            }
            text = builder;
        }
        super.setText(text, type);
    }
}
