/*
 * Builds one square tile of the metro grid from an Item, with a background colour or image, a
 * title and an optional icon, and turns taps on it into navigation. The constructor reads the host
 * activity's AppConfig and uses its metroType, iconType and appType, together with the item's
 * position, background and icon strings, to choose sizes, text styles and overlays. A tap first
 * goes through the optional ad dialog and then to clickEvent. clickEvent dispatches on
 * module.type: a few types are handled here, and every other type is opened through MyFunc, with a
 * picker shown first when the item has several children. In test mode a long press opens a menu
 * that takes screenshots and uploads them to Dropbox, or switches the metro layout.
 */
package metro;

import activity.MainActivity;
import activity.MetroActivity;
import activity.ParentActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dropbox.core.v2.files.FileMetadata;
import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import json.AppConfig;
import json.Item;

import others.AppDialog;
import others.DropboxClientFactory;
import others.ImageLoaderDropbox;
import others.MyFunc;
import others.MyVector;
import others.Starting;
import others.UploadFileTask;

import ui.AnimatedSvgView;

public class SquareLayout extends RelativeLayout {
	public static final int NONCLICKABLE = 999;
	
	public static final int FEATURE1 = 0;
	public static final int NEWS_LIST_MP3 = 104;
	public static final int NEWS_DETAIL_MP3 = 105;
	public static final int CARDVIEW = 202;
	public static final int CARDLIST = 201;
	public static final int MATCH_GAME = 203;
	public static final int TRUEFALSE_GAME = 204;
	public static final int NEWS_DETAIL_REDIRECT = 103;
	public static final int NEWS_LIST_REDIRECT = 102;
	public static final int NEWS_DETAIL = 101;
	public static final int NEWS_LIST = 1;
	public static final int ACTUAL_TEST = 6;
	public static final int FEATURE3 = 23;
	public static final int SET_LIST_HANGMAN_GAME = 218;
	public static final int HANGMAN_GAME = 208;
	public static final int SET_LIST_CARDVIEW = 212;
	public static final int QUESTIONDETAIL = 701;
	public static final int MULTIPLECHOICE_GAME = 205;
	public static final int SET_LIST_TRUEFALSE_GAME = 214;
	public static final int SET_LIST_TWOPLAYER_GAME = 217;
	public static final int SET_LIST_WRITTEN_GAME = 216;
	public static final int NATURAL_LANGUAGE = 27;
	public static final int PHARSE_LIST = 8;
	public static final int CHATROOM_PRIVATE_MESSAGE = 402;
	public static final int QUESTION_LIST = 7;
	public static final int OPEN_APP = 1006;
	public static final int CHATBOT = 407;
	public static final int CHATPUBLICROOM = 4;
	public static final int WIKI = 17;
	public static final int COMMENT_ITEMLIST = 404;
	public static final int HINT_QUESTIONLIST = 406;
	public static final int FEEDBACK = 22;
	public static final int COMMENT_QUESTIONLIST = 405;
	public static final int COMMENT_YOUTUBELIST = 403;
	public static final int HIGHSCORE = 13;
	public static final int LIVE_LIST = 19;
	public static final int EVENT_LIST = 18;
	public static final int VIDEO_LIST = 11;
	public static final int DRASAVIK_REVIEW = 241;
	public static final int DRASAVIK_REALTEST = 24;
	public static final int HELP = 26;
	public static final int SET_LIST_MULTIPLECHOICE_GAME = 215;
	public static final int PHOTO_LIST = 3;
	public static final int TRANSLATE = 25;
	public static final int SET_LIST = 2;
	public static final int COURSE_LIST = 20;
	public static final int ITEM_LIST = 5;
	public static final int PHOTO_DETAIL = 301;

