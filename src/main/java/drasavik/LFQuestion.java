/*
 * Builds a card for one learning-feed item that shows a question and its lettered choices, plus an
 * audio player with a seek bar when the item's media string contains "mp3". The constructor does
 * all the layout. It inflates a support layout into llCard, wires the player, renders either the
 * quiz topic or the question text and one row per choice, then attaches llCard to the card.
 * Tapping a choice records the answer, marks the right and wrong rows, and after half a second
 * releases the audio and asks the fragment to move on from currentPosition. Audio loads on a
 * background thread, and mHandler carries UI updates back to the thread that built the card and
 * drives the once-per-second progress loop.
 */
package drasavik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import chatbot.AppHook;

import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.QuestionHandler;
import database.Test_QuestionHandler;

import entity.Test_Question;

import entity_display.MChoice;
import entity_display.MLearningfeed;
import entity_display.MQuestion;

import java.io.File;
import java.util.Calendar;

import others.MyFunc;
import others.URLImageParser;

@SuppressLint("ViewConstructor")
public class LFQuestion extends CardLayout {

	public MLearningfeed mLearningfeed;
	/**
	 * Badge letters, picked by choice.Type minus one, so only Types 1 to 6 have a letter.
	 */
	private final String[] index = { "A", "B", "C", "D", "E", "F" };

	TextView  tvInfo;

	private ImageView btnPlayAudio;
	private View rlPlayer;
	private SeekBar skPlayAudio;
	private TextView tvPlayStop;
	private ProgressBar pbPlayer;
	/**
	 * This card's position in the fragment, passed to moveNext after an answer.
	 */
	public int currentPosition;

	private final Context context;
	private DrasavikFragment mDrasavikFragment;

	/**
	 * Only read here: while false, a finished background load posts the ready state to the UI.
	 */
	private boolean stop = false;
	private MediaPlayer mediaPlayer;

	private Handler mHandler = new Handler();
	/**
	 * Set by start(), so audio that is still loading begins playing as soon as it is ready.
	 */
	private boolean allowAuto = false;

