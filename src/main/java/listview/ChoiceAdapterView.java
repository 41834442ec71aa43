/*
 * Builds one answer-choice row for a question screen and routes taps on it to
 * QuestionDetailFragment.chooseChoice. A choice with Type 0 becomes a single full-width text
 * block, and any other Type becomes a lettered circle with the choice text laid out to its right.
 * When item.data contains "math" the text goes into a MathView; otherwise HTML is rendered into a
 * TextView. When item.intNum1 is nonzero the row is drawn in its result state by matching
 * choice.Type against item.intNum2, and taps on it are ignored.
 */
package listview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity_display.MChoice;
import entity_display.MQuestion;

import fragment.detail_fragment.QuestionDetailFragment;

import json.Item;

import others.MyFunc;
import others.URLImageParser;

import ui.MathView;

public class ChoiceAdapterView extends RelativeLayout {
	/**
	 * Holds either a MathView or a TextView, so each later use casts it using the same item.data
	 * test that created it.
	 */
	private View tvChoice;
	/**
	 * Only the lettered layout creates the circle; for Type 0 rows it stays null.
	 */
	private TextView tvCircle;
	/**
	 * Letter labels; element Type - 1 is shown in the circle, so Type 1 maps to "A". Type 6 has a
	 * label and a generated circle id but no row id below.
	 */
	private final String[] index = { "A", "B", "C", "D", "E", "F" };
	public ChoiceAdapterView(Context context, final MChoice choice, final MQuestion question, final QuestionDetailFragment questionDetailFragment, final int position, final Item item) {
		super(context);
		setPadding(0, 0, 0, 2 * MyGlobal.fivedp);
		if(choice.Type == 0){
			if(item.data != null && item.data.contains("math")){
				tvChoice = new MathView(context);
				tvChoice.setBackgroundColor(ContextCompat.getColor(context, R.color.mau_white_background));
				((MathView) tvChoice).setText(choice.getChoiceName());
			}else{
				tvChoice = new TextView(context);
				((TextView) tvChoice).setTextSize((MyGlobal.font_size * 1.4f * ((TextView) tvChoice).getTextSize()) / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
				// Stays null when the item has neither assets nor cloud, so Html.fromHtml then
				// runs with no image getter.
				URLImageParser p = null;
				if(item.assets != null){
					p = new URLImageParser((TextView) tvChoice, context, 2 * MyGlobal.fivedp, MyFunc.getDicfromFullPath(item.assets), choice.getPackID());
				}else if(item.cloud != null){
					p = new URLImageParser((TextView) tvChoice, context, 2 * MyGlobal.fivedp, MyFunc.getDicfromFullPath(item.cloud), choice.getPackID());
				}
				Spanned htmlSpan = Html.fromHtml(choice.getChoiceName(), p, null);
				((TextView) tvChoice).setText(htmlSpan);
			}
			LayoutParams paramChoice = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			paramChoice.setMargins(2 * MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
			addView(tvChoice, paramChoice);
		}else{
			tvCircle = new TextView(context);
			if(item.data != null && item.data.contains("math")){
				tvChoice = new MathView(context);
			}else{
				tvChoice = new TextView(context);
				((TextView) tvChoice).setTextSize((MyGlobal.font_size * 1.2f * ((TextView) tvChoice).getTextSize()) / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
				((TextView) tvChoice).setGravity(Gravity.CENTER_VERTICAL);
			}
			tvCircle.setGravity(Gravity.CENTER);
			
			// The row and circle ids let tvChoice sit RIGHT_OF the circle; with Type outside 1..6
			// the circle keeps no id and that rule has nothing to anchor to.
			if(choice.Type == 1){
				setId(R.id.vchoice1);
				tvCircle.setId(R.id.cchoice1);
			}else if(choice.Type == 2){
				setId(R.id.vchoice2);
				tvCircle.setId(R.id.cchoice2);
			}else if(choice.Type == 3){
				setId(R.id.vchoice3);
				tvCircle.setId(R.id.cchoice3);
			}else if(choice.Type == 4){
				setId(R.id.vchoice4);
				tvCircle.setId(R.id.cchoice4);
			}else if(choice.Type == 5){
				setId(R.id.vchoice5);
				tvCircle.setId(R.id.cchoice5);
			}else if(choice.Type == 6){
				tvCircle.setId(View.generateViewId());
			}
			tvCircle.setText(index[choice.Type - 1]);
			tvCircle.setTextSize(30);
			tvCircle.setBackgroundResource(R.drawable.circle_cd_silver);
			tvCircle.setTextColor(Color.BLACK);
	
			// A nonzero intNum1 puts the row in result state. Every choice whose Type differs from
			// intNum2 is dimmed to half opacity, and the matching one gets the filled circle with
			// white text.
			if(item.intNum1 != 0){
				if(choice.Type != item.intNum2){  
					setAlpha((float) 0.5);
				}
				if(choice.Type == item.intNum2){
					tvCircle.setBackgroundResource(R.drawable.shape_circle);
					tvCircle.setTextColor(Color.WHITE);
				}
			}
			LayoutParams paramText = new LayoutParams(10 * MyGlobal.fivedp, 10 * MyGlobal.fivedp);
			paramText.setMargins(2 * MyGlobal.fivedp, MyGlobal.fivedp, 0, 0);
			addView(tvCircle, paramText);
			
			tvChoice.setBackgroundColor(ContextCompat.getColor(context, R.color.mau_white_background));
			// Gives the correct choice's text a fixed id, so it can be found by id from outside
			// this view.
			if(choice.isCorrect() == 1){
				tvChoice.setId(R.id.tcorrect);
			}
			if(item.data != null && item.data.contains("math")){
				// In result state the correct choice gets a check mark and the picked wrong choice
				// gets a cross. A picked choice that is also correct takes the first branch, so it
				// shows only the check.
				if(item.intNum1 != 0){
					if(choice.isCorrect() == 1){
						((MathView)tvChoice).setText(choice.getChoiceName() + "(\u2713)");
					}else if(choice.Type == item.intNum2){
						((MathView)tvChoice).setText(choice.getChoiceName() + " (\u2717)");
					}else{
						((MathView)tvChoice).setText(choice.getChoiceName());
					}
				}else{
					((MathView)tvChoice).setText(MyFunc.fromHtml(choice.getChoiceName()));
				}
			}else{
				if(item.intNum1 != 0){
					// Only the TextView branch also colors the correct answer with the primary
					// color.
					if(choice.isCorrect() == 1){
						((TextView)tvChoice).setText(MyFunc.fromHtml(choice.getChoiceName() + " (\u2713)"));
						((TextView)tvChoice).setTextColor(new MyFunc(context).getPrimaryColor());
					}else if(choice.Type == item.intNum2){
						((TextView)tvChoice).setText(MyFunc.fromHtml(choice.getChoiceName() + " (\u2717)"));
					}else{
						((TextView)tvChoice).setText(MyFunc.fromHtml(choice.getChoiceName()));
					}
				}else{
					((TextView)tvChoice).setText(MyFunc.fromHtml(choice.getChoiceName()));
				}
			}
			LayoutParams paramChoice = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramChoice.setMargins(MyGlobal.fivedp, 0, 0, 0);
			paramChoice.addRule(RelativeLayout.RIGHT_OF, tvCircle.getId());
			paramChoice.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(tvChoice, paramChoice);
			
			// Returning false leaves every touch unconsumed, so the view's own touch handling
			// still runs.
			tvChoice.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps act only before a result is shown (intNum1 == 0) and only on lettered
				// choices. This also keeps the null tvCircle of a Type 0 row from being passed on.
				if(item.intNum1 == 0 && choice.Type >= 1){
					questionDetailFragment.chooseChoice(position, choice, tvChoice, tvCircle);
				}
			}
		});
	}
	
}
