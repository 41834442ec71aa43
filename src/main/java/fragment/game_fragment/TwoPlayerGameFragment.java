/*
 * A two-player true/false quiz on one screen, built from the terms of one set loaded in random
 * order. Each round shows a definition and a term to both players; the term is either the real one
 * or another term from the list, and the first player to tap true or false takes the round. The
 * Start buttons lead to startRound, which resets state and calls createGame. createGame either
 * ends the game or animates the progress bar on a background thread and then posts createView.
 * Each answer goes through userChoose, which scores it and calls createGame again, so these
 * methods loop until one player reaches the target score.
 */
package fragment.game_fragment;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity.Term;

import entity_display.MTerms;

import fragment.AbsTabFragment;

import java.util.ArrayList;
import java.util.Random;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import ui.SmoothProgressBar;

/**
 * Round state lives in the fields below and is shared by the click handlers and by the runnables
 * that the animation thread posts to the main thread.
 */
public class TwoPlayerGameFragment extends AbsTabFragment {

	/**
	 * Terms of the current set; the order comes from the query and is fixed for the fragment's
	 * lifetime, so a restart replays the same sequence.
	 */
	private ArrayList<MTerms> list;
	/**
	 * Read by the animation thread but incremented only inside runnables posted to the main
	 * thread.
	 */
	private int progress = 0;
	private TermsHandler mTermsHandler;
	private Handler mHandler;
	/**
	 * Index in list of the term for the next round; createView advances it once per round.
	 */
	private int i = 0;
	/**
	 * True when the shown term belongs to the shown definition, so the right answer is "true".
	 */
	private boolean currentAnswer = true;
	/**
	 * The real term of the current round, written back into the term views after a round where a
	 * different term was shown.
	 */
	private String Correct = "";

	private int score1 = 0;
	private int score2 = 0;
	/**
	 * Points needed to win, not the number of rounds played.
	 */
	private int totalRound = 0;

	private ImageView hiddenImage;
	private ImageView imgView1;
	private ImageView imgView2;
	/* Views for Player 1 */
	private TextView tvIntro1;
	private TextView tvTerm1;
	private TextView tvDef1;
	private HoloCircularProgressBar pb1;
	private Button btnTrue1;
	private Button btnFalse1;
	private TextView tvScore1;
	private TextView tvResult1;
	private Button btnStart1;
	/* Views for Player 2 */
	private TextView tvIntro2;
	private TextView tvTerm2;
	private TextView tvDef2;
	private HoloCircularProgressBar pb2;
	private Button btnTrue2;
	private Button btnFalse2;
	private TextView tvScore2;
	private TextView tvResult2;
	private Button btnStart2;

	// End game screen
	private LinearLayout llEndScreen;
	private SmoothProgressBar smoothProgressBar;

