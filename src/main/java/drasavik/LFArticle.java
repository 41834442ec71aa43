/*
 * Builds a card that shows the entry's URL in a web view sized to the card height, with a back
 * side that reports when the underlying item was created and last read. The constructor sets up an
 * end-of-scroll callback that stamps the item's lastRead in seconds and saves it through
 * ItemHandler. updateBackSide reads that same stored record back and renders both times as
 * relative spans. getBackSide must run before updateBackSide, because it is the only place that
 * assigns tvInfo. readCard, start, release and setParentView do nothing.
 */
package drasavik;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.worldnews.newslib.R;

import database.ItemHandler;

import entity.MItem;

import entity_display.MLearningfeed;

import java.util.Date;

public class LFArticle extends CardLayout {

	private Context context;
	MLearningfeed mLearningfeed;

	public LFArticle(final MLearningfeed mLearningfeed,
			final Context context) {
		super(context,mLearningfeed);
		this.context = context;
		this.mLearningfeed = mLearningfeed;

		// Marks the item as read once the article has been scrolled to the end
		WebView mWebView = new MyWebView(context, mLearningfeed, new MyWebView.CallBack() {
			@Override
			public void endScroll() {
				// Reloads the stored item by ItemID on every end-of-scroll and changes only
				// lastRead before writing it back, so repeated scrolls just move the timestamp
				// forward.
				ItemHandler itemHandler = new ItemHandler(context);
				MItem mItem = itemHandler.getByID(mLearningfeed.ItemID);
				// lastRead is kept in whole seconds, so 12345678 ms becomes 12345; updateBackSide
				// multiplies by 1000 to get back to milliseconds.
				mItem.lastRead = System.currentTimeMillis() / 1000;
				itemHandler.update(mItem);
			}
		});
		mWebView.loadUrl(mLearningfeed.url);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Width wraps content while height is fixed to the inherited cardHeight; the same params
		// are reused when llCard is added to this card.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				cardHeight);
		llCard.addView(mWebView, params);
		// 2 = reading view
		if(mLearningfeed.displayOn==2){
			llCard.setBackgroundColor(Color.WHITE);
		}
		addView(llCard, params);
	}

	@Override
	public View getBackSide() {
		// Inflated with no parent, so the caller decides where the returned view is attached.
		ViewGroup v = (ViewGroup) ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_drasavik_article_backside, null);

		tvInfo = (TextView) v.findViewById(R.id.tvInfo);

		return v;
	}

	TextView tvInfo;

	@Override
	public void updateBackSide() {
		// Reads the item again on each update, so a lastRead stamped by the scroll callback since
		// the last update is shown.
		ItemHandler itemHandler = new ItemHandler(context);
		MItem mItem = itemHandler.getByID(mLearningfeed.ItemID);
		String infoStr = "";
		// The Created line appears only with a source and a nonzero createDate; otherwise infoStr
		// stays empty and only Last read is shown.
		if (mItem.source != null && mItem.createDate != 0) {
			// createDate is in seconds, so it is scaled to milliseconds and compared to now at
			// one-second resolution with abbreviated units.
			CharSequence agoTimeStr = DateUtils
					.getRelativeTimeSpanString(
							new Date(mItem.createDate * 1000).getTime(),
							new Date().getTime(), DateUtils.SECOND_IN_MILLIS,
							DateUtils.FORMAT_ABBREV_RELATIVE);
			infoStr = "<big>Created:</big><br>" + agoTimeStr
					+ "<br>&nbsp;<br>";
		}
		// An unread item (lastRead 0) is shown as read just now instead of as a span from the
		// epoch; the value is set only on this local object and not saved.
		if (mItem.lastRead == 0) {
			mItem.lastRead = System.currentTimeMillis() / 1000;
		}
		CharSequence agoTimeStr = DateUtils.getRelativeTimeSpanString(
				new Date(mItem.lastRead * 1000).getTime(), new Date().getTime(),
				DateUtils.SECOND_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE);
		infoStr += "<big>Last read:</big><br>" + agoTimeStr
				+ "<br>&nbsp;<br>";
		tvInfo.setText(Html.fromHtml(infoStr));
	}

	@Override
	public void readCard(String _str, final ImageView btnTTS) {
	}

	@Override
	public void start() {
	}

	@Override
	public void release() {
	}

	@Override
	public void setParentView(View parent) {
	}

}
