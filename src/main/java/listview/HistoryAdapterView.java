/*
 * Builds one row of an activity history list. The row holds a timeline column with a vertical line
 * and a circle showing how long ago the activity happened, then an arrow, then a bordered text
 * describing the activity. The text is chosen from the type of an Item decoded with Gson from the
 * activity's JSON field. Tapping the row swaps the text for an indeterminate progress bar and
 * opens, from a background thread, the intent MyFunc builds for that Item. After a pause it swaps
 * the text back on the UI thread.
 */
package listview;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity.UserActivity;

import java.util.Date;

import json.Item;

import others.MyFunc;

import ui.SmoothProgressBar;

public class HistoryAdapterView extends LinearLayout{
	public Context context;
	public HistoryAdapterView(final Context context,final UserActivity activityItem) {
		super(context);
		this.context = context;
		super.setOrientation(LinearLayout.HORIZONTAL);
		super.setGravity(Gravity.CENTER_VERTICAL);
		// Hex form of the primary color, spliced into the font tag of every message's link text.
		final String primaryDarkHex = new MyFunc(this.context).getPrimaryColorHex();

		RelativeLayout timeline = new RelativeLayout(context);

		LinearLayout vline = new LinearLayout(context);
		vline.setPadding(0, 100, 0, 0);
		vline.setBackgroundResource(R.drawable.shape_timeline);
		RelativeLayout.LayoutParams paramvline = new RelativeLayout.LayoutParams(2 * MyGlobal.fivedp, LayoutParams.MATCH_PARENT);
		// Keeps the line at least 16 fivedp units tall even when the text beside it is short.
		vline.setMinimumHeight(MyGlobal.fivedp * 16);
		paramvline.addRule(RelativeLayout.CENTER_HORIZONTAL);
		timeline.addView(vline, paramvline);

		TextView timed =  new TextView(context);
		float textsize = (timed.getTextSize() / MyGlobal.scaledDensity) * MyGlobal.ScreenScale;
		timed.setTextSize(textsize);
		timed.setBackgroundResource(R.drawable.shape_circle);
		timed.setGravity(Gravity.CENTER);
		timed.setTextColor(getResources().getColor(R.color.mau_white));

		// Time is scaled from seconds to milliseconds. The span is measured against the current
		// time with one-second resolution and abbreviated units.
		String timeAgo = (String) DateUtils.getRelativeTimeSpanString(
				new Date(activityItem.Time * 1000).getTime(),
				new Date().getTime(), 1000, DateUtils.FORMAT_ABBREV_RELATIVE);
		timed.setText(Html.fromHtml("<small>" + timeAgo + "</small>"));
		timed.setPadding(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp);
		RelativeLayout.LayoutParams paramTimed = new RelativeLayout.LayoutParams(12 * MyGlobal.fivedp, 12*MyGlobal.fivedp);
		paramTimed.addRule(RelativeLayout.CENTER_VERTICAL);
		timeline.addView(timed, paramTimed);

		LinearLayout.LayoutParams paramTimeLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramTimeLine.setMargins(MyGlobal.fivedp, 0, 0, 0);
		addView(timeline, paramTimeLine);

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.ic_arrow);
		LinearLayout.LayoutParams paramArrow = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramArrow.gravity = Gravity.CENTER_VERTICAL;
		addView(arrow, paramArrow);
		
		RelativeLayout activity = new RelativeLayout(context);
		// Shares the RelativeLayout with tv and is centered the same way, so the click handler
		// shows one or the other in the same place.
		final SmoothProgressBar progressBar = new SmoothProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams baritem = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		baritem.addRule(RelativeLayout.CENTER_VERTICAL);
		activity.addView(progressBar, baritem);
		
		final TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.border_timeline);
		textsize = (tv.getTextSize() / MyGlobal.scaledDensity) * MyGlobal.ScreenScale;
		tv.setTextSize(textsize);
		// Types 201, 203, 204, 205, 206 and 208 get a fixed message around the item title. Any
		// other type shows String_Related followed by a revisit link.
		final Item itemObj = new Gson().fromJson(activityItem.ItemId_Related, Item.class);
		if(itemObj.type == 201){
			tv.setText(MyFunc.fromHtml(context.getString(R.string.learned) + " <b>" + itemObj.title + "</b> flashcards <font color='" + primaryDarkHex + "'><u><small>try again</small></u></font>"));
		}else if(itemObj.type == 203){
			tv.setText(MyFunc.fromHtml("Played Matching game of <b>" + itemObj.title + "</b> flashcards <font color='" + primaryDarkHex + "'> <u><small>try again</small></u></font>"));
		}else if(itemObj.type == 204){
			tv.setText(MyFunc.fromHtml("Played True/False game of <b>" + itemObj.title + "</b> flashcards" + "<font color='" + primaryDarkHex + "'> <u><small>try again</small></u></font>"));
		}else if(itemObj.type == 205){
			tv.setText(MyFunc.fromHtml("Played Multiple Choice game of <b>" + itemObj.title + "</b> flashcards <font color='" + primaryDarkHex + "'> <u><small>try again</small></u></font>"));
		}else if(itemObj.type == 206){
			tv.setText(MyFunc.fromHtml("Played Written game of <b>" + itemObj.title + "</b> flashcards <font color='" + primaryDarkHex + "'><u><small>try again</small></u></font>"));
		}else if(itemObj.type == 208){
			tv.setText(MyFunc.fromHtml("Played Hangman game of <b>" + itemObj.title + "</b> flashcards <font color='" + primaryDarkHex + "'><u><small>try again</small></u></font>"));
		}else{
			tv.setText(Html.fromHtml(activityItem.String_Related + "<font color = '" + primaryDarkHex + "'> <u> <small> " + context.getString(R.string.revisit)+ "</small ></u></font> "));
		}
		// Passes the row itself, so a tap anywhere on it, not only on the text, starts the
		// transition.
		setClick(progressBar, tv,  itemObj, HistoryAdapterView.this);
		tv.setMinimumHeight(10 * MyGlobal.fivedp);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, MyGlobal.fivedp, 2 * MyGlobal.fivedp);
		RelativeLayout.LayoutParams tvitem = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvitem.addRule(RelativeLayout.CENTER_VERTICAL);
		tvitem.setMargins(0, 0, 2 * MyGlobal.fivedp, 0);
		activity.addView(tv, tvitem);
		
		
		
		LinearLayout.LayoutParams paramID = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(activity, paramID);

	}
	/**
	 * Installs the tap handler on rl. The context must be an Activity, because the restore step
	 * casts it to post back to the UI thread.
	 */
	void setClick(final SmoothProgressBar pb, final TextView tv, final Item item, LinearLayout rl) {
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits half a second with the progress bar showing before the
							// activity is started.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						MyFunc func = new MyFunc(context);
						context.startActivity(func.getIntent(item, true));
						try {
							// After one more second the text is restored and the bar hidden, so
							// the row is back to its normal look.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
							}
						});
					}
				}).start();
			}
		});
	}

}