	/**
	 * Builds the views, loads the terms and sets totalRound, but starts no round; play begins when
	 * either Start button is tapped.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View rootView = inflater.inflate(
				R.layout.fragment_twoplayergame, container,
				false);

		hiddenImage = new ImageView(context);

		smoothProgressBar = (SmoothProgressBar) rootView
				.findViewById(R.id.pb);
		smoothProgressBar.setIndeterminate(false);
		// The primary-colour rectangle is wrapped in a horizontal ClipDrawable with centre
		// gravity, so the progress bar fills outward from the middle.
		ShapeDrawable mDrawable = new ShapeDrawable();
		mDrawable.setShape(new RectShape());
		mDrawable.getPaint().setColor(new MyFunc(context).getPrimaryColor());
		android.graphics.drawable.ClipDrawable mProgressDrawable = new android.graphics.drawable.ClipDrawable(
				mDrawable, Gravity.CENTER, android.graphics.drawable.ClipDrawable.HORIZONTAL);
		smoothProgressBar.setProgressDrawable(mProgressDrawable);

		llEndScreen = (LinearLayout) rootView
				.findViewById(R.id.llEndScreen);
		mTermsHandler = new TermsHandler(context);
		list = mTermsHandler.getAllBy(
				"SetsID=?",
				new String[] { item.keyword }, "Random()");
		// Half the term count, rounded up: 7 terms gives 4, and 8 terms also gives 4. A win needs
		// totalRound points, and each round gives exactly one point, so at most 2*totalRound-1
		// rounds are played (7 for both examples). That never exceeds the list size, which keeps i
		// within the list in createView.
		totalRound = (list.size() + 1) / 2;
		mHandler = new Handler();

		initPlayer1(rootView);
		initPlayer2(rootView);

		final String str = String.format(
				getString(R.string.try_your_best_to_answer), list
						.size());
		tvIntro1.setText(MyFunc.fromHtml(str));
		tvIntro2.setText(MyFunc.fromHtml(str));

		return rootView;
	}

	/**
	 * Resets scores, the index and the intro styling left by the previous result, hides the
	 * round's views and the end screen, then hands over to createGame. It is the only place scores
	 * and i return to zero.
	 */
	void startRound() {
		tvIntro1.setTextColor(getResources().getColor(R.color.mau_black));
		tvIntro2.setTextColor(getResources().getColor(R.color.mau_black));

		tvIntro1.setBackgroundColor(Color.WHITE);
		tvIntro2.setBackgroundColor(Color.WHITE);

		final String str = String.format(
				getString(R.string.try_your_best_to_answer), list
						.size());
		tvIntro1.setText(MyFunc.fromHtml(str));
		tvIntro2.setText(MyFunc.fromHtml(str));
		btnStart1.setText(getString(R.string.try_again));
		btnStart2.setText(getString(R.string.try_again));

		llEndScreen.setVisibility(android.view.View.INVISIBLE);
		score1 = 0;
		score2 = 0;
		tvScore1.setText(MyFunc.fromHtml(score1 + "<font color="
				+ "'#bbbbbb'" + "><small><small><small>/" + totalRound
				+ "</small></small></small></font>"));
		tvScore2.setText(MyFunc.fromHtml(score2 + "<font color="
				+ "'#bbbbbb'" + "><small><small><small>/" + totalRound
				+ "</small></small></small></font>"));
		i = 0;

		tvTerm1.setTextColor(ContextCompat.getColor(context,
				R.color.mau_black));
		tvTerm2.setTextColor(ContextCompat.getColor(context,
				R.color.mau_black));

		tvDef1.setVisibility(android.view.View.INVISIBLE);
		tvDef2.setVisibility(android.view.View.INVISIBLE);
		tvTerm1.setVisibility(android.view.View.INVISIBLE);
		tvTerm2.setVisibility(android.view.View.INVISIBLE);

		btnFalse1.setVisibility(android.view.View.INVISIBLE);
		btnTrue1.setVisibility(android.view.View.INVISIBLE);
		imgView1.setVisibility(ImageView.GONE);
		imgView2.setVisibility(ImageView.GONE);
		btnFalse2.setVisibility(android.view.View.INVISIBLE);
		btnTrue2.setVisibility(android.view.View.INVISIBLE);
		createGame();
	}