	public LFQuestion(final MLearningfeed mlearningfeed, Context c,
					  DrasavikFragment mDrasavikFragment, int currentPosition) {
		super(c, mlearningfeed);
		this.mLearningfeed = mlearningfeed;
		this.context = c;
		this.mDrasavikFragment = mDrasavikFragment;
		this.currentPosition = currentPosition;
		if (mLearningfeed.displayOn == 2)
			llCard.setBackgroundColor(Color.WHITE);

		// The bottom border is added unless this is the end item while MyGlobal.actualTest is set.
		if (!mLearningfeed.end || !MyGlobal.actualTest) {
			setBackgroundResource(R.drawable.border_bottom_silver_light);
		}
		llCard.setBackgroundColor(Color.WHITE);
		llCard.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view_support = inflater.inflate(R.layout.fragment_item_support,
												llCard, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);

		llCard.addView(view_support, lp);

		btnPlayAudio = (ImageView) llCard
				.findViewById(R.id.ButtonPlayStop);
		rlPlayer = llCard.findViewById(R.id.rlPlayer);
		// Without an mp3 media string the player row is hidden, and pbPlayer, tvPlayStop,
		// skPlayAudio and mediaPlayer stay unset, so the audio methods depend on this same check.
		if (mLearningfeed.media == null || !mLearningfeed.media.contains("mp3")) {
			rlPlayer.setVisibility(View.GONE);

		} else {
			pbPlayer = (ProgressBar) llCard.findViewById(R.id.pbPlayer);
			tvPlayStop = (TextView) llCard.findViewById(R.id.tvPlayStop);
			skPlayAudio = (SeekBar) llCard.findViewById(R.id.skPlayAudio);
			skPlayAudio
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
													  int progress, boolean fromUser) {
							if (mediaPlayer != null && fromUser) {
								// The seek bar counts whole seconds, so progress 42 seeks to 42000
								// ms. Only user drags seek, so the updater's own setProgress calls
								// do not feed back into the player.
								mediaPlayer.seekTo(progress * 1000);
							}

						}
					});
			prepareForPlayMP3();
		}

		QuestionHandler qH = new QuestionHandler(c);
		MQuestion mQuestion = qH.getMQuestionByID(mLearningfeed.ItemID);
		
		if (mlearningfeed.type == C.TYPE_QUIZ) {
			TextView tvTopic = (TextView) llCard.findViewById(R.id.tvTopic);
			tvTopic.setVisibility(View.VISIBLE);
			String quizDetail = mQuestion.getQuizDescription();
			// The topic is rendered as HTML with images only when the description is non-empty and
			// is not "single question" in any letter case; otherwise the topic view stays visible
			// but empty.
			if (quizDetail != null
					&& !quizDetail.toLowerCase()
							.equals("single question")
					&& !quizDetail.equals("")) {
				
				URLImageParser p = new URLImageParser(tvTopic, context, 0,mlearningfeed.cloud,mLearningfeed.PackID);
				tvTopic.setText(Html.fromHtml(quizDetail, p, null));
			}
		}

		if (mLearningfeed.media != null && mLearningfeed.media.contains("mp3")) {
			checkaudio(mQuestion);
		}

		if (mlearningfeed.type != C.TYPE_QUIZ) {

			TextView tv = new TextView(c);
			URLImageParser p = new URLImageParser(tv, c,0,mlearningfeed.cloud,mLearningfeed.PackID);
			tv.setText(Html.fromHtml(mLearningfeed.questionName, p, null));

			if(!mLearningfeed.inGroup) {
				// getTextSize returns pixels and setTextSize takes sp, so dividing by
				// scaledDensity converts back before scaling. For example, 14sp at scaledDensity 2
				// is 28px, and 28 × 1.2 / 2 gives 16.8sp, times ScreenScale.
				tv.setTextSize(tv.getTextSize() * 1.2f
						/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(3 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 2
					* MyGlobal.fivedp, 2 * MyGlobal.fivedp);
			llCard.addView(tv, params);
			// One row per choice; the first choice with a negative Type ends the list, so entries
			// after it are not shown.
			for (int i = 0; i < mLearningfeed.list_choice.size(); i++) {
				final MChoice choice = mLearningfeed.list_choice.get(i);
				if (choice.Type < 0) {
					break;
				}

				final RelativeLayout relativeLayout = new RelativeLayout(c);

				final TextView textView_index = new TextView(c);
				textView_index.setGravity(Gravity.CENTER);
				// View ids come from the row index: the badge is i*100+100, the text is i*100+101
				// and the row is i, so row 2 uses 300 and 301. The click handler looks views up by
				// these formulas, so both must change together.
				int textView_index_id = i * 100 + 100;
				textView_index.setId(textView_index_id);
				textView_index.setText(index[choice.Type - 1]);
				textView_index.setTextSize(24f);
				textView_index.setBackgroundResource(R.drawable.circle_cd_silver);
				RelativeLayout.LayoutParams layout_index = new RelativeLayout.LayoutParams(
						8 * MyGlobal.fivedp, 8 * MyGlobal.fivedp);
				layout_index.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				relativeLayout.addView(textView_index, layout_index);
				relativeLayout.setId(i);

				final TextView textView_choice = new TextView(c);
				textView_choice.setTextSize(textView_choice.getTextSize()
						/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);
				int textView_choice_id = i * 100 + 101;

				textView_choice.setId(textView_choice_id);

				RelativeLayout.LayoutParams layout_choice = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				textView_choice.setPadding(2 * MyGlobal.fivedp,
						2 * MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp);
				layout_choice.addRule(RelativeLayout.RIGHT_OF,
						textView_index_id);
				layout_choice
						.addRule(RelativeLayout.CENTER_VERTICAL);
				textView_choice.setText(Html
						.fromHtml(choice.getChoiceName()));

				relativeLayout.addView(textView_choice, layout_choice);

				// Unanswered questions get clickable rows; answered ones are redrawn from the
				// stored Choose and isCorrect flags.
				if (!mLearningfeed.isAnsweredQuestion) {

					OnClickListener onClick = new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Row and text share this listener, so the flag check lets a later tap
							// skip the marking and only repeat the delayed advance.
							if (!mLearningfeed.isAnsweredQuestion) {

								// With displayOn 2 nothing is written to the test-question tables,
								// but the answer is still reported through MyFunc below.
								if (mLearningfeed.displayOn != 2) {
									UpdateChoice(choice);
									Update_Question_Activity(choice.getQuestionID(),
											"Choose " + choice.getChoiceID(), new MyFunc(context)
											.getDateTimeFormat().format(Calendar
													.getInstance().getTime()));
								}
								// The row's id is its list index, which rebuilds the badge and
								// text ids of the tapped choice.
								int pos = relativeLayout.getId();
								TextView textView_choice = (TextView) LFQuestion.this
										.findViewById(pos * 100 + 101);
								TextView textView_index = (TextView) LFQuestion.this
										.findViewById(pos * 100 + 100);
								if (choice.isCorrect() == 1) {
                                    if (mlearningfeed.mCallbackChatBot != null) {
                                        mlearningfeed.mCallbackChatBot.sendRequest(AppHook.EMPTY_MESSAGE,"ANSWER_CORRECT");
                                    }
                                    new MyFunc(context).answer(true, mLearningfeed.ItemID, 0);
									if (mDrasavikFragment != null)
										mDrasavikFragment.updateMenu(true, false);
								} else {
                                    if (mlearningfeed.mCallbackChatBot != null) {
                                        mlearningfeed.mCallbackChatBot.sendRequest(AppHook.EMPTY_MESSAGE,"ANSWER_INCORRECT");
                                    }
                                    new MyFunc(context).answer(false, mLearningfeed.ItemID, 0);
									textView_choice.setText(Html.fromHtml(choice
											.getChoiceName() + " ("+context.getString(R.string.wrong) + ")"));
								}
								textView_index
										.setBackgroundResource(R.drawable.shape_circle);
								textView_index.setTextColor(Color.WHITE);
								// This detaches only the view that was tapped; the other view
								// sharing the listener is held back by isAnsweredQuestion.
								v.setOnClickListener(null);
								// Loops over every list entry, including any cut off by a negative
								// Type. findViewById may then return null, so the alpha calls and
								// the correct marker are guarded.
								for (int i = 0; i < mLearningfeed.list_choice
										.size(); i++) {
									TextView textView_choice_p = (TextView) LFQuestion.this
											.findViewById(i * 100 + 101);
									TextView textView_index_p = (TextView) LFQuestion.this
											.findViewById(i * 100 + 100);
									if (i != pos) {
										new MyFunc(context).setToolforTextView(textView_choice_p);
                                        if(textView_index_p!=null)textView_index_p.setAlpha(0.5f);
                                        if(textView_choice_p!=null)textView_choice_p.setAlpha(0.5f);

									}
									// The correct choice gets the correct label appended, whether
									// or not it was the tapped one.
									if (textView_choice_p != null && mLearningfeed.list_choice.get(i)
											.isCorrect() == 1) {
										textView_choice_p
												.setText(Html
														.fromHtml(textView_choice_p
																.getText()
																+ " ("+context.getString(R.string.correct)+")"));
									}
								}
								// Stored on the shared model so a rebuilt card takes the answered
								// branch and shows the same result.
								choice.Choose = true;
								mLearningfeed.isAnsweredQuestion = true;

							}

							// Runs on every tap, after 500 ms: it pauses the audio and asks the
							// fragment to advance past currentPosition.
							mHandler.postDelayed(new Runnable() {
							    @Override
							    public void run() {
							    	release();
									if (mDrasavikFragment != null) {
										mDrasavikFragment.moveNext(currentPosition);

									}
							    }
							}, 500);

						}
					};
					textView_choice.setOnClickListener(onClick);
					relativeLayout.setOnClickListener(onClick);

				} else {
					// These labels are literal English text, while the tap path uses the wrong and
					// correct string resources.
					if (choice.Choose) {
						if (choice.isCorrect() == 1) {
							textView_choice.setText(Html.fromHtml(choice.getChoiceName()
									+ " (Correct)"));
						} else {
							textView_choice.setText(Html.fromHtml(choice.getChoiceName()
									+ " (Wrong)"));
						}
						textView_index.setTextColor(Color.WHITE);
						textView_index
								.setBackgroundResource(R.drawable.shape_circle);
					} else {
						textView_index.setAlpha(0.5f);
						textView_choice.setAlpha(0.5f);
					}
					if (choice.isCorrect() == 1) {
						textView_choice.setText(Html.fromHtml(choice.getChoiceName()
								+ " (Correct)"));
					}
				}

				LinearLayout.LayoutParams params_choice = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				params_choice.setMargins(3 * MyGlobal.fivedp, 0, 0, 2 * MyGlobal.fivedp);
				llCard.addView(relativeLayout, params_choice);

			}
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// llCard joins the card only after every row is in it.
		addView(llCard, lp1);
	}

	/**
	 * Inserts a Test_Question row under MyGlobal.doingLearningFeedTestID holding the question, the
	 * chosen choice and its correctness.
	 */
	public void UpdateChoice(MChoice choice) {

		Test_QuestionHandler test_QuestionHander = new Test_QuestionHandler(
				context);
		Test_Question test_Question = new Test_Question();
		test_Question.setTestID( MyGlobal.doingLearningFeedTestID);
		test_Question.setQuestionID(choice.getQuestionID());
		test_Question.setChoiceID(choice.getChoiceID());
		test_Question.setIsCorrect(choice.isCorrect());
		test_QuestionHander.add(test_Question);

	}
	
	/**
	 * Stores an activity note such as "Choose 12" with the formatted time for this question under
	 * the current test id.
	 */
	public void Update_Question_Activity(String questionID, String activity_detail,String checkinTime) {

		Test_QuestionHandler test_QuestionHander = new Test_QuestionHandler(
				context);
		Test_Question test_Question = new Test_Question();
		test_Question.setTestID( MyGlobal.doingLearningFeedTestID);
		test_Question.setQuestionID(questionID);
		test_QuestionHander.updateActivity(test_Question, activity_detail,checkinTime);

	}

	@Override
	public void setParentView(View view) {

	}

	/**
	 * Each call inflates a new back side and points tvInfo at its text view.
	 */
	@Override
	public View getBackSide() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view_support = (ViewGroup) inflater.inflate(
				R.layout.view_drasavik_question_backside, null);
		
		tvInfo  = (TextView) view_support.findViewById(R.id.tvInfo);
		
		return view_support;
	}

	@Override
	public void updateBackSide() {

	}

	private void prepareForPlayMP3() {
		btnPlayAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClick();

			}
		});

		// The player is created empty; checkaudio supplies its data source.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	/**
	 * Resets the seek bar to 0 and the clock to "00:00", then shows a spinner in place of the
	 * button. The tag holds a status text until loading ends. A background thread fetches the
	 * file, then resets, sets the source and prepares the player synchronously. Only on success is
	 * the tag set to "Play", which is the state buttonClick plays from.
	 */
	public void checkaudio(final MQuestion question) {
		skPlayAudio.setMax(0);
		skPlayAudio.setProgress(0);
		tvPlayStop.setText("00:00");
		mediaPlayer.pause();
		MyFunc myFunc = new MyFunc(context);
		if (myFunc.isOnline())
			btnPlayAudio.setTag("Loading");
		else
			btnPlayAudio.setTag("Please check your internet connection");
		btnPlayAudio.setEnabled(false);
		rlPlayer.setVisibility(View.VISIBLE);
		pbPlayer.setVisibility(View.VISIBLE);
		btnPlayAudio.setVisibility(View.INVISIBLE);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					MyFunc myFunc = new MyFunc(context);
					File file = myFunc.getFilefromDropbox(
									mLearningfeed.media,
									MyFunc.getFileNamefromFullPath(mLearningfeed.media), true);

					mediaPlayer.pause();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(file.getPath());
					mediaPlayer.prepare();
					// Duration is kept in whole seconds, so a 125400 ms track gives a maximum of
					// 125.
					skPlayAudio.setMax(mediaPlayer.getDuration() / 1000);

					if (!stop) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								btnPlayAudio.setTag("Play");
								pbPlayer.setVisibility(View.INVISIBLE);
								btnPlayAudio.setVisibility(View.VISIBLE);
								skPlayAudio.setVisibility(View.VISIBLE);
								btnPlayAudio.setEnabled(true);
								if (allowAuto) {
									buttonClick();
								}
							}
						});

					}
				} catch (Exception e) {
					// Any failure in the fetch or prepare ends here. The button stays disabled,
					// the spinner is hidden, a toast is shown and the tag reflects connectivity.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (new MyFunc(context).isOnline())
								btnPlayAudio.setTag("");
							else
								btnPlayAudio
										.setTag("Please check your internet connection");
							btnPlayAudio.setEnabled(false);
							pbPlayer.setVisibility(View.INVISIBLE);
							Toast.makeText(context, context.getString(R.string.collection_error),
									Toast.LENGTH_LONG).show();
						}
					});

				}

			}
		});
		t.start();

	}

	public void updateTime(MediaPlayer mp, boolean notInit) {
		// One second is added before splitting, so a position of 59500 ms shows "01:00" and a
		// position of 0 shows "00:01".
		int minutes = (mp.getCurrentPosition() / 1000 + 1) / 60;
		int seconds = (mp.getCurrentPosition() / 1000 + 1) % 60;

		String suffix1 = "" + minutes;
		if (minutes < 10)
			suffix1 = "0" + suffix1;
		suffix1 += ":";
		if (seconds < 10)
			suffix1 += "0";
		suffix1 += ("" + seconds);
		tvPlayStop.setText(suffix1);

		// With notInit false the seek bar follows playback and the next tick is scheduled, which
		// keeps the loop running.
		if (!notInit) {
			skPlayAudio.setProgress(mp.getCurrentPosition() / 1000 + 1);
			startPlayProgressUpdater();
		}
	}

	Runnable notification;

	public void startPlayProgressUpdater() {
		// When playback has stopped, for example at the end of the track, the button returns to
		// play and no further tick is posted, which ends the loop.
		if (mediaPlayer.isPlaying()) {
			notification = new Runnable() {
				@Override
				public void run() {
					updateTime(mediaPlayer, false);
				}
			};

			mHandler.postDelayed(notification, 1000);
		} else {
			mediaPlayer.pause();
			btnPlayAudio.setTag("Play");
			btnPlayAudio.setImageResource(R.drawable.ic_play);
		}
	}

	private void buttonClick() {

		// The tag serves as the player state: "Play" starts playback, and any other value pauses.
		// A start() while the tag is still "Loading" therefore only sets it to "Play".
		if (btnPlayAudio.getTag().equals("Play")) {
			btnPlayAudio.setImageResource(R.drawable.ic_pause);

			try {
				mediaPlayer.start();
				// Lets the fragment know which card is playing. mDrasavikFragment must not be null
				// here.
				mDrasavikFragment.saveMedia(this);
				btnPlayAudio.setTag("Pause");
				startPlayProgressUpdater();

			} catch (IllegalStateException e) {

				mediaPlayer.pause();

				btnPlayAudio.setVisibility(View.INVISIBLE);
				btnPlayAudio.setTag("Error: " + e.getMessage());

			}
		} else {

			btnPlayAudio.setTag("Play");
			btnPlayAudio.setImageResource(R.drawable.ic_play);
			mediaPlayer.pause();
		}
	}

	@Override
	public void release() {
		if (mediaPlayer != null) {
			// Cancels the pending progress tick before pausing so the loop does not continue after
			// release.
			mHandler.removeCallbacks(notification);
			mediaPlayer.pause();

			btnPlayAudio.setTag("Play");
			btnPlayAudio.setImageResource(R.drawable.ic_play);
		}
	}

	@Override
	public void start() {
		// If the audio is already loaded it plays at once; otherwise allowAuto starts it when
		// loading finishes.
		allowAuto = true;
		if (mLearningfeed.media != null && mLearningfeed.media.contains("mp3")) {
			buttonClick();
		}
	}

	@Override
	public void readCard(String text, ImageView btnPlayAudio2) {
		
	}
}
