/*
 * Builds a horizontally scrolling strip that holds one horizontal row, sized from the given size,
 * and adds a leading spacer to it. Subclass constructors run after this one, so linearLayout, w256
 * and appConfig are ready for them to append tile columns. Lifting a finger resets tile alpha
 * across the whole view.
 */
package metro;

import activity.ParentActivity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import json.AppConfig;

import others.MyFunc;

public class Layout_Landscape extends HorizontalScrollView{
	
	protected LinearLayout linearLayout;
	protected View row_space, col_space;
	protected LinearLayout.LayoutParams lparamr, lparamc;
	/**
	 * i is the item index that subclass loops advance, and offset is the inset taken off the
	 * current tile size.
	 */
	protected int i=0, w256=0, offset=0;
	protected SquareLayout module=null; 
	protected Layout_Landscape me=this;
	protected AppConfig appConfig;

	public Layout_Landscape(final Context context, final int size) {
		super(context);
		
		// The context must be a ParentActivity, or this cast throws.
		this.appConfig=((ParentActivity)context).appConfig;

		setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View view, MotionEvent event) {
		   		if(event.getAction()==MotionEvent.ACTION_UP){
		   			MyFunc myFunc=new MyFunc(context);
		   			myFunc.ResetAlpha(me, "rlSquare");
		   		}
				// Returning false leaves the event to the scroll view, so scrolling keeps working.
				return false;
			}
		});

		this.setHorizontalScrollBarEnabled(false);
		this.setFadingEdgeLength(0);
		
		// spacing unit is 1/256 of the available size; zero for older metro types
		if(appConfig.metroType>=10)
			w256=size/256;
        linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        LayoutParams layoutParam=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // With size 1024 and metroType 10 or higher, w256 is 4, which gives 16-pixel margins above
        // and below the row.
        layoutParam.setMargins(0, 4*w256, 0, 4*w256);
        this.addView(linearLayout, layoutParam);
		
		row_space=new View(context);
		lparamr= new LinearLayout.LayoutParams(4*w256, size);
		linearLayout.addView(row_space, lparamr);
	}

}