	public void initPlayer1(final View rootView) {
		btnStart1 = (Button) rootView
				.findViewById(R.id.btnStart1);
		// getTextSize is in pixels; dividing by scaledDensity turns it into sp for setTextSize,
		// before the factor and ScreenScale are applied. For example, 32px at scaledDensity 2 with
		// ScreenScale 1 becomes 16sp * 1.5 = 24sp.
		btnStart1.setTextSize(btnStart1.getTextSize() * 1.5f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		// Both Start buttons call startRound, so either player can start or restart the game for
		// both.
		btnStart1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startRound();
			}
		});

		tvIntro1 = (TextView) rootView
				.findViewById(R.id.tvIntro1);
		tvIntro1.setTextSize(tvIntro1.getTextSize() * 1.4f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		tvTerm1 = (TextView) rootView
				.findViewById(R.id.tvTerm1);
		tvTerm1.setTextIsSelectable(true);
		tvTerm1.setTextSize(tvTerm1.getTextSize() * 1.3f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		tvDef1 = (TextView) rootView
				.findViewById(R.id.tvDef1);
		tvDef1.setTextIsSelectable(true);
		tvDef1.setTextSize(tvDef1.getTextSize() * 1.1f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		imgView1 = (ImageView) rootView
				.findViewById(R.id.imgView1);
		pb1 = (HoloCircularProgressBar) rootView
				.findViewById(R.id.pb1);
		pb1.start_run(500);

		btnTrue1 = (Button) rootView
				.findViewById(R.id.btnTrue1);
		btnFalse1 = (Button) rootView
				.findViewById(R.id.btnFalse1);

		tvResult1 = (TextView) rootView
				.findViewById(R.id.tvResult1);
		tvResult1.setTextSize(tvResult1.getTextSize() * 1.6f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		// Each answer button passes the player number; the opponent's buttons take part in the
		// same race.
		btnTrue1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				userChoose(true, 1);
			}
		});
		btnFalse1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				userChoose(false, 1);
			}
		});

		tvScore1 = (TextView) rootView
				.findViewById(R.id.tvScore1);
		tvScore1.setTextSize(tvScore1.getTextSize() * 4f / MyGlobal.scaledDensity
				* MyGlobal.ScreenScale);

	}

	/**
	 * Mirrors initPlayer1 for the second player's half of the screen, with the same size factors
	 * and listeners but passing player 2.
	 */
	public void initPlayer2(final View rootView) {
		btnStart2 = (Button) rootView
				.findViewById(R.id.btnStart2);
		btnStart2.setTextSize(btnStart2.getTextSize() * 1.5f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		btnStart2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startRound();
			}
		});

		tvIntro2 = (TextView) rootView
				.findViewById(R.id.tvIntro2);
		tvIntro2.setTextSize(tvIntro2.getTextSize() * 1.4f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		tvTerm2 = (TextView) rootView
				.findViewById(R.id.tvTerm2);
		tvTerm2.setTextIsSelectable(true);
		tvTerm2.setTextSize(tvTerm2.getTextSize() * 1.3f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		tvDef2 = (TextView) rootView
				.findViewById(R.id.tvDef2);
		tvDef2.setTextIsSelectable(true);
		tvDef2.setTextSize(tvDef2.getTextSize() * 1.1f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		imgView2 = (ImageView) rootView
				.findViewById(R.id.imgView2);
		pb2 = (HoloCircularProgressBar) rootView
				.findViewById(R.id.pb2);
		pb2.start_run(500);

		btnTrue2 = (Button) rootView
				.findViewById(R.id.btnTrue2);
		btnFalse2 = (Button) rootView
				.findViewById(R.id.btnFalse2);

		tvResult2 = (TextView) rootView
				.findViewById(R.id.tvResult2);
		tvResult2.setTextSize(tvResult2.getTextSize() * 1.6f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);

		btnTrue2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				userChoose(true, 2);
			}
		});
		btnFalse2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				userChoose(false, 2);
			}
		});

		tvScore2 = (TextView) rootView
				.findViewById(R.id.tvScore2);
		tvScore2.setTextSize(tvScore2.getTextSize() * 4f / MyGlobal.scaledDensity
				* MyGlobal.ScreenScale);

	}

	/**
	 * Ends the game once a player reaches totalRound; otherwise it runs the pause between rounds.
	 * Scores rise by one per answer and are checked after each, so both scores can be equal here
	 * only when totalRound is 0 (an empty set). In that case the draw branch runs as soon as Start
	 * is tapped.
	 */
	private void createGame() {
		if ((score1 == totalRound) || (score2 == totalRound)) {
			// game over
			llEndScreen.setVisibility(android.view.View.VISIBLE);

			if (score1 == score2) {
				tvIntro1.setText(MyFunc.fromHtml(getString(R.string.draw)
						+ " " + score1 + "-" + score2));
				tvIntro2.setText(MyFunc.fromHtml(getString(R.string.draw)
						+ " " + score1 + "-" + score2));

			} else if (score1 > score2) {
				// Each player's view shows their own score first, so a 4-2 game reads "4-2" for
				// the winner and "2-4" for the loser.
				tvIntro1.setText(MyFunc.fromHtml(getString(R.string.win) + " "
						+ score1 + "-" + score2));
				tvIntro2.setText(MyFunc.fromHtml(getString(R.string.lose) + " "
						+ score2 + "-" + score1));

				tvIntro1.setTextColor(Color.WHITE);
				tvIntro1.setBackgroundColor(new MyFunc(context).getPrimaryColor());
				tvIntro2.setTextColor(Color.WHITE);
				tvIntro2.setBackgroundColor(getResources().getColor(
						R.color.mau_dimgrey));

			} else {
				tvIntro1.setText(MyFunc.fromHtml(getString(R.string.lose) + " "
						+ score1 + "-" + score2));
				tvIntro2.setText(MyFunc.fromHtml(getString(R.string.win) + " "
						+ score2 + "-" + score1));
				tvIntro1.setTextColor(Color.WHITE);
				tvIntro1.setBackgroundColor(getResources().getColor(
						R.color.mau_dimgrey));

				tvIntro2.setTextColor(Color.WHITE);
				tvIntro2.setBackgroundColor(new MyFunc(context).getPrimaryColor());
			}

		} else {

			// still remaining: animate the progress bar, then show the next round
			progress = 0;

			// The loop sleeps 25 ms per step, so the bar takes about 2.5 seconds to reach 100.
			// Because progress is only incremented on the main thread, the loop keeps posting
			// updates until those increments have taken it past 100.
			new Thread(new Runnable() {
				public void run() {

					while (progress <= 100) {

						mHandler.post(new Runnable() {
							public void run() {

								smoothProgressBar.setProgress(progress++);

							}
						});
						try {
							// Sleep for 25 milliseconds.
							Thread.sleep(25);
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}

					}

					mHandler.post(new Runnable() {
						public void run() {

							// The thread may finish after the fragment is detached; isAdded stops
							// createView from touching the views or resources then.
							if (isAdded()) {
								createView();
							}
						}
					});

				}
			}).start();

		}

	}

	/**
	 * Shows the term and the answer buttons for round i, fills the definitions, lays them out
	 * depending on whether the term has an image, then picks which term to display. Nothing
	 * happens for an empty list, but that case never gets here, because createGame ends the game
	 * first.
	 */
	private void createView() {

		tvTerm1.setTextColor(getResources().getColor(R.color.mau_black));
		tvTerm2.setTextColor(getResources().getColor(R.color.mau_black));

		tvTerm1.setVisibility(android.view.View.VISIBLE);
		tvTerm2.setVisibility(android.view.View.VISIBLE);

		btnFalse1.setVisibility(android.view.View.VISIBLE);
		btnTrue1.setVisibility(android.view.View.VISIBLE);
		imgView1.setVisibility(ImageView.GONE);
		imgView2.setVisibility(ImageView.GONE);
		btnFalse2.setVisibility(android.view.View.VISIBLE);
		btnTrue2.setVisibility(android.view.View.VISIBLE);

		if (list.size() > 0) {
			int Wrong;
			final MTerms item = list.get(i);
			Correct = item.getTerm();
			// A blank definition hides the definition views completely (GONE) rather than leaving
			// empty space.
			if (item.getDefinition().trim().equals("")) {
				tvDef1.setVisibility(android.view.View.GONE);
				tvDef2.setVisibility(android.view.View.GONE);
			} else {

				tvDef1.setText(item.getDefinition());
				tvDef1.setVisibility(android.view.View.VISIBLE);
				tvDef2.setText(item.getDefinition());
				tvDef2.setVisibility(android.view.View.VISIBLE);
			}

			// With an image, the progress bars and the two image views go to ImageLoader. The
			// definition is pinned to the top at full width; without an image it is centred in its
			// parent.
			if ((item.getImage() != null) && (item.getImage().getUrl() != null)) {
				pb1.setVisibility(android.view.View.VISIBLE);
				pb2.setVisibility(android.view.View.VISIBLE);

				final ImageLoader mImageLoader = new ImageLoader(context, pb1,
						pb2, imgView1, imgView2);
				mImageLoader.DisplayImage(item.getImage().getUrl(),
						hiddenImage);

				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				tvDef1.setLayoutParams(layoutParams);
				tvDef2.setLayoutParams(layoutParams);

			} else {

				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvDef1.setLayoutParams(layoutParams);
				tvDef2.setLayoutParams(layoutParams);

			}

			// Under half the time, show a random other term as the wrong answer
			final Random generator = new Random();
			float a = generator.nextFloat();
			int correctIndex = 0;
			if (a < 0.5) {

				// The candidate index is (int)(a * size) with a below 0.5, so it always falls in
				// the first half of the list. With 8 terms and a = 0.3 it is 2: in round 2 the
				// real term is shown, and in any other round term 2 is shown as a false pairing.
				correctIndex = (int) (a * list.size());
				if (correctIndex != i) {
					currentAnswer = false;
					Wrong = correctIndex;
				} else {
					currentAnswer = true;
					Wrong = correctIndex;
				}
			} else {

				currentAnswer = true;
				// Wrong is not used when currentAnswer is true; the assignment only gives the
				// variable a value on every path.
				Wrong = correctIndex;

			}

			if (currentAnswer)
				showTerm(item);
			else
				showTerm(list.get(Wrong));
			// Incremented after the term is chosen, so during the answer i already points at the
			// next round's term.
			i++;
		}
	}

	/**
	 * Writes the same text to both players so they always see an identical question.
	 */
	private void showTerm(final Term item) {
		tvTerm1.setText(item.getTerm());
		tvTerm2.setText(item.getTerm());

	}

	/**
	 * Scores the first tap of the round. Hiding all four buttons at once means the other player
	 * cannot answer the same round. A right answer gives the tapping player the point and a wrong
	 * one gives it to the opponent; either way exactly one score rises by one. The opponent's
	 * result view shows a face character instead of a word.
	 */
	private void userChoose(final boolean user_choosed_answer, final int player) {

		btnFalse1.setVisibility(android.view.View.INVISIBLE);
		btnTrue1.setVisibility(android.view.View.INVISIBLE);
		btnFalse2.setVisibility(android.view.View.INVISIBLE);
		btnTrue2.setVisibility(android.view.View.INVISIBLE);

		if (player == 1) {
			if (currentAnswer == user_choosed_answer) {
				tvResult1.setText(getString(R.string.correct).toUpperCase());
				score1++;
				tvResult2.setText("\u2639");

				new MyFunc(context).playsound(R.raw.correct);
				tvResult1.setBackgroundColor(new MyFunc(context).getPrimaryColor());
				tvResult2.setBackgroundColor(getResources().getColor(
						R.color.mau_dimgrey));

			} else {
				tvResult1.setText(getString(R.string.wrong).toUpperCase());
				tvResult2.setText("\u263a");
				score2++;
				new MyFunc(context).playsound(R.raw.wrong);

				tvResult1.setBackgroundColor(getResources().getColor(
						R.color.mau_dimgrey));
				tvResult2.setBackgroundColor(new MyFunc(context).getPrimaryColor());
			}
		}

		if (player == 2) {
			if (currentAnswer == user_choosed_answer) {
				tvResult2.setText(getString(R.string.correct).toUpperCase());
				tvResult1.setText("\u2639");

				score2++;
				new MyFunc(context).playsound(R.raw.correct);
				tvResult2.setBackgroundColor(new MyFunc(context).getPrimaryColor());
				tvResult1.setBackgroundColor(getResources().getColor(
						R.color.mau_dimgrey));

			} else {
				score1++;
				tvResult2.setText(getString(R.string.wrong).toUpperCase());
				tvResult1.setText("\u263a");

				new MyFunc(context).playsound(R.raw.wrong);
				tvResult2.setBackgroundColor(getResources().getColor(
						R.color.mau_dimgrey));
				tvResult1.setBackgroundColor(new MyFunc(context).getPrimaryColor());
			}
		}
		// Shown as the score followed by "/totalRound" in small grey text, for example "3/4".
		tvScore1.setText(MyFunc.fromHtml(score1 + "<font color="
				+ "'#bbbbbb'" + "><small><small><small>/" + totalRound
				+ "</small></small></small></font>"));
		tvScore2.setText(MyFunc.fromHtml(score2 + "<font color="
				+ "'#bbbbbb'" + "><small><small><small>/" + totalRound
				+ "</small></small></small></font>"));
		// After a false pairing, the real term replaces the shown one in grey, so both players see
		// the correct match during the pause.
		if (!(currentAnswer)) {
			tvTerm1.setText(Correct);
			tvTerm2.setText(Correct);
			tvTerm1.setTextColor(getResources().getColor(R.color.mau_dimgrey));
			tvTerm2.setTextColor(getResources().getColor(R.color.mau_dimgrey));
		}
		// Starts the next round's pause or ends the game. The buttons stay hidden until createView
		// runs, so there is no input in between.
		createGame();
	}

}
