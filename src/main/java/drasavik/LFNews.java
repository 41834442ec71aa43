/*
 * Builds a news card that shows only the entry's thumbnail and description, hiding the title, date
 * and divider of the shared news layout. Tapping the card opens the entry's URL in a dialog
 * through MyFunc. That dialog request is tagged with type 101 and the current module position of
 * the hosting ParentActivity. readCard passes a null Locale to checkTTS. The back side is inflated
 * from the article back-side layout and left as inflated, since updateBackSide does nothing.
 */
package drasavik;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.worldnews.newslib.R;

import entity_display.MLearningfeed;

import json.Item;

import others.ImageLoader;
import others.MyFunc;

public class LFNews extends CardLayout {
	
	public LFNews(final MLearningfeed mLearningfeed, final Context context) {
		super(context, mLearningfeed);
		ViewGroup v = (ViewGroup) ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_news2,
				null);
		View vLine = v.findViewById(R.id.vLine);
		// The divider keeps its space (INVISIBLE) while title and date are removed from layout
		// (GONE).
		vLine.setVisibility(View.INVISIBLE);
		View tvTitle = v.findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.GONE);
		View tvDateTime = v.findViewById(R.id.tvDateTime);
		tvDateTime.setVisibility(View.GONE);

		ImageLoader mImageLoader = new ImageLoader(context,
				R.drawable.img_holder, null);
		ImageView imgThumbnail = (ImageView) v.findViewById(R.id.imgThumbnail);
		mImageLoader.DisplayImage(mLearningfeed.imgLink, imgThumbnail);

		TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
		tvContent.setText(mLearningfeed.ItemDescription);

		// Match-parent on both axes instead of cardHeight; the same params are reused for llCard.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		llCard.addView(v, params1);

		// 2 = reading view
		if(mLearningfeed.displayOn==2){
			llCard.setBackgroundColor(Color.WHITE);
		}
		addView(llCard, params1);
		// Opens the article in a web view dialog (type 101)
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Item mItem = new Item();
				// The URL travels to the dialog in the keyword field.
				mItem.keyword = ((MLearningfeed) mLearningfeed).url;
				// The context must be a ParentActivity, or this cast throws ClassCastException on
				// tap.
				mItem.position = ((ParentActivity)context).module.position;
				mItem.type = 101;
				new MyFunc(context).popUpDialogFragment(mItem, true, null);
			}
		});
	}

	@Override
	public View getBackSide() {
		// Uses the inherited context, since this class keeps no context field of its own.
		ViewGroup v = (ViewGroup) ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_drasavik_article_backside, null);

		tvInfo = (TextView) v.findViewById(R.id.tvInfo);

		return v;
	}

	@Override
	public void readCard(String _str, ImageView btnTTS) {
		// Passes a null Locale, unlike the flashcard, which passes its set's term language.
		checkTTS(_str, null, btnTTS);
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

	@Override
	public void updateBackSide() {
	}

	TextView tvInfo;
}
