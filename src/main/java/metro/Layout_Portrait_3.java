/*
 * Stacks each non-null entry of appConfig.items, from the inherited index i up to 30, as a
 * unit_size square tile in linearLayout, each followed by a w256*4 spacer.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Portrait_3 extends Layout_Portrait 
{
	/**
	 * xwidth only reaches the superclass; tile size comes from unit_size alone.
	 */
	public Layout_Portrait_3(Context context, int unit_size, int xwidth) 
	{
		super(context, xwidth);
		 
		// Repeat for every module
		while(i <= 30)
		{
			if(appConfig.items.get(i) != null)  
			{
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), unit_size, unit_size);

				lparamc = new LinearLayout.LayoutParams(unit_size, unit_size); 
				linearLayout.addView(tile, lparamc);
				
				// Add a small row space between cells
				row_space = new View(context);
				lparamr = new LinearLayout.LayoutParams(unit_size, (w256*4));
				linearLayout.addView(row_space, lparamr);
			}
			// i advances on null entries too, so empty slots leave no gap.
			i++;
		}
	}
}
