package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Portrait arrangement that mixes rows of four small tiles with blocks pairing small tiles and one
 * large tile. Fields such as i, offset, w256, appConfig and linearLayout come from
 * Layout_Portrait.
 */
public class Layout_Portrait_2 extends Layout_Portrait 
{
	public Layout_Portrait_2(Context context, int width) 
	{
		// The superclass constructor must run first, since the loop below reads i and the layout
		// fields it sets up.
		super(context, width);
		
		/*
		 * Layout_2 ------------------------------------
		 * 
		 * 0,1,2,3
		 * 
		 * 			5
		 * 
		 * if (length 0,1 < length 2,3)
		 * 
		 * 		if (length 0 > length 1)
		 * 		0	1	2	3
		 * 		S			S
		 * 		5	S	5	S
		 * 		5	L	6	L
		 * 
		 * 		else
		 * 		if (length 0 == length 1)
		 * 		5	S	6	L
		 * 		S	L	S	L
		 * 
		 * 		else (0<1)
		 * 		1	S		S
		 * 		5	S	5	S
		 * 		5	L	6	L
		 * 
		 * 		5 --> d+(L*2)-d/2 - ((width/4)-(d/2))
		 * 		6 --> d+(L*2)-d/2 + (width/4-(d/2))
		 * 		S --> on Length: (width/4)-(d/2))
		 * 		L --> (width/2)-d (on Length)
		 * 
		 * 		height
		 *      	(S+d)+(L+d)
		 *      
		 * if (length 0 > length 1) 
		 * 		0 = (width/4)-(d/2)) - (width/2)-d = 
		 * 			(width/4)-(3/2*d) --> to Height
		 * 			  width-(3*d)     --> to width
		 * 		     			
		 * 		1  = (width/4)-(d/2))
		 * 
		 * else (length 0 < length 1) 
		 * 		0  = (width/4)-(d/2))
		 * 
		 * 		1  = (width/4)-(d/2)) + (width/4)-(d/2))
		 *     	  = (width/2)-d
		 * 
		 * 		----------------------------------- 
		 * 
		 * 2,3 --> (width/2)-d
		 * 
		 * if (0,1 > 2,3)
		 *      height
		 * 		 (0 + d) + (width/2)-d = 
		 * 			(width/2)-(3*d)
		 * 				
		 * 		-----------------------------------
		 * 
		 * 4,5,6 --> (width/2)-d
		 * 
		 * if (2,3 > 4,5,6)
		 *      height
		 * 		 (2 + d) + ((width/2)-d) =
		 * 		  (width/2-(3*d))
		 * --------------------------------------------------------------------
		 * 	Interior Layout_2 elements can have the following dimensions: 
		 *    [0,1]
		 *    [2,3]
		 *    [4,5,6]
		 *    
		 *  Within 0,1 possible layouts:
		 *     
		 *     S	   
		 *     S
		 *     
		 *     S   S
		 *     S   L
		 *      
		 *      L  L  
		 *     
		 * Within 4,5,6 possible layouts:
		 *     
		 *     S L
		 *     S L
		 * 
		 *      L L  
		 */
		
		
		// Repeat until the final module (30) is placed
		while(i <= 30)
		{
			// Top left module 

			if(i == 0 || i == 9 || i == 18 || i == 27)
			{
				// Each small tile is width/4 minus five w256 units. Three w256*4 spacers then fit
				// in the row: with w256 = 1 and width = 256, four tiles of 59 plus three gaps of 4
				// make 248.
				offset = (w256 * 5);
				
				// Layout_Portrait for a row of four
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				
				// An empty slot adds neither a tile nor its spacer, so later tiles in the row
				// shift left.
				if(appConfig.items.get(i) != null)
				{
					// First column--Module 1
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset));
					layout.addView(tile,lparamc);
				}

				// i advances even when the slot is empty, so each branch always consumes exactly
				// its fixed block of indices.
				i ++;
				
				// Tiles after the first put the spacer before themselves, so no leading gap
				// appears when the first slot is filled.
				if(appConfig.items.get(i) != null)
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4),LinearLayout.LayoutParams.FILL_PARENT);
					layout.addView(col_space,lparamc);
					
					// Second column--Module 2
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset));
					layout.addView(tile,lparamc);
				}

				i ++;
				
				if(appConfig.items.get(i) != null)
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4),LinearLayout.LayoutParams.FILL_PARENT);
					layout.addView(col_space,lparamc);
					
					// Third column--Module 3
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset));
					layout.addView(tile,lparamc);
				}  

				i ++;
				
				if(appConfig.items.get(i) != null)
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4),LinearLayout.LayoutParams.FILL_PARENT);
					layout.addView(col_space,lparamc);
					
					// Fourth column--Module 4
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset));
					layout.addView(tile,lparamc);
				}
				
				// Put row of 4 into the linear layout if its first cell is used
				if(appConfig.items.get(i - 3) != null)
				{
					// The row height of width/4 - w256 is a little larger than the tile height of
					// width/4 - 5*w256. The extra space acts as the gap between rows.
					lparamr = new LinearLayout.LayoutParams(width, width/4 - w256);
					// The row is attached only when its first slot (i - 3, since i now points at
					// the fourth slot) is filled. Tiles already built for a row with an empty
					// first slot are dropped.
					linearLayout.addView(layout, lparamr);
				}
			}
			else if(i == 13)
			{
				// Indices 13 to 17 form one block: two stacked small tiles, one large tile, then
				// two more stacked small tiles.
				offset = (w256 * 5);
				
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout layoutc = new LinearLayout(context);
				layoutc.setOrientation(LinearLayout.VERTICAL);

				if(appConfig.items.get(i) != null)  
				{	
					// First Column, first row--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), (((width/4)) - offset),(((width/4)) - offset));
					
					lparamc =  new LinearLayout.LayoutParams((((width/4)) - offset),(((width/4)) - offset)); 
					layoutc.addView(tile,lparamc);
				}  

				// The row spacer is added even when the first tile is missing, so the second small
				// tile keeps its lower position.
				row_space = new View(context);
				lparamr = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, (w256*4));
				layoutc.addView(row_space,lparamr);

				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// First column, second row--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), (((width/4)) - offset),(((width/4)) - offset));
					
					lparamc =  new LinearLayout.LayoutParams((((width/4)) - offset),(((width/4)) - offset)); 
					layoutc.addView(tile,lparamc);
				}
				
				// put first column into parent row layout
				lparamr = new LinearLayout.LayoutParams(((width/4)) - offset, (width/2) - offset);
				layout.addView(layoutc, lparamr);
				
				// Large module beside the first column
				i ++;
				if(appConfig.items.get(i) != null)
				{
					// A large tile uses six w256 units. With w256 = 1 and width = 256 it is 128 -
					// 6 = 122, which equals two small tiles of 59 plus one 4 gap.
					offset = (w256 * 6);
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4),LinearLayout.LayoutParams.FILL_PARENT);
					layout.addView(col_space,lparamc);
					
					// Second column--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), (((width/2)) - offset),(((width/2)) - offset));
					
					lparamr = new LinearLayout.LayoutParams(((width/2)) - offset,((width/2)) - offset); 
					// Put into LinearLayout
					layout.addView(tile,lparamr);
				}
				
				// Add a small column space before the third column
				i ++;
				// offset goes back to the small-tile value before the third column is built.
				offset = (w256 * 5);
				// This spacer is added unconditionally, unlike the others, so the right column
				// keeps its position when the large slot is empty.
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams((w256*4),LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(col_space,lparamc);

				layoutc = new LinearLayout(context);
				layoutc.setOrientation(LinearLayout.VERTICAL);

				if(appConfig.items.get(i) != null)  
				{	
					// Third Column, first row--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), (((width/4)) - offset),(((width/4)) - offset));
					
					lparamc =  new LinearLayout.LayoutParams((((width/4)) - offset),(((width/4)) - offset)); 
					layoutc.addView(tile,lparamc);
				}  

				row_space = new View(context);
				lparamr = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, (w256*4));
				layoutc.addView(row_space,lparamr);

				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// Third column, second row--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), (((width/4)) - offset),(((width/4)) - offset));
					
					lparamc =  new LinearLayout.LayoutParams((((width/4)) - offset),(((width/4)) - offset)); 
					layoutc.addView(tile,lparamc);
				}
				
				// put third column into parent row layout
				lparamr = new LinearLayout.LayoutParams(((width/4)) - offset, (width/2) - offset);
				layout.addView(layoutc, lparamr);
				
				// Put Layout_Portrait into main linear layout
				if(appConfig.items.get(13) != null)
				{
					// The block height of width/2 - 2*w256 leaves room below the two-tile columns
					// for the next row's gap.
					lparamr = new LinearLayout.LayoutParams(width, (width/2) - (w256*2));
					linearLayout.addView(layout, lparamr);
				}
			
			}
			else if(i == 22)
			{
				// Indices 22 to 26 form one block: a large tile on the left, then a 2x2 grid of
				// small tiles on the right.
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				
				if(appConfig.items.get(i) != null)
				{
					// First Column--large Module 
					offset = (w256 * 6);
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/2) - offset), ((width/2) - offset));
					
					lparamc = new LinearLayout.LayoutParams((width/2) - offset , ((width/2) - offset));
					layout.addView(tile,lparamc);
				}

				// Add a small column space between gadgets
				i ++;
				// Drops back to the small-tile offset after a large tile may have set it to six
				// units.
				offset = (w256 * 5);
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams((w256*4), 
						LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(col_space,lparamc);
				
				LinearLayout layoutc = new LinearLayout(context);
				layoutc.setOrientation(LinearLayout.VERTICAL);

				LinearLayout layoutcr = new LinearLayout(context);
				layoutcr.setOrientation(LinearLayout.HORIZONTAL); 

				if(appConfig.items.get(i) != null)  
				{
					// Second Column, first row, first column--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile,lparamc);
				}
				
				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
					layoutcr.addView(col_space,lparamc);
					// Second Column, first row, second column--Module 
					
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));

					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile, lparamc);
				}
				
				// Put a row into parent column
				lparamc = new LinearLayout.LayoutParams(((width/2)) - (w256*6), (width/4) - w256);
				layoutc.addView(layoutcr, lparamc);

				layoutcr = new LinearLayout(context);
				layoutcr.setOrientation(LinearLayout.HORIZONTAL);
				
				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// Second Column, second row, first column--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile,lparamc);
				}
				
				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
					layoutcr.addView(col_space,lparamc);
					// Second Column, second row, second column--Module 
					
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));

					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile, lparamc);
				}
				
				// Put bottom row into parent column
				lparamc = new LinearLayout.LayoutParams(((width/2)) - (w256*6), (width/4) - w256);
				layoutc.addView(layoutcr, lparamc);
				
				// put second column into parent row layout
				lparamr = new LinearLayout.LayoutParams(((width/2)) - (w256*3), (width/2) - (w256*2));
				// lparamc here refers to the bottom-row params, which were already used. The
				// params passed on the next line are lparamr.
				lparamc.weight = 1;
				layout.addView(layoutc, lparamr);
				
				// The whole block depends only on slot 22, the large tile.
				if(appConfig.items.get(22) != null)
				{
					lparamr = new LinearLayout.LayoutParams(width, (width/2) - (w256*2));
					linearLayout.addView(layout, lparamr);
				} 
			}
			else if(i == 4) // Section 2
			{
				// Indices 4 to 8 form the mirror of the 22 block: a 2x2 grid of small tiles on the
				// left and a large tile on the right.
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				offset = (w256 * 5);
				
				LinearLayout layoutc = new LinearLayout(context);
				layoutc.setOrientation(LinearLayout.VERTICAL);

				LinearLayout layoutcr = new LinearLayout(context);
				layoutcr.setOrientation(LinearLayout.HORIZONTAL); 

				if(appConfig.items.get(i) != null)  
				{
					// First Column, first row, first column--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile,lparamc);
				}
				
				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
					layoutcr.addView(col_space,lparamc);
					// First Column, first row, second column--Module 
					
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));

					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile, lparamc);
				}
				
				// Put a row into parent column
				lparamc = new LinearLayout.LayoutParams(((width/2)) - (w256*6), (width/4) - w256);
				layoutc.addView(layoutcr, lparamc);

				layoutcr = new LinearLayout(context);
				layoutcr.setOrientation(LinearLayout.HORIZONTAL);
				
				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// First Column, second row, first column--Module 
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile,lparamc);
				}
				
				i ++;
				if(appConfig.items.get(i) != null)  
				{
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
					layoutcr.addView(col_space,lparamc);
					// First Column, second row, second column--Module 
					
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/4) - offset), ((width/4) - offset));

					lparamc = new LinearLayout.LayoutParams(((width/4)) - offset, ((width/4) - offset)); 
					layoutcr.addView(tile, lparamc);
				}
				
				// Put bottom row into parent column
				lparamc = new LinearLayout.LayoutParams(((width/2)) - offset, (width/4) - w256);
				layoutc.addView(layoutcr, lparamc);
				
				// Add Layout_Portrait to linear layout
				lparamr = new LinearLayout.LayoutParams(((width/2)) - (w256*6), (width /2) - (w256*6));
				// lparamc here belongs to the bottom row already added, not to the column added on
				// the next line.
				lparamc.weight = 1;
				layout.addView(layoutc, lparamr);

				// Large module in the second column
				i ++;
				if(appConfig.items.get(i) != null)  
				{
					offset = (w256 * 6);
					// Add a small column space between gadgets
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams((w256*4), LinearLayout.LayoutParams.FILL_PARENT);
					layout.addView(col_space, lparamc);

					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), ((width/2)) - (offset), ((width/2)) - (offset));
					
					lparamc = new LinearLayout.LayoutParams(((width/2)) - (offset),((width/2)) - (offset));
					layout.addView(tile,lparamc);
				}
				
				// The block is attached only if slot 4, the top-left small tile, is filled. A lone
				// large tile in slot 8 is not shown.
				if(appConfig.items.get(4) != null)
				{
					lparamr = new LinearLayout.LayoutParams(width, (width/2) - (w256*2));
					linearLayout.addView(layout, lparamr);
				}
			}
			
			
			// This step moves past the last index a branch consumed. Indices not matched by any
			// branch, such as 31, are skipped one at a time.
			i ++;
		}
	}
}
