package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Two tiles per row. A row whose first slot is empty stretches its second tile across the row.
 */
public class Layout_Portrait_4 extends Layout_Portrait 
{
	public Layout_Portrait_4(Context context, int width, int unit_size) 
	{
		super(context, width);
		
		/*
		 * Layout_2 ------------------------------------
		 * 
		 * 0,1
		 * 2,3 
		 * 4,5
		 * 
		 * Size is always the same for Layout_2
		 * 
		 * --------------------------------------------------------------------
		 * Column 1 --> 0
		 * Column 2 --> 1
		 * 
		 * Row 1 --> 0
		 * Row 2 --> 2
		 * Row 3 --> 4
		 * ...  
		 */

		// Repeat until the final module (30) is placed
		while(i <= 30) 
		{
			LinearLayout layout = new LinearLayout(context); 
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			if(appConfig.items.get(i) != null)  
			{  
				// Row 1 cell 1 --0 
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), (width/2)-(w256*4), (width/2)-(w256*4));
				lparamc = new LinearLayout.LayoutParams((width/2)-(w256*4), (width/2)-(w256*4)); 
				
				// The last module spans the whole row
				if((i == (30)) || (appConfig.items.get(i) == null))
				{ 
					tile = new SquareLayout(false, context, appConfig.items.get(i), width-(w256*8), (width/2)-(w256*4));
					lparamc = new LinearLayout.LayoutParams(width-(w256*8), (width/2)-(w256*4)); 
				}
				
				layout.addView(tile,lparamc);
			}
 
			//Cell 1/2
			i++;
			
			if(appConfig.items.get(i) != null)
			{ 
				// Without a first cell, the second one spans the whole row
				if(appConfig.items.get(i-1) == null)
				{
					module = new SquareLayout(false, context, appConfig.items.get(i), width-(w256*8), (width/2)-(w256*4));
					lparamc = new LinearLayout.LayoutParams(width-(w256*8), (width/2)-(w256*4));
				}
				else
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
					layout.addView(col_space, lparamc); 
					
					module = new SquareLayout(false, context, appConfig.items.get(i), (width/2)-(w256*4), (width/2)-(w256*4));
					lparamc = new LinearLayout.LayoutParams((width/2)-(w256*4), (width/2)-(w256*4)); 
				}
				
				layout.addView(module,lparamc);  
			} 

			
			// Add the row
			lparamr = new LinearLayout.LayoutParams(width, width/2);
			linearLayout.addView(layout, lparamr);

			// Move to first cell of next row
			i++; 

		}
	}
}