	public static final int HTML_DETAIL = 1001;
	public static final int PDF_DETAIL = 1002;
	public static final int TEST_FINISH = 703;
	public static final int TEST_LAYOUT_DETAIL = 1005;
	public static final int QUESTIONDETAIL_HANGMAN = 702;
	public static final int VIDEO_DETAIL = 1101;
	public static final int TWITTER_DETAIL = 1601;
	public static final int SET_LIST_CLOUD_FILE_CLASSID = 219;
	public static final int XML_LAYOUT_DETAIL = 1004;
	public static final int SHARE = 28;
	public static final int SET_LIST_MATCH_GAME = 213;
	public static final int COURSE_DETAIL = 2001;
	public static final int FILE_LIST = 10;
	public static final int NOTE_LIST = 21;
	public static final int WRITTEN_GAME = 206;
	public static final int MATH_DETAIL = 1003;
	public static final int COPYRIGHT = 30;
	public static final int DRASAVIK_QUESTION = 240;
	public static final int PROFILE = 12;
	public static final int USER_INFO = 1201;
	public static final int USER_HISTORY = 1202;
	public static final int USER_CONTACT = 1203;
	public static final int USER_NOTIFY = 1204;
	public static final int TWOPLAYER_GAME = 207;
	public static final int TWITTER = 16;
	public static final int WELCOME = 3003;
	public static final int SETTING = 15;
	public static final int DIALOG_TEXT = 3002;
	public static final int ARTICLE_LIST = 9;
	public static final int CONFIG = 29;
	public static final int STATISTIC = 14;
	public static final int WEBVIEW = 3001;

