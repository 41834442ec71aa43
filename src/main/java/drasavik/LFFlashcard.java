/*
 * Builds a two-sided flashcard: the front shows the definition and an optional image, and the back
 * shows the term with buttons to record whether the user got it or missed it. The constructor
 * inflates the front into llCard. It then looks up the card's Set by setID; readCard later uses
 * that set's term language as the Locale for checkTTS. getBackSide inflates the back, wires both
 * buttons to choose, and stores btnCorrect, btnWrong and tvResult, so choose depends on
 * getBackSide having run first. setParentView reveals the btnTTS button in the parent.
 */
package drasavik;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.SetsHandler;

import entity.Set;

import entity_display.MLearningfeed;

import java.util.Locale;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

public class LFFlashcard extends CardLayout {

	/**
	 * Assigned only in getBackSide and read by choose, so they stay null until the back side is
	 * built.
	 */
	private View btnCorrect, btnWrong;
	private MLearningfeed mLearningfeed;
	private Context context;
	/**
	 * Loaded once at the end of the constructor; readCard takes the term language from it.
	 */
	private Set cardSet;
	private TextView tvResult;
	private HoloCircularProgressBar pb;
	private ImageView img_card;
	public LFFlashcard(final MLearningfeed mLearningfeed,
			Context context) {
		super(context, mLearningfeed);
		this.mLearningfeed = mLearningfeed;
		this.context = context;

		ViewGroup v = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.view_drasavik_flashcard_frontside, null);
		img_card = (ImageView) v.findViewById(R.id.img_card);
		pb = (HoloCircularProgressBar) v.findViewById(R.id.pb);
		pb.start_run(500);
		TextView tvDefinition = (TextView) v.findViewById(R.id.tvDef);
		// Lets the definition scroll inside its bounds. Outside reading view the size is rescaled:
		// getTextSize returns pixels and setTextSize takes sp, so 32 px at scaledDensity 2 and
		// ScreenScale 1 gives 32*1.2/2 = 19.2 sp.
		tvDefinition.setMovementMethod(ScrollingMovementMethod.getInstance());
		// 2 = reading view
		if(mLearningfeed.displayOn != 2)
		tvDefinition.setTextSize(tvDefinition.getTextSize() * 1.2f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);
	
			// Both image and its URL must be non-null to show the image; otherwise the image view
			// is removed from layout with GONE.
			if (mLearningfeed.image!=null&&mLearningfeed.image.getUrl() != null) {
				img_card.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
				ImageLoader mImageLoader = new ImageLoader(context, pb);
				mImageLoader
						.DisplayImage(mLearningfeed.image.getUrl(), img_card);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// params2 pins the definition to the top, but the next call replaces it with plain
				// match-width, wrap-height params, so no alignment rule stays in effect.
				tvDefinition.setLayoutParams(params2);
				tvDefinition
						.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
			} else {
				img_card.setVisibility(View.GONE);
			}
		// A blank or whitespace-only definition hides the text view; def must be non-null since
		// trim is called on it.
		if(mLearningfeed.def.trim().equals("")){
			tvDefinition.setVisibility(View.GONE);
		}else{
			tvDefinition.setText(mLearningfeed.def);
			tvDefinition.setVisibility(View.VISIBLE);
		}

		// Full width and the inherited cardHeight; the same params serve the inflated view and
		// llCard itself.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, cardHeight);
		llCard.addView(v, params);


		addView(llCard, params);
		cardSet = new SetsHandler(context).getByID(mLearningfeed.setID);
	}

	// suggestID: 1 = got it, 2 = missed; 4 is the flashcard quiz type
	private void choose(final int suggestID, final MLearningfeed mlearningfeed) {
		// Either answer hides both buttons, so an answer is given once per back side; any other
		// suggestID changes nothing.
		if (suggestID == 1) {
			btnCorrect.setVisibility(View.GONE);
			btnWrong.setVisibility(View.GONE);
		} else if (suggestID == 2) {
			btnCorrect.setVisibility(View.GONE);
			btnWrong.setVisibility(View.GONE);
		} 

		// GOT IT is tinted with the primary color and reported as true; MISSED keeps the default
		// color and is reported as false, both for this item's ID.
		if (suggestID == 1) {
			tvResult.setText("GOT IT");
			tvResult.setTextColor(new MyFunc(context).getPrimaryColor());
			new MyFunc(context).answer(true,mlearningfeed.ItemID,4,false);
		} else if (suggestID == 2) {
			tvResult.setText("MISSED");
			new MyFunc(context).answer(false,mlearningfeed.ItemID,4,false);
		} 
	}

	@Override
	public View getBackSide() {
		ViewGroup v = (ViewGroup) ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.view_drasavik_flashcard_backside, null);
		btnWrong = v.findViewById(R.id.btnWrong);
		btnCorrect = v.findViewById(R.id.btnCorrect);
		// The listeners use the field mLearningfeed, so a tap always answers for this card's own
		// item.
		btnWrong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				choose(2, mLearningfeed);
			}
		});
		btnCorrect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				choose(1, mLearningfeed);
			}
		});
		tvResult = (TextView) v.findViewById(R.id.tvResult);
		// Same px-to-sp rescale with a 1.3 factor: 40 px at scaledDensity 2 and ScreenScale 1
		// becomes 26 sp.
		tvResult.setTextSize(tvResult.getTextSize() * 1.3f / MyGlobal.scaledDensity
				* MyGlobal.ScreenScale);
		TextView tvTerm = (TextView) v.findViewById(R.id.tvTerm);
		tvTerm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Asks the grandparent to stop intercepting touches so the term can scroll;
				// returning false still lets the text view handle the event.
				v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// Outside reading view the term gets a 1.4 factor, larger than the definition's 1.2.
		if(mLearningfeed.displayOn != 2)
		tvTerm.setTextSize(tvTerm.getTextSize() * 1.4f / MyGlobal.scaledDensity
				* MyGlobal.ScreenScale);
		tvTerm.setMovementMethod(ScrollingMovementMethod.getInstance());

		tvTerm.setText(mLearningfeed.term);

		return v;

	}

	@Override
	public void readCard(final String _str, final ImageView btnTTS) {
		// The Locale comes from the set's term language, so speech uses the language the terms are
		// written in.
		checkTTS(_str, new Locale(cardSet.getLang_terms()), btnTTS);
	}

	@Override
	public void start() {
	}

	@Override
	public void release() {
	}

	@Override
	public void setParentView(View parent) {
		// The parent must contain a btnTTS view; this card shows it so the term can be read
		// through readCard.
		parent.findViewById(R.id.btnTTS).setVisibility(View.VISIBLE);
	}

	@Override
	public void updateBackSide() {
	}
}
