package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Rows of three small tiles, taking slots in threes.
 */
public class Layout_Portrait_5 extends Layout_Portrait 
{
	public Layout_Portrait_5(Context context, int width, int unit_size) 
	{
		super(context, width);
		
		/*
		 * Layout_3 ------------------------------------
		 * 
		 * 0,1,2
		 * 3,4,5
		 * 6,7,8
		 * 
		 * Each can have small size S
		 * 
		 * Size is always the same for Layout_3
		 * width
		 * 		((width / 3) - d) * 2 for (2*d)   
		 * 
		 * --------------------------------------------------------------------
		 * Column 1 --> 0
		 * Column 2 --> 1
		 * 
		 * Row 1 --> 0
		 * Row 2 --> 3
		 * Row 3 --> 6;
		 * ...  
		 */

		// Repeat until the final module (30) is placed
		while(i <= 30) 
		{ 
			// 16/3 w256 units are taken from each third, computed in integer math. With w256 = 3
			// and width = 300, each tile is 100 - 16 = 84, and three tiles plus two 12 gaps make
			// 276.
			offset = ((w256 * 16)/3);
			
			LinearLayout layout = new LinearLayout(context); 
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			if(appConfig.items.get(i) != null)  
			{
				// Row 1 cell 1 --0
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/3)) - (offset), ((width/3)) - (offset));
				
				lparamc = new LinearLayout.LayoutParams(((width/3)) - (offset), ((width/3)) - (offset)); 
				
				// Only i == 30 can pass here, since the slot was just checked non-null. Slot 30 is
				// the first of its row, so it gets the full width.
				if((i == (30)) || (appConfig.items.get(i) == null))
				{ 
					tile = new SquareLayout(false, context, appConfig.items.get(i), (width), ((width/3)) - (offset));
					lparamc = new LinearLayout.LayoutParams((width), ((width/3)) - (offset)); 
				}
				
				layout.addView(tile,lparamc);
			}
			// cell 1/2
			i++;
			if(appConfig.items.get(i) != null)  
			{
				// Add a small column space between gadgets
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT); 
				
				layout.addView(col_space,lparamc);
				
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/3)) - (offset), ((width/3)) - (offset));
				
				lparamc = new LinearLayout.LayoutParams(((width/3)) - (offset), ((width/3)) - (offset)); 
				
				layout.addView(tile,lparamc);
			}
			
			// cell 1/3
			i++;
			if(appConfig.items.get(i) != null)  
			{
				// Add a small column space between gadgets
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(col_space,lparamc);
				
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/3)) - (offset), ((width/3)) - (offset));
				
				lparamc = new LinearLayout.LayoutParams(((width/3)) - (offset), ((width/3)) - (offset)); 
				
				layout.addView(tile,lparamc);
			}  
			
			// i now points at the third cell, so i - 2 is the row's first slot. Rows with every
			// slot empty are not added.
			if((appConfig.items.get(i - 2) != null) || (appConfig.items.get(i - 1) != null) || (appConfig.items.get(i) != null))
			{
				// The row height of width/3 - 4*w256/3 is a bit taller than the tiles, which
				// leaves a gap between rows.
				lparamr = new LinearLayout.LayoutParams(width, ((width/3))-(((w256 * 4)/3)));
				linearLayout.addView(layout, lparamr);
			}

			i++;
		}
	}
}
