/*
 * Builds the placeholder shown in place of a card, offering an add-more action that asks
 * DrasavikFragment to load more cards. A tap sets mark to 1 on the entry, swaps the button for the
 * loading indicator and calls addMoreCards. A card rebuilt from an entry already marked starts in
 * that loading state. The back side is the question back-side layout, returned as inflated.
 */
package drasavik;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.worldnews.newslib.R;

import entity_display.MLearningfeed;

public class LFNoCard extends CardLayout {
	DrasavikFragment mDrasavikFragment;
	Context context;
	public LFNoCard(final MLearningfeed mLearningfeed, Context context, final DrasavikFragment mDrasavikFragment) {
		super(context,mLearningfeed);
		this.mDrasavikFragment = mDrasavikFragment;
		this.context = context;
		ViewGroup v = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_add_card, null);
		final View progressBar = v.findViewById(R.id.progressBar);
		final View tvAddMore = v.findViewById(R.id.tvAddMore);
		tvAddMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mark is set first, so a card rebuilt from this entry shows the indicator instead
				// of offering the button again.
				mLearningfeed.mark = 1;
				tvAddMore.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				mDrasavikFragment.addMoreCards();
			}
		});
		// mark == 1: more cards are already being loaded
		if(mLearningfeed.mark==1){
			tvAddMore.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		// Full width with content height; setGravity centers the inflated view inside this card.
		LinearLayout.LayoutParams flash = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		this.setGravity(Gravity.CENTER);
		addView(v,flash);
	}

	@Override
	public View getBackSide() {
		// Relies on the context field set in the constructor.
		ViewGroup v = (ViewGroup) ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_drasavik_question_backside, null);
		return v;
	}

	@Override
	public void readCard(String _str, ImageView btnTTS) {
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

}
