/*
 * Runs a true/false quiz over the terms of one set: each round shows a definition, with an
 * optional image, next to a term that is either the matching one or another term from the list,
 * and the player says whether they match. onCreateView wires the views, loads the terms and calls
 * createGame to set up the first round. The true/false buttons call userChoose, which flips the
 * card and, when the flip ends, scores the answer and reveals the real term. Tapping the result
 * panel starts the next round. Round, index and answer state sit in fields shared by these
 * methods, while lives, score, percent and endGame are inherited.
 */
package fragment.game_fragment;

import activity.MainActivity;
import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity.Term;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class TrueFalseGameFragment extends AbsGameFragment {
	private Context context;
	private ArrayList<MTerms> list;

	/**
	 * views
	 */
	private ImageView img_card;
	private HoloCircularProgressBar pb;
	private TextView tvTerm, tvTerm2, tvDef, tvResult, tvResultHint;
	private Button btnTrue, btnFalse;
	private ImageView btnFlip1, btnFlip2;
	private RelativeLayout rlResult;
	private ViewAnimator viewAnimator;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_truefalsegame, container, false);

		// tvEnd, btnEnd and llGame are inherited fields, not declared in this class.
		tvEnd = (TextView) root.findViewById(R.id.tvEnd);
		btnEnd = (Button) root.findViewById(R.id.btnEnd);
		llGame = (LinearLayout) root.findViewById(R.id.llGame);
		btnEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarting resets round, score and lives only; i, totalTried and totalMissed
				// keep their values, so play resumes at the next list entry.
				round = 1;
				numCorrect = 0;
				life = 3;
				createGame();
				llGame.setVisibility(View.VISIBLE);
				((ParentActivity) context).supportInvalidateOptionsMenu();
			}
		});

		viewAnimator = (ViewAnimator) root.findViewById(R.id.viewFlipper);
		btnFlip1 = (ImageView) root.findViewById(R.id.btnFlip1);
		btnFlip2 = (ImageView) root.findViewById(R.id.btnFlip2);
		btnFlip1.setOnClickListener(flipListen);
		btnFlip2.setOnClickListener(flipListen);
		viewAnimator.setOnClickListener(flipListen);

		tvTerm = (TextView) root.findViewById(R.id.tvTerm);
		// getTextSize is in pixels and setTextSize(float) takes sp, so dividing by
		// MyGlobal.scaledDensity converts back before scaling; e.g. 20 px, scaledDensity 2 and
		// ScreenScale 1 give 20*1.5/2 = 15 sp.
		tvTerm.setTextSize(tvTerm.getTextSize() * 1.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		tvTerm.setMovementMethod(new ScrollingMovementMethod());

		tvTerm2 = (TextView) root.findViewById(R.id.tvTerm2);
		tvTerm2.setTextSize(tvTerm2.getTextSize() * 1.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		tvTerm2.setMovementMethod(new ScrollingMovementMethod());

		tvDef = (TextView) root.findViewById(R.id.tvDef);
		tvDef.setMovementMethod(new ScrollingMovementMethod());
		tvDef.setTextSize(tvDef.getTextSize() * 1.2f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		img_card = (ImageView) root.findViewById(R.id.img_card);
		pb = (HoloCircularProgressBar) root.findViewById(R.id.pb);
		pb.start_run(500);

		btnTrue = (Button) root.findViewById(R.id.btnTrue);
		btnFalse = (Button) root.findViewById(R.id.btnFalse);

		rlResult = (RelativeLayout) root.findViewById(R.id.rlResult);
		tvResult = (TextView) root.findViewById(R.id.tvResult);
		tvResultHint = (TextView) root.findViewById(R.id.tvResultHint);
		tvResult.setTextSize(tvResult.getTextSize() * 2.4f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		btnTrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userChoose(true);
			}
		});
		btnFalse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userChoose(false);
			}
		});
		rlResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createGame();
			}
		});

		// Loads the set's terms whose mark is at most 1, in random SQL order; the stable sort then
		// orders them by MTerms' comparison, and terms that compare equal keep that random order.
		list = new TermsHandler(context).getAllBy("SetsID=? and mark<=?",
				new String[] { item.keyword + "", "1" }, "Random()");
		// A win needs as many correct answers as there are terms.
		totalRound = list.size();
		Collections.sort(list);
		createGame();
		return root;
	}

	/**
	 * Index of the current term; starting at -1 lets the first createGame step it to 0.
	 */
	private int i = -1;
	private boolean currentAnswer = true;
	private boolean allowFlip = false;

	private int round = 1;
	private int totalRound = 0;

	private void createGame() {
		// The round counter is shown in the title only when the host is not MainActivity.
		if (!(context instanceof MainActivity)) {
			((ParentActivity) context).setTitle(round + "/" + totalRound);
		}
		btnFalse.setEnabled(list.size() > 0);
		btnTrue.setEnabled(list.size() > 0);
		// Clearing both animations makes setDisplayedChild(0) jump straight back to the front face
		// without playing a flip.
		viewAnimator.setInAnimation(null);
		viewAnimator.setOutAnimation(null);
		viewAnimator.setDisplayedChild(0);

		allowFlip = false;// User should choose true/false first before turning the card
		btnFlip1.setVisibility(View.INVISIBLE);
		btnFlip2.setVisibility(View.INVISIBLE);
		tvTerm.setVisibility(View.INVISIBLE);

		i++;
		// Wrapping to 0 makes the list cycle when more rounds are played than there are terms.
		if (i >= list.size()) {
			i = 0;
		}
		btnFalse.setVisibility(View.VISIBLE);
		btnTrue.setVisibility(View.VISIBLE);
		// With an empty list no term text is set, and the true/false buttons stay visible but
		// disabled.
		if (list.size() > 0) {
			final MTerms term = list.get(i);
			tvTerm.setText(term.getTerm());

			// With an image, the definition spans the width at the top; without one, it is
			// centred.
			if (term.getImage() != null && term.getImage().getUrl() != null) {
				img_card.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
				new ImageLoader(context, R.drawable.img_holder, pb).DisplayImage(term.getImage().getUrl(), img_card);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				tvDef.setLayoutParams(lp);
				img_card.setPadding(MyGlobal.fivedp * 2, 0, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2);
			} else {
				img_card.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvDef.setLayoutParams(lp);
			}

			// A blank definition hides the text and gives the image equal padding on all sides.
			if (term.getDefinition().trim().equals("")) {
				tvDef.setVisibility(View.GONE);
				img_card.setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2);
			} else {
				tvDef.setText(term.getDefinition());
				tvDef.setVisibility(View.VISIBLE);
			}

			float lotery = new Random().nextFloat();
			int randomIndex = 0;
			// Half the time the shown term is the real one. Otherwise lotery is below 0.5, so
			// randomIndex falls in the first half of the list; e.g. 10 terms and lotery 0.37 give
			// index 3. That index is the true term only if it equals i, and with a single term it
			// always does.
			if (lotery < 0.5) {
				randomIndex = (int) (lotery * list.size());
				if (randomIndex == i) {
					currentAnswer = true;
				} else {
					currentAnswer = false;
				}
			} else {
				currentAnswer = true;
			}
			if (currentAnswer == true) {
				showTerm(term);
			} else {
				showTerm(list.get(randomIndex));
			}
		}
	}

	/**
	 * Fills only the term shown while the player decides; tvTerm, hidden until the answer, holds
	 * the real one.
	 */
	private void showTerm(Term myTerm) {
		tvTerm2.setText(myTerm.getTerm());
	}

	/**
	 * Shared by both flip icons and the card itself; taps are ignored until an answer has been
	 * given.
	 */
	private View.OnClickListener flipListen = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (allowFlip) {
				AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
			}
		}
	};
	private int totalTried = 0, totalMissed = 0;

	private void userChoose(final boolean choose) {
		// Disabling both buttons first stops a second tap from scoring the same round twice.
		btnFalse.setEnabled(false);
		btnTrue.setEnabled(false);
		totalTried++;
		AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
		// The listener goes on the in-animation that flipTransition has just set, so the result is
		// shown only once the card has turned.
		viewAnimator.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btnFalse.setVisibility(View.INVISIBLE);
				btnTrue.setVisibility(View.INVISIBLE);
				tvTerm.setVisibility(View.VISIBLE);
				allowFlip = true;
				btnFlip1.setVisibility(View.VISIBLE);
				btnFlip2.setVisibility(View.VISIBLE);
				// A correct answer also reveals the flip icons, records the answer through MyFunc
				// and may end the game with a win. round then advances, and the result panel's
				// click builds the next round.
				if (currentAnswer == choose) {
					tvResult.setText(getString(R.string.correct).toUpperCase());
					numCorrect++;
					new MyFunc(context).answer(true, list.get(i).ItemID, 4);
					rlResult.setBackgroundColor(new MyFunc(context).getPrimaryColor());
					tvResult.setTextColor(Color.WHITE);
					tvResultHint.setTextColor(Color.WHITE);
					if (round >= totalRound) {
						endGame(getString(R.string.you_win));
					}
					round++;
				} else {
					tvResult.setText(getString(R.string.wrong).toUpperCase());
					tvResult.setTextColor(ContextCompat.getColor(context, R.color.mau_darkslategray));
					tvResultHint.setTextColor(ContextCompat.getColor(context, R.color.mau_darkslategray));
					new MyFunc(context).answer(false, list.get(i).ItemID, 4);
					rlResult.setBackgroundColor(ContextCompat.getColor(context, R.color.mau_silver));

					// Lives are checked only after chooseWrong has run.
					chooseWrong();
					totalMissed++;
					if (life <= 0) {
						endGame(context.getString(R.string.game_over));
					}
				}
				// Miss rate as a whole percent, set once at least 4 answers have been given;
				// integer division truncates, so 1 miss in 6 gives 16.
				if (totalTried >= 4) {
					percent = totalMissed * 100 / totalTried;
				}
				((ParentActivity) context).supportInvalidateOptionsMenu();
			}
		});
	}
}
