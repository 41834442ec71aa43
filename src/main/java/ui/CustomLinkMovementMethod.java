/*
 * Routes taps on URL spans in a TextView to a callback supplied by the caller, replacing the
 * default link handling. When the finger lifts, the touch point is mapped to a character offset
 * and the first URLSpan at that offset is reported. Other touch actions pass through to
 * LinkMovementMethod.
 */
package ui;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

	/**
	 * Receives the URL string of the span that was tapped.
	 */
	public interface ILinkCallback{
		void onLinkClick(String link);
	}

	private Context context;
	private ILinkCallback iLinkCallback;
	public CustomLinkMovementMethod(Context context,ILinkCallback iLinkCallback) {
		this.context = context;
		this.iLinkCallback=iLinkCallback;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Padding is subtracted and scroll is added so x and y are in layout coordinates. For
			// example, a touch at y=50 with 10 top padding and 100 scrolled maps to y=140.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
			if (link.length != 0) {
				iLinkCallback.onLinkClick(link[0].getURL());
			}
			// Every ACTION_UP is consumed, even when no link is under it, so the superclass never
			// handles the lift.
			return true;
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
