/*
 * A WebView for learning-feed content. Links ending in ".mp3" open in an audio dialog instead of
 * loading, and the seventh touch-down marks the item read. While a vertical scroll is under way
 * the touch handler stops the parent from intercepting. When onOverScrolled reports a clamped
 * vertical edge, it sets startedOverScrollingY and calls CallBack.endScroll, and the next
 * touch-down gives events back to the parent.
 */
package drasavik;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import entity_display.MLearningfeed;

import others.AppDialog;

@SuppressWarnings("deprecation")
public class MyWebView extends WebView {
	private int count = 0;
	private boolean trig = false;
	private boolean startedOverScrollingY = false;
	private WebView wb = this;
	private CallBack callBack;

	public MyWebView(final Context context, final MLearningfeed mLearningfeed,
			CallBack callBack) {
		super(context);

		this.callBack = callBack;

		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.endsWith(".mp3")){

					Dialog dialog = new AppDialog(context).ShowDialogAudio(url, null);
					dialog.show();
					return true; // then it is not handled by default action
				}
				return false;
			}
		});

		this.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					count++;
					 
					// count keeps rising past seven, so only that exact press sets isRead.
					if (count == 7) {
						mLearningfeed.isRead = true;
					}
				}

				// The first touch-down after an edge was reached hands control back to the parent
				// and clears both flags.
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
						&& startedOverScrollingY) {
					wb.getParent().requestDisallowInterceptTouchEvent(false);
					startedOverScrollingY = false;
					trig = false;
				} else if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
						&& !trig) {
					trig = true;
				}

				if (trig) {
					// Vertical scroll
					if (!startedOverScrollingY) {
						if (event.getAction() == android.view.MotionEvent.ACTION_UP)
							wb.getParent().requestDisallowInterceptTouchEvent(
									false);
						else
							wb.getParent().requestDisallowInterceptTouchEvent(
									true);
					}
				}
				// Returning false leaves normal WebView touch handling in place.
				return false;
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {
		if (scrollY >= 0) {
			// Y scrolling is starting
			if (clampedY && !startedOverScrollingY) {
				startedOverScrollingY = true;
				callBack.endScroll();
			}
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	

	public interface CallBack  {
		public void endScroll();
	}

}
