package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Rows of four small tiles, taking slots in fours.
 */
public class Layout_Portrait_6 extends Layout_Portrait 
{
	public Layout_Portrait_6(Context context, int width, int unit_size) 
	{
		super(context, width);
		
		/*
		 * Layout_4 ------------------------------------
		 * 
		 * Each can have small size S
		 * width
		 * ((width / 4) - d) * 4 for (3*d) 
		 *  
		 * 
		 * --------------------------------------------------------------------
		 * Use columns (each differs by +1): 
		 * 0,4,8
		 * 1,5,9
		 * 2,6,10
		 * 3,7,11
		 *  
		 * Use rows (each differs by +1): 
		 * 0,1,2,3
		 * 4,5,6,7
		 * 8,9,10,11
		 *   
		 */ 

		// Repeat until the final module (30) is placed
		while(i <= 30) 
		{
			// Five w256 units off each quarter. With w256 = 1 and width = 256, four tiles of 59
			// plus three gaps of 4 make 248.
			offset = (w256 * 5);
			
			LinearLayout layout = new LinearLayout(context); 
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			if(appConfig.items.get(i) != null)  
			{
				// Row 1 cell 1 --0
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4)) - (offset), ((width/4)) - (offset));
				
				lparamc = new LinearLayout.LayoutParams(((width/4)) - (offset), ((width/4)) - (offset)); 

				// Handle last module
				if((i == (30)) || (appConfig.items.get(i) == null))
				{ 
					tile = new SquareLayout(false, context, appConfig.items.get(i), (width), ((width/4)) - (offset));
					lparamc = new LinearLayout.LayoutParams((width), ((width/4)) - (offset)); 
				}

				layout.addView(tile,lparamc);
			}

			// Advance to another cell-- cell 1/2
			i++;
			// The spacer is added only with its tile, so an empty slot closes the gap rather than
			// leaving a hole.
			if(appConfig.items.get(i) != null)
			{
				// Insert small column space
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(col_space,lparamc);
				
				// Insert square
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4)) - (offset), ((width/4)) - (offset));
				
				lparamc = new LinearLayout.LayoutParams(((width/4)) - (offset), ((width/4)) - (offset)); 
				
				layout.addView(tile,lparamc);  
			}  

			// cell 1/3
			i++;
			if(appConfig.items.get(i) != null)  
			{
				// Insert small column space
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(col_space,lparamc);
				
				//Insert square in cell 1/3
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4)) - (offset), ((width/4)) - (offset));
				
				lparamc = new LinearLayout.LayoutParams(((width/4)) - (offset), ((width/4)) - (offset)); 
				
				layout.addView(tile,lparamc);
			}  

			// cell 1/4
			i++;
			if(appConfig.items.get(i) != null)  
			{
				// Insert small column space 
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(col_space, lparamc);
				 
				//Insert square 
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4)) - (offset), ((width/4)) - (offset));
				
				lparamc = new LinearLayout.LayoutParams(((width/4)) - (offset), ((width/4)) - (offset)); 
				
				layout.addView(tile,lparamc);
			} 

			// Define dimensions of the linear layout 
			lparamr = new LinearLayout.LayoutParams(width, (width/4)-(w256));
			linearLayout.addView(layout, lparamr);
			
			// Move to first cell of next row
			i++;
		}
	}

}
