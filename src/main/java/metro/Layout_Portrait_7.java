package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Single column of large square tiles, one per filled slot from 0 to 30.
 */
public class Layout_Portrait_7 extends Layout_Portrait 
{
	public Layout_Portrait_7(Context context, int width, int unit_size)  
	{
		super(context, width);
		
		/*
		 * Layout_1 ------------------------------------
		 * 
		 * 0
		 * 1 
		 * 2
		 *   
		 * Each can have [L] size
		 */

		// Repeat until the final module (30) is placed
		while(i <= 30)
		{    

			if(appConfig.items.get(i) != null)  
			{
				// Add cell to LinearLayout
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), width-(w256*8), (width-(w256*8))); 
				lparamr = new LinearLayout.LayoutParams(width-(w256*8), width-(w256*8)); 
				linearLayout.addView(tile,lparamr);
				
				// Add a small row space between cells
				row_space = new View(context);
				lparamr = new LinearLayout.LayoutParams(width, (w256*4));
				linearLayout.addView(row_space, lparamr);
			}

			// Place next cell. 
			i++; 
		} // End module loop 
	}
}