	/**
	 * Press feedback: fades to half opacity on press and back on release or cancel. In metro type
	 * 9 only the text fades, not the whole tile.
	 */
	private View.OnTouchListener touch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// button pressed
				AlphaAnimation alpha = new AlphaAnimation(1F, 0.5F);
				alpha.setDuration(200);
				alpha.setFillAfter(true); // Keep the faded state after the animation
				if (appConfig.metroType==9) {
					textView.startAnimation(alpha);
				}else{
					startAnimation(alpha);
				}
				break;
			// ACTION_UP has no break, so it falls through to the same restore animation as
			// ACTION_CANCEL.
			case MotionEvent.ACTION_UP:
				// button released
			case MotionEvent.ACTION_CANCEL:
				// cancelled
				AlphaAnimation alpha1 = new AlphaAnimation(0.5F, 1F);
				alpha1.setDuration(200);
				alpha1.setFillAfter(true); // Keep the restored state after the animation
				if (appConfig.metroType==9) {
					textView.startAnimation(alpha1);
				}else{
					startAnimation(alpha1);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the click listener still receives
			// the tap.
			return false;
		}
	};
	/**
	 * When ads are enabled and showRateDialogOrAd returns true, clickEvent runs only from
	 * onAdClosed, after the ad is dismissed. When it returns false, clickEvent runs at once.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (appConfig.ad) {
				if(((ParentActivity) context).mAppDialog.showRateDialogOrAd(false, new AppDialog.AdCallBack() {
					
					@Override
					public void onAdClosed() {
						clickEvent();
					}
				})){
					
				}else{
					clickEvent();
				}
			}else{
				clickEvent();
			}
		}
	};

	/**
	 * Routes a tap according to module.type, falling back to the item's children. It reads the
	 * shared module and context fields and can replace the appConfig field.
	 */
	private void clickEvent() {
		CharSequence s[] = null;
		// The numbered labels are built only when there are at least two children, which is
		// exactly when the picker below uses them. For three items the labels are "1. A", "2. B",
		// "3. C".
		if (module.items != null && module.items.size() > 1) {
			int i1 = 0;
			s = new CharSequence[module.items.size()];
			 
			for (Item item : module.items) {
				s[i1] = (i1 + 1) + ". " + item.title;
				i1++;
			}
		}

		switch (module.type) {
		default:
			// Negative types open the module directly. With children, two or more show a picker
			// and exactly one opens that child. With no child list the module itself is opened.
			if (module.type < 0) {
				new MyFunc(context)
						.startActivityWithPermissionCheck(module);
			} else if (module.items != null) {
				if (module.items.size() > 1) {
					// Open menu to choose
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setItems(s, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Picker choices are indexed like module.items, so the chosen index
							// selects the child directly. A STATISTIC child shares the store link
							// for this package instead of opening anything.
							if (module.items.get(item).type == STATISTIC) {
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
								sendIntent.setType("text/plain");
								context.startActivity(Intent.createChooser(sendIntent, "Share via"));
							} else if (module.items.get(item).type == CONFIG) {
								// A CONFIG child downloads a JSON config from Dropbox off the main
								// thread, then starts the activity it describes on the main
								// thread.
								new AsyncTask<Void, Void, AppConfig>() {
									@Override
									protected AppConfig doInBackground(Void... params) {
										try {
											String json = new MyFunc(
													context)
													.downloadTextfromDropbox(
															module.items
																	.get(item).cloud,
															null);
											// a missing file fails as a parse does
											if (json == null) throw new FileNotFoundException(module.items.get(item).cloud);
											// This assigns the tile's own appConfig field, so
											// later layout and click checks on this tile see the
											// downloaded config.
											appConfig = new MyFunc(
													context)
													.convertStringtoAppConfig(json);
										} catch (Exception e) {
											e.printStackTrace();
										}

										// On any exception the field keeps its previous value,
										// which comes from the constructor. The toast below
										// therefore appears only when that value is null.
										return appConfig;
									}

									protected void onPostExecute(
											AppConfig result) {
										if (result != null) {
											new Starting()
													.start_activity(
															context,
															result);
										} else {
											Toast.makeText(
													context,
													"Please check the appConfig!",
													Toast.LENGTH_LONG).show();
										}
										super.onPostExecute(result);
									}
								}.execute();
							} else {
								new MyFunc(context)
										.startActivityWithPermissionCheck(
												module.items
														.get(item));
							}

						}
					});
					builder.create().show();

				} else {
					new MyFunc(context)
							.startActivityWithPermissionCheck(module.items
									.get(0));
				}
			} else {
				new MyFunc(context)
						.startActivityWithPermissionCheck(module);
			}

			break;
		case OPEN_APP:
			// For OPEN_APP, keyword holds a package name. If that package has no launch intent,
			// the tap does nothing.
			Intent open = context.getPackageManager().getLaunchIntentForPackage(module.keyword);
			if (open != null) {
				context.startActivity(open.addCategory(Intent.CATEGORY_LAUNCHER));
			}
			break;
		case SHARE:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id="
							+ context.getPackageName());
			context.startActivity(Intent.createChooser(shareIntent,
					"Share via"));

			break;

		case DIALOG_TEXT:
			// Keyword holds the text to show
			new AlertDialog.Builder(context)
					.setTitle(module.title)
					.setMessage(
							module.keyword)
					.setNegativeButton(android.R.string.no, null)
					.show();
			break;
		// FEATURE1 (type 0) starts MainActivity with the whole module serialized to JSON under
		// "extra_activityItem", and then also opens a share chooser with the store link.
		case FEATURE1:
			Intent details = new Intent(context, MainActivity.class);
			details.putExtra("extra_activityItem",
					new Gson().toJson(module));
			context.startActivity(details);

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
			sendIntent.setType("text/plain");
			context.startActivity(Intent.createChooser(sendIntent, "Share via"));

			break;
		case COPYRIGHT:
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int stringId = context.getApplicationInfo().labelRes;
			String appName = context.getString(stringId);
			// Kept as the version text if the package lookup throws NameNotFoundException.
			String version = "2.0";
			try {
				version = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.about))
					.setMessage(
							appName
									+ " " + year + " Ver " + version + " - Copyright  "
									+ module.keyword + " - All rights reserved")
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;

		}
	}

	/**
	 * Per-tile state set once in the constructor and read by the listeners and by clickEvent.
	 */
	private Context context;
	private Item module;
	private SquareLayout me;
	public ImageView imgBackground;
	public TextView textView;
	/**
	 * Starts as the host ParentActivity's config. A CONFIG download in clickEvent can replace it.
	 */
	private AppConfig appConfig;

	/**
	 * width and height are the tile size in pixels, and their ratio selects overlays and text
	 * heights. The context must be a ParentActivity, because the cast on the next lines would
	 * otherwise throw.
	 */
	public SquareLayout(boolean isLandscape, Context context, Item module,
			int width, int height) {
		super(context);
		// The tag lets other code find tiles in the view tree.
		this.setTag("rlSquare");
		this.context = context;
		this.module = module;
		appConfig = ((ParentActivity) this.context).appConfig;

		imgBackground = new ImageView(this.context);
		imgBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		// NONCLICKABLE and FEATURE3 tiles get no press feedback and no click handling. The long
		// press is still attached to every tile.
		if (!(module.type == NONCLICKABLE|| module.type == FEATURE3)) {
			imgBackground.setOnTouchListener(touch);
			imgBackground.setOnClickListener(click);
		}
		imgBackground.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The long-press menu exists only in test mode, where the event is consumed so
				// the click does not also fire.
				if (MyGlobal.test_mode) {
					// The first two entries take screenshots, and each later entry selects a metro
					// type. The array has 22 entries, covering types 0 to 19.
					CharSequence array[] = {"Chụp toàn bộ metro","Chụp màn hình","Metro type 0", "Metro type 1", "Metro type 2","Metro type 3","Metro type 4","Metro type 5","Metro type 6","Metro type 7","Metro type 8","Metro type 9","Metro type 10","Metro type 11","Metro type 12","Metro type 13","Metro type 14","Metro type 15","Metro type 16","Metro type 17","Metro type 18","Metro type 19"};
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(array,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							
							try {
								// Index 0 captures the whole scrolling grid, index 1 the visible
								// root view, and any other index n calls changeModule(n - 2). For
								// example, entry 5 selects metro type 3.
								if (item == 0) {
									String filename = "long_portrait.jpg";
									final MyFunc myFunc = new MyFunc(context);
									ViewGroup scrollView;
									if (isLandscape) {
										filename = "long_landscape.jpg";
										scrollView = (ViewGroup) getParent();
										// Walks up the parents to the nearest scroll container:
										// horizontal in landscape, vertical in portrait. If no
										// such ancestor exists, the cast eventually fails on a
										// null or non-ViewGroup parent.
										while (!(scrollView instanceof HorizontalScrollView)) {
											scrollView = (ViewGroup) scrollView.getParent();
										}
									} else {
										scrollView = (ViewGroup) getParent();
										while (!(scrollView instanceof ScrollView)) {
											scrollView = (ViewGroup) scrollView.getParent();
										}
									}
									
									scrollView.setDrawingCacheEnabled(true);
									// The scroll view's first child's full size is used, not the
									// visible viewport, so the capture includes off-screen tiles.
									int totalheight = scrollView.getChildAt(0).getHeight();

									int totalWidth = scrollView.getChildAt(0).getWidth();

									Bitmap bitmap = myFunc
											.getBitmapFromView(scrollView,
													totalheight,
													totalWidth);

									File file = new MyFunc(context)
											.createFile("screenshot",
													"screenshot.jpg",
													false);
									// Both captures are written to the same local screenshot.jpg
									// at JPEG quality 100 before uploading. Only the long capture
									// passes an upload name, long_portrait.jpg or
									// long_landscape.jpg.
									FileOutputStream ostream = new FileOutputStream(
											file);
									bitmap.compress(
											Bitmap.CompressFormat.JPEG,
											100,
											ostream);
									ostream.close();

									// The drawing cache is switched off again after the bitmap is
									// saved. Upload success or failure is reported only by a
									// toast.
									scrollView.setDrawingCacheEnabled(false);
									new UploadFileTask(
											context,
											DropboxClientFactory
													.getClient(),
											new UploadFileTask.Callback() {
												@Override
												public void onUploadComplete(FileMetadata result) {
													Toast.makeText( context, "Done", Toast.LENGTH_LONG).show();
												}
												@Override
												public void onError(Exception e) {
													Toast.makeText(
															context,
															"Error",
															Toast.LENGTH_LONG).show();
												}
											},
											UploadFileTask.UPLOAD_SCREENSHOT_LONG,
											file, filename).execute();
								} else if (item == 1) {

									View v1 = getRootView();
									v1.setDrawingCacheEnabled(true);
									Bitmap bm = v1.getDrawingCache();

									File file = new MyFunc(context).createFile("screenshot", "screenshot.jpg", false);
									FileOutputStream ostream = new FileOutputStream(file);
									bm.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
									ostream.close();

									v1.setDrawingCacheEnabled(false);
									new UploadFileTask(
											context,
											DropboxClientFactory.getClient(),
											new UploadFileTask.Callback() {
												@Override
												public void onUploadComplete(FileMetadata result) {
													Toast.makeText( context, "Done", Toast.LENGTH_LONG).show();
												}
												@Override
												public void onError(Exception e) {
													Toast.makeText( context, "Error", Toast.LENGTH_LONG).show();
												}
											},
											UploadFileTask.UPLOAD_SCREENSHOT,
											file, null).execute();
								}else{
									//Change metro type
									((MetroActivity)context).changeModule(item - 2);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					});
					builder.create().show();
				}
				// Consumes the long press only in test mode, so outside test mode the tap handling
				// is unaffected.
				return MyGlobal.test_mode;
			}
		});
		// Default fill colour chosen by grid position. The background branches below may override
		// it.
		imgBackground.setBackgroundColor(new MyFunc(this.context).getColor(this.module.position));
		int resourceId = 0;
		int statusImg = 0;
		// The background string is read in this order: "#" means a colour literal, "mau_" means a
		// colour resource, and anything else is a drawable name. If no drawable has that name, the
		// image is fetched from Dropbox.
		if (module.background != null) {
			if (module.background.startsWith("#") ) {
				// Color.parseColor throws IllegalArgumentException for a malformed colour string,
				// and nothing here catches it.
				int color = Color.parseColor(module.background);
				imgBackground.setBackgroundColor(color);
			}else if (module.background.startsWith("mau_")) {
				// A "mau_" name with no matching colour resource keeps the position-based default
				// colour.
				resourceId = this.context
						.getResources()
						.getIdentifier(
								module.background,
								"color",
								this.context.getPackageName());
				if (resourceId != 0) {
					imgBackground.setBackgroundColor(getResources().getColor(
							resourceId));
				}
			} else {
				resourceId = getResources()
						.getIdentifier(
								module.background,
								"drawable",
								this.context.getPackageName());
				// statusImg = 1 records that the image comes from Dropbox. The overlay logic below
				// uses it when resourceId is 0.
				if (resourceId == 0) {
					// Not bundled: load the image from Dropbox
					statusImg = 1;
					// Names beginning feature1 to feature5 are JPEGs in matching folders, and all
					// others are PNGs in "png". For example, "feature2_x" loads /News/1.
					// Interface/images/feature2/feature2_x.jpg.
					String folder = "png";
					String ext = "png";
					if (module.background.startsWith("feature1")) {
						folder = "feature1";
						ext = "jpg";
					} else if (module.background
							.startsWith("feature2")) {
						folder = "feature2";
						ext = "jpg";
					} else if (module.background
							.startsWith("feature3")) {
						folder = "feature3";
						ext = "jpg";
					} else if (module.background
							.startsWith("feature4")) {
						folder = "feature4";
						ext = "jpg";
					} else if (module.background
							.startsWith("feature5")) {
						folder = "feature5";
						ext = "jpg";
					}
					// The last argument asks the loader to handle a landscape tile that is not
					// square, the same condition under which bundled images are rotated below.
					new ImageLoaderDropbox(
							this.context,
							"/News/1. Interface/images/"
									+ folder + "/"
									+ module.background + "." + ext)
							.DisplayImage(module.background + "." + ext,
									imgBackground,
									isLandscape&&(width!=height));

				} else {
					imgBackground.setImageResource(resourceId);
					// Non-square tiles in landscape get the bundled image decoded and rotated -90
					// degrees, replacing the resource set just above. If decoding returns null,
					// the unrotated resource stays.
					if (isLandscape&&(width!=height)) {
						// Rotate the image for landscape tiles
						Bitmap b1 = BitmapFactory
								.decodeResource(
										getResources(),
										resourceId);

						Matrix matrix = new Matrix();
						matrix.postRotate(-90);

						if (null != b1) {
							b1 = Bitmap.createBitmap(b1, 0, 0,
									b1.getWidth(),
									b1.getHeight(), matrix, true);
							imgBackground.setImageBitmap(b1);
						}
					}
				}
			}
		}

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Children are added background first, then text, then icon. Later children draw on top,
		// so the icon is drawn over the title.
		addView(imgBackground, layoutParams1);

		// Title view: centred, white, at most two lines, ellipsized at the end.
		textView = new TextView(this.context);
		textView.setGravity(Gravity.CENTER);

		textView.setTextColor(Color.WHITE);
		textView.setMaxLines(2);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams layoutParams2;

		// Tall tiles use integer arithmetic. For width 100 and height 200: 200/100 = 2, 2*200 =
		// 400, 400/3 = 133 px. For height 150, the first division gives 1, so the result is 50.
		// Other tiles use a third of their height.
		if (height>width) {
			layoutParams2 = new RelativeLayout.LayoutParams(
					width, height/width*height/3);
		}else{
			layoutParams2 = new RelativeLayout.LayoutParams(
					width, height/3);
		}
		
		// Image backgrounds (not "mau_" or "cate_") get shadowed text. When a bundled or
		// downloaded image is present, the title covers the whole tile.
		if (module.background != null
				&& (!module.background.startsWith("mau_") && !module.background
						.startsWith("cate_"))) {
			textView.setTextAppearance(context, R.style.ShadowText);

			if (resourceId != 0 || statusImg != 0) {
				// Image background: text covers the whole tile over a blank overlay
				layoutParams2 = new RelativeLayout.LayoutParams(width,
						height);
				if (appConfig.metroType < 10) {
					// Below metro type 10 a blank overlay is chosen by aspect ratio: 4:1 (except
					// position 30), 1:1, 2:1 and 1:2. Other ratios get none, which also affects
					// the iconType 2 check below.
					if (width == 4 * height&&module.position!=30) {
						textView
								.setBackgroundResource(R.drawable.metro_blank1);
					} else if (width == height) {
						textView
								.setBackgroundResource(R.drawable.metro_blank2);
					} else if (width == 2 * height) {
						textView
								.setBackgroundResource(R.drawable.metro_blank3);
					} else if (2 * width == height) {
						textView
								.setBackgroundResource(R.drawable.metro_blank4);
					}
				}

			}
		}
		
		// Per-layout text sizes for specific grid positions. Metro type 3 uses 18 for every tile,
		// and other types keep the default.
		if (appConfig.metroType == 0 || appConfig.metroType == 10) {
			if (module.position == 12 || module.position == 13
					|| module.position == 14 || module.position == 15
					|| module.position >= 22) {
				textView.setTextSize((float) 11);
			}
		} else if (appConfig.metroType == 1 || appConfig.metroType == 11) {
			if (module.position != 1 && module.position != 2
					&& module.position != 6 && module.position != 14
					&& module.position != 22 && module.position != 23) {
				textView.setTextSize((float) 12);
			}
		} else if (appConfig.metroType == 2 || appConfig.metroType == 12) {
			if (module.position != 8&&module.position!=15&&module.position!=22){
				textView.setTextSize((float) 12);
			}
		} else if (appConfig.metroType == 3) {
			textView.setTextSize((float) 18);
		}

		String html = module.title;
		// In test apps the title also shows position, icon and background, separated by an HTML
		// line break, for example "Home<br>3.ic_home. bg1".
		if (appConfig.appType != null&&appConfig.appType.equals("test")) {
			html = module.title + "<br>" + module.position
					+ (module.icon == null ? "" : "." + module.icon)
					+ (module.background == null ? "" : ". " + module.background) + "";
		}
		// A null title leaves the text empty, unless the test branch above built a string.
		if (html != null) {
			textView.setText(MyFunc.fromHtml(html));
		}

		// Default placement is bottom-centre. Later branches may replace layoutParams2 entirely
		// and discard these rules.
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// FEATURE1 tiles show a large centred title, blanked in landscape. In test apps they use
		// the smaller shadowed style instead.
		if (module.type == 0) {
			if (module.type == 0&&(appConfig.appType==null||!appConfig.appType.equals("test"))) {
				if (appConfig.metroType < 10) {
					textView.setTextAppearance(context, R.style.AppNameShadowText);	
				}				
				textView.setTextSize((float) 26);
				if (isLandscape) textView.setText("");
			}else if (appConfig.appType != null&&appConfig.appType.equals("test")) {
				textView.setTextAppearance(context, R.style.ShadowText);
				textView.setTextSize((float) 18);
			}
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		// iconType 2 re-lays the text only when no blank overlay was set. The text takes half the
		// tile, or the tall-tile formula with /2, and the icon suffix sets its position.
		if (appConfig.iconType==2) {//full image
			if (textView.getBackground()==null) {
				if (height > width) {
					layoutParams2 = new RelativeLayout.LayoutParams(
							width, height/width*height/2);
				}else{
					layoutParams2 = new RelativeLayout.LayoutParams(
							width, height/2);
				}
				textView.setTextSize((float) 16); 
				// If icon is null, the new params carry no rule, so the text sits at the tile's
				// top-left within the full width.
				if (module.icon !=null) {
					if (module.icon.endsWith("_top")) {
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					}else if (module.icon.endsWith("_bottom")) {
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					}else if (module.icon.endsWith("_sub")) {
						// "_sub" gives a bottom strip one fifth high. "_sub1" is a separate suffix
						// and gives a hidden quarter-height strip. Any other suffix makes the text
						// fill the whole tile, centred.
						layoutParams2 = new RelativeLayout.LayoutParams(
								width, height/5);
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						if (appConfig.metroType==7) {
							textView.setTextSize((float) 28);	
						}						
					}else if (module.icon.endsWith("_sub1")) {
						layoutParams2 = new RelativeLayout.LayoutParams(
								width, height/4);
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						textView.setTextSize((float)14);
						textView.setVisibility(View.INVISIBLE);					
					}else{
						layoutParams2 = new RelativeLayout.LayoutParams(
								width, height);
						layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
					}
				}
			}
		}
		// Metro type 9 always makes the text fill the tile, left-aligned and vertically centred,
		// overriding every earlier size and rule.
		if (appConfig.metroType==9) {
			layoutParams2 = new RelativeLayout.LayoutParams(
					width, height);
			textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			textView.setTextSize((float) 22);
		}
		// iconType 3 tiles show no title text at all.
		if (appConfig.iconType!=3) {
			addView(textView, layoutParams2);
		}

		
		// The icon is inset by fixed fractions of the tile. For a 200x200 tile the margins are
		// left 48, top 54, right 54 and bottom 60 px.
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams3.setMargins((int) (width / 4.1), (int) (height / 3.7),
				(int) (width / 3.7), (int) (height / 3.3));
		if (module.icon != null) {
			// A name that matches a bundled drawable is shown in an ImageView. Otherwise it is
			// drawn as an SVG.
			int icon = getResources().getIdentifier(module.icon, "drawable",
					this.context.getPackageName());

			if (icon != 0) {
				ImageView imgIcon = new ImageView(this.context);
				
				TypedValue value = new TypedValue();
				getResources().getValue(icon, value, true);
				// TypedValue.string holds the resource file path, so an "xml" ending marks an XML
				// drawable. Only those keep the inset margins by default and can be tinted white
				// when iconType is 0.
				if (value.string.toString().endsWith("xml")) {
					if (appConfig.iconType==0&&!module.icon.endsWith("_full")) {
						imgIcon.setColorFilter(Color.argb(255, 255, 255, 255));
					}
					if (appConfig.iconType==2||appConfig.iconType==3||module.icon.endsWith("_full")) {
						layoutParams3.setMargins(0,0,0,0);
					}
				}else{
					// Bitmap icons always fill the tile with no margins.
					layoutParams3.setMargins(0,0,0,0);
				}	
				
				imgIcon.setImageResource(icon);
				if (module.icon.endsWith("_sub1")&&isLandscape) {
					imgIcon.setRotation(-90);
				}
				// Animated drawables are started here because nothing else starts them.
				Drawable drawable = imgIcon.getDrawable();
		        if (drawable instanceof Animatable) {
		            ((Animatable) drawable).start();
		        }
		        
				
				// -1 is RelativeLayout.TRUE, so this centres the icon horizontally.
				layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				addView(imgIcon, layoutParams3);
			} else {
				// Icon is not a bundled drawable: render it as a vector
				AnimatedSvgView animatedSvgView = new AnimatedSvgView(context);
				try {
					// For SVG icons, the margins are cleared under the same conditions as for XML
					// drawables.
					if (appConfig.iconType==2||appConfig.iconType==3||module.icon.endsWith("_full")) {
						layoutParams3.setMargins(0,0,0,0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				addView(animatedSvgView, layoutParams3);
				// The SVG view is added before display is called, so it is already in the layout
				// when MyVector fills it according to iconType.
				MyVector svg = new MyVector();
				svg.display(this.context, module.icon, animatedSvgView,
						appConfig.iconType);
			}

		}
	}
	
	
}
