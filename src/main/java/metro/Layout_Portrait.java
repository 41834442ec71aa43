/*
 * Sets up a vertically scrolling container whose single child is a vertical linearLayout that
 * starts with a top spacer. The protected fields hold the config, the spacing unit w256, a slot
 * counter and scratch layout values for subclasses.
 */
package metro;

import activity.ParentActivity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import json.AppConfig;

import others.MyFunc;

public class Layout_Portrait extends ScrollView{
	protected AppConfig appConfig;
	protected int w256=0,i=0,offset=0;
	protected LinearLayout linearLayout;
	protected LinearLayout.LayoutParams lparamr,lparamc;
	protected View row_space,col_space;
	protected SquareLayout module = null;
	protected Layout_Portrait me;
	
	public Layout_Portrait(final Context context,int width) {
		super(context);
		this.setVerticalScrollBarEnabled(false);
		this.setFadingEdgeLength(0);
		// me lets the anonymous listener refer to this view, since this inside it means the
		// listener.
		me=this;
		// The context must be a ParentActivity, or this cast throws ClassCastException.
		appConfig = ((ParentActivity)context).appConfig;
	
		this.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				// handle touch
				if (event.getAction() == MotionEvent.ACTION_UP ) {
					new MyFunc(context).ResetAlpha(me, "rlSquare");
				}				
				// Returning false leaves the event unconsumed, so the ScrollView still handles it
				// and scrolling keeps working.
				return false;
			}
		});

		this.setVerticalScrollBarEnabled(false);
		this.setFadingEdgeLength(0);
		// Below metroType 10, w256 stays 0, so the padding and every spacer built from it are
		// zero; for width 1080, w256 is 4 and the side padding is 16.
		if (appConfig.metroType >= 10) {
			w256=width/256;
		}
		
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(w256*4, 0, w256*4, 0);
		
		//top space
		row_space = new View(context);
		lparamr = (new LinearLayout.LayoutParams(width,4*w256));
		linearLayout.addView(row_space, lparamr);

		FrameLayout.LayoutParams lparams =(
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(linearLayout, lparams);
	}

}
