package drasavik;

import android.view.View;
import android.widget.ViewAnimator;

/**
 * Card flip: the shown child of a ViewAnimator turns away around its vertical axis, then the next
 * child turns in.
 */
public class AnimationFactory {

    private static final long DURATION = 400;

    public enum FlipDirection {
        LEFT_RIGHT
    }

    public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection dir) {
        if (viewAnimator.getChildCount() < 2) return;
        final View fromView = viewAnimator.getCurrentView();
        final int nextChild = (viewAnimator.getDisplayedChild() + 1) % viewAnimator.getChildCount();
        final View toView = viewAnimator.getChildAt(nextChild);
        float distance = 8000 * viewAnimator.getResources().getDisplayMetrics().density;
        fromView.setCameraDistance(distance);
        toView.setCameraDistance(distance);
        fromView.animate().rotationY(90).setDuration(DURATION / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                fromView.setRotationY(0);
                viewAnimator.setDisplayedChild(nextChild);
                toView.setRotationY(-90);
                toView.animate().rotationY(0).setDuration(DURATION / 2).start();
            }
        }).start();
    }
}
