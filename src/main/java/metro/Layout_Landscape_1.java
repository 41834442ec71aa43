/*
 * Builds a landscape screen of tiles by walking slot indices up to 30 and adding views to the
 * inherited container linearLayout. Slots 0, 1, 2 and 30 each give one tile plus a spacer. The
 * other slots each build a vertical column that packs two or three consecutive items into a fixed
 * pattern of small, large, wide or tall tiles. Each case moves the shared index i past the items
 * it uses, and the increment at the bottom then lands on the next slot start, so the case labels
 * must match that stride. All sizes are screenW_Normal minus multiples of w256, so columns and
 * tiles come out close to the same height.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Concrete arrangement of the landscape base; all the work happens in the constructor, which fills
 * the inherited container once.
 */
public class Layout_Landscape_1 extends Layout_Landscape{
	
	/**
	 * Uses the inherited fields i, appConfig, w256 and linearLayout. i is not reset here, so the
	 * walk starts from whatever value i holds after super. Examples below assume screenW_Normal =
	 * 1200 and w256 = 3.
	 */
	public Layout_Landscape_1 (Context context, int screenW_Normal) {
		super(context, screenW_Normal);
		
		// Slots 0, 1, 2 and 30 are single tiles followed by a spacer; the other slots start grouped columns of tiles
		while (i <= 30) {
			// Slot starts chain as 0, 1, 2, 3, 6, 9, 12, 15, 18, 21, 23, 25, 27, 30. Each case
			// leaves i on the last index it used, and the bottom increment moves to the next
			// start; any other value matches no case and is just stepped over.
			switch (i) {
			case 0:
			case 1:
			case 2:
			case 30:
				if (appConfig.items.get(i) != null) {
					// With the example numbers, slots 0 and 30 are 1200/4 - 6 = 294 wide, slot 1
					// is a 1176 square and slot 2 is 600 - 12 = 588 wide, all 1200 - 24 = 1176
					// tall.
					if (i == 0 || i == 30) {
						SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), screenW_Normal/4-w256*2, screenW_Normal-w256*8);
						lparamr = new LinearLayout.LayoutParams(screenW_Normal/4-w256*2, screenW_Normal-w256*8);
						linearLayout.addView(sl, lparamr);						
					} else if (i == 1) {
						SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), screenW_Normal-w256*8, screenW_Normal-w256*8);
						lparamr = new LinearLayout.LayoutParams(screenW_Normal-w256*8, screenW_Normal-w256*8);
						linearLayout.addView(sl, lparamr);
					} else if (i == 2) {
						SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), screenW_Normal/2-w256*4, screenW_Normal-w256*8);
						lparamr = new LinearLayout.LayoutParams(screenW_Normal/2-w256*4, screenW_Normal-w256*8);
						linearLayout.addView(sl, lparamr);
					}
					
					
					// The spacer is 12 wide in the example and is added only after a present tile,
					// so an empty single slot leaves no gap.
					row_space = new View(context);
					lparamr = new LinearLayout.LayoutParams(w256*4, screenW_Normal);
					linearLayout.addView(row_space, lparamr);
				} 
				break;
			case 6:
				// Column for items 6 to 8: a large square on top, then a row of two small squares.
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				if (appConfig.items.get(i) != null) {
					// offset takes the same w256 term that is subtracted from this tile's size.
					offset = w256*20/3;
					// Integer math runs left to right, so 2*1200/3 - 60/3 = 800 - 20 = 780.
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (2*screenW_Normal/3) - (w256*20/3),  (2*screenW_Normal/3) - (w256*20/3));
					lparamc = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*20/3),  (2*screenW_Normal/3) - (w256*20/3));
					ll.addView(sl, lparamc);
				} 
				
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256*4);
				ll.addView(col_space, lparamc);
				
				LinearLayout ll_inner = new LinearLayout(context);
				ll_inner.setOrientation(LinearLayout.HORIZONTAL);
				
				// Item 7 is read after i moves; if it is absent, i stays at 7 and item 8 is not
				// placed.
				i++;
				if (appConfig.items.get(i) != null) {
					offset = w256*16/3;
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					ll_inner.addView(sl, lparamc);
						
					i++;
					if (appConfig.items.get(i) != null) {
						row_space = new View(context);
						// The gap is inserted only when a second small tile follows, so a lone
						// small tile has no trailing gap.
						lparamr = new LinearLayout.LayoutParams(w256*4, (screenW_Normal/3) - (w256*16/3));
						ll_inner.addView(row_space, lparamr);
						
						sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
						lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
						ll_inner.addView(sl, lparamc);
					}
					
					// Two small tiles of 400 - 16 = 384 plus a 12 gap make 780, matching the large
					// tile's width.
					lparamr = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*20/3), (screenW_Normal/3) - (w256*3));
					ll.addView(ll_inner, lparamr);
				}
				
				// i-i+6 is always 6, so the column is attached only when its first item exists,
				// even though i has moved on; otherwise every view built above is dropped.
				if (appConfig.items.get(i-i+6) != null) {
					lparamr = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*8/3), screenW_Normal);
					linearLayout.addView(ll, lparamr);
				}
				break;
			case 12:
				// Mirror of slot 6: a row of two small squares (12, 13) on top and a large square
				// (14) below.
				ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				ll_inner = new LinearLayout(context);
				ll_inner.setOrientation(LinearLayout.HORIZONTAL);
				
				offset = w256*16/3;
				if (appConfig.items.get(i) != null) {
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					ll_inner.addView(sl, lparamc);
						
					i++;
					if (appConfig.items.get(i) != null) {
						row_space = new View(context);
						lparamr = new LinearLayout.LayoutParams(w256*4, (screenW_Normal/3) - (w256*16/3));
						ll_inner.addView(row_space, lparamr);
						
						sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
						lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
						ll_inner.addView(sl, lparamc);
					}
					
					lparamr = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*20/3), (screenW_Normal/3) - (w256*16/3));
					ll.addView(ll_inner, lparamr);
				} 
				
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256*4);
				ll.addView(col_space, lparamc);
				
				// If item 12 is absent, i was not advanced above, so this reads item 13; the check
				// below then keeps the column from being attached.
				i++;
				if (appConfig.items.get(i) != null) {
					offset = w256*20/3;
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (2*screenW_Normal/3) - (w256*20/3),  (2*screenW_Normal/3) - (w256*20/3));
					lparamc = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*20/3),  (2*screenW_Normal/3) - (w256*20/3));
					ll.addView(sl, lparamc);
				} 
				
				if (appConfig.items.get(i-i+12) != null) {
					lparamr = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*8/3), screenW_Normal);
					linearLayout.addView(ll, lparamr);
				}
				break;
			case 21:
				// Column for items 21 and 22: a wide tile two thirds by one third, then a large
				// square; both use the w256*16/3 term, unlike the large tiles in slots 6 and 12.
				offset = w256*16/3;
				ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (2*screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256*4);
				ll.addView(col_space, lparamc);
				
				i++;
				if (appConfig.items.get(i) != null) {
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (2*screenW_Normal/3) - (w256*16/3),  (2*screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*16/3),  (2*screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				if (appConfig.items.get(i-i+21) != null) {
					// Example: the tiles are 784 wide inside a column 800 - 4 = 796 wide, and the
					// heights add up to 384 + 12 + 784 = 1180.
					lparamr = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*4/3), screenW_Normal);
					linearLayout.addView(ll, lparamr);
				}
				break;
			case 23:
				offset = w256*16/3;
				// Same pieces as slot 21 in reverse order: a large square on top and the wide tile
				// (24) below.
				ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (2*screenW_Normal/3) - (w256*16/3),  (2*screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*16/3),  (2*screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256*4);
				ll.addView(col_space, lparamc);
				
				i++;
				if (appConfig.items.get(i) != null) {
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (2*screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				if (appConfig.items.get(i-i+23) != null) {
					lparamr = new LinearLayout.LayoutParams((2*screenW_Normal/3) - (w256*4/3), screenW_Normal);
					linearLayout.addView(ll, lparamr);
				}
				break;
			
			case 25:
				// Column for items 25 and 26: a small square above a tall tile one third wide and
				// two thirds high.
				ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3),  (screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256*4);
				ll.addView(col_space, lparamc);
				
				i++;
				if (appConfig.items.get(i) != null) {
					// Unlike the other columns, offset is set here only when the tall tile exists.
					offset = w256*16/3;
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3),  (2*screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3),  (2*screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				if (appConfig.items.get(i-i+25) != null) {
					// The column is one third wide, 400 - 4 = 396 with the example numbers.
					lparamr = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*4/3), screenW_Normal);
					linearLayout.addView(ll, lparamr);
				}
				break;
			case 3:
			case 9:
			case 15:
			case 18:
			case 27:
				// Column of up to three small squares from items i, i+1 and i+2.
				offset = w256*16/3;
				ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3), (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3), (screenW_Normal/3) - (w256*16/3));
					// Peeks at the next item before i advances; when it is missing, the first tile
					// gets weight 1 so it can take the column's spare space.
					if (appConfig.items.get(i+1) == null) {
						lparamc.weight=1.0f;
					}
					ll.addView(sl, lparamc);
				}
				
				i++;
				if (appConfig.items.get(i) != null) {
					// Each gap goes above its tile and only when that tile exists, so missing
					// items leave no stray gaps. A full column is 3 x 384 + 2 x 12 = 1176, the
					// same height as the single tiles.
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256*4);
					ll.addView(col_space, lparamc);
					
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3), (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3), (screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				
				i++;
				if (appConfig.items.get(i) != null) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256*4);
					ll.addView(col_space, lparamc);
					
					SquareLayout sl = new SquareLayout(true, context, appConfig.items.get(i), (screenW_Normal/3) - (w256*16/3), (screenW_Normal/3) - (w256*16/3));
					lparamc = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*16/3), (screenW_Normal/3) - (w256*16/3));
					ll.addView(sl, lparamc);
				} 
				
				// After two increments, i-2, i-1 and i are the column's three items, and the
				// column is attached if any of them exists.
				if (appConfig.items.get(i-2) != null || appConfig.items.get(i-1) != null || appConfig.items.get(i) != null) {
					lparamr = new LinearLayout.LayoutParams((screenW_Normal/3) - (w256*4/3), screenW_Normal);
					linearLayout.addView(ll, lparamr);
				}
				break;
			}
			// Shared step that moves past the last item a case used.
			i++;
		}
		
	}
	
}
