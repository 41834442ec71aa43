/*
 * Builds a single-view flashcard whose content sits in a ViewAnimator that is flipped in place by
 * tapping, instead of using a separate back side. The constructor inflates the layout, scales the
 * text, and places the optional image with padding that depends on whether a definition exists. It
 * then sizes the animator and the root to the card height. The click listener animates the flip
 * and flags the feed entry as read. getBackSide returns null and the other overrides do nothing,
 * so all state lives in the inflated view.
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
import android.widget.ViewAnimator;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity_display.MLearningfeed;

import others.HoloCircularProgressBar;
import others.ImageLoader;

public class LFFlashcard_Flip extends CardLayout {

	private MLearningfeed mLearningfeed;
	private HoloCircularProgressBar pb;
	private ImageView img_card;
	/**
	 * Target of flipListen; a tap anywhere on it triggers the flip.
	 */
	private ViewAnimator viewAnimator;

	public LFFlashcard_Flip(final MLearningfeed mLearningfeed,
			final Context context) {
		super(context, mLearningfeed);
		this.mLearningfeed = mLearningfeed;
		ViewGroup v = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_flashcard_lf_flip, null);

		viewAnimator = (ViewAnimator) v.findViewById(R.id.viewFlipper);
		// flipListen is a field initializer, so it is already set when the constructor body runs
		// and is not null here.
		viewAnimator.setOnClickListener(flipListen);

		img_card = (ImageView) v.findViewById(R.id.img_card);
		pb = (HoloCircularProgressBar) v.findViewById(R.id.pb);
		pb.start_run(500);
		
		TextView tvTerm = (TextView) v.findViewById(R.id.tvTerm);
		tvTerm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Stops the grandparent from intercepting touches so the term scrolls on its own;
				// false leaves the event to the text view.
				v.getParent().getParent()
						.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		TextView tvDefinition = (TextView) v.findViewById(R.id.tvDef);
		// 2 = reading view
		if(mLearningfeed.displayOn != 2)
		tvTerm.setTextSize(tvTerm.getTextSize() * 1.4f / MyGlobal.scaledDensity
				* MyGlobal.ScreenScale);
		// Term and definition are rescaled only outside reading view, by 1.4 and 1.2: a 28 px term
		// at scaledDensity 2 and ScreenScale 1 becomes 28*1.4/2 = 19.6 sp.
		tvTerm.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvDefinition.setMovementMethod(ScrollingMovementMethod.getInstance());
		if(mLearningfeed.displayOn != 2)
		tvDefinition.setTextSize(tvDefinition.getTextSize() * 1.2f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		tvTerm.setText(mLearningfeed.term);
		// Image and URL must both be non-null; otherwise the image view is removed from layout.
		if (mLearningfeed.image!=null&&mLearningfeed.image.getUrl() != null) {
			img_card.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			ImageLoader mImageLoader = new ImageLoader(context, pb);
			mImageLoader.DisplayImage(mLearningfeed.image.getUrl(), img_card);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tvDefinition.setLayoutParams(params2);
			// With an image, it gets side and bottom padding of two fivedp units but none on top,
			// and the definition's top-aligned params are then replaced by plain ones.
			img_card.setPadding(MyGlobal.fivedp*2, 0, MyGlobal.fivedp*2, MyGlobal.fivedp*2);
			tvDefinition
					.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			img_card.setVisibility(View.GONE);
		}
		// With no definition the image is padded on all four sides, overriding the top-less
		// padding set above; this order matters.
		if(mLearningfeed.def.trim().equals("")){
			tvDefinition.setVisibility(View.GONE);
			img_card.setPadding(MyGlobal.fivedp*2, MyGlobal.fivedp*2, MyGlobal.fivedp*2, MyGlobal.fivedp*2);
		}else{
			tvDefinition.setText(mLearningfeed.def);
			tvDefinition.setVisibility(View.VISIBLE);
		}
		// Both the animator and the inflated root take cardHeight; the root is added directly
		// rather than through llCard.
		viewAnimator.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, cardHeight));
		addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				cardHeight));


	}

	
	// Flips the card on tap and marks it as read
	private View.OnClickListener flipListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips on every tap; isRead is set on the in-memory entry and never cleared here.
			AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.LEFT_RIGHT);
			mLearningfeed.isRead = true;
		}
	};
	@Override
	public View getBackSide() {
		// No separate back side, since both faces live inside the animator.
		return null;
	}

	 @Override
	 public void readCard(final String _str, final ImageView btnTTS) {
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
	 public void updateBackSide() {}
}
