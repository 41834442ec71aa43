package drasavik;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Card flip: the shown child of a ViewAnimator narrows to its vertical axis, then the next child
 * widens from it. The flip is the ViewAnimator's out and in animation, so a caller can listen to
 * getInAnimation() for the end of the flip.
 */
public class AnimationFactory {

    private static final long DURATION = 400;

    public enum FlipDirection {
        LEFT_RIGHT
    }

    public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection dir) {
        if (viewAnimator.getChildCount() < 2) return;
        Animation out = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(DURATION / 2);
        Animation in = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(DURATION / 2);
        in.setStartOffset(DURATION / 2);
        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        viewAnimator.showNext();
    }
}
