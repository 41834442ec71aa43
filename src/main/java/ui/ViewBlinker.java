/*
 * Toggles a view between VISIBLE and INVISIBLE every mPeriod milliseconds, then restores the
 * visibility it had before blinking. Both public methods post to a main-looper Handler. As a
 * result, mBlinking, mVisibility and the self-reposting toggle are only touched on the main
 * thread, in the order the calls were made.
 */
package ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows and hides a view every period ms. Both methods may be called from any thread.
 */
public class ViewBlinker {

    private final View mView;
    private final int mPeriod;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBlinking = false;
    private int mVisibility;

    private final Runnable mToggle = new Runnable() {
        @Override
        public void run() {
            // Guards against a toggle that was already queued when stopBlinking ran.
            if (!mBlinking) return;
            mView.setVisibility(mView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            mHandler.postDelayed(this, mPeriod);
        }
    };

    public ViewBlinker(View view, int period) {
        mView = view;
        mPeriod = period;
    }

    public void startBlinking() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A second start while blinking does nothing, so only one toggle loop ever runs.
                if (mBlinking) return;
                mBlinking = true;
                // Saved for stopBlinking. A GONE view is not VISIBLE, so its first toggle makes it
                // VISIBLE, and stopping restores GONE.
                mVisibility = mView.getVisibility();
                mHandler.postDelayed(mToggle, mPeriod);
            }
        });
    }

    public void stopBlinking() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mBlinking) return;
                mBlinking = false;
                // Removes the pending toggle before restoring visibility, so no later toggle
                // overrides the restored state.
                mHandler.removeCallbacks(mToggle);
                mView.setVisibility(mVisibility);
            }
        });
    }
}
