/*
 * Builds one landscape tile arrangement by walking the slot counter i up to 30 and turning each
 * slot of appConfig.items that holds an item into a SquareLayout tile. Slots 0, 1, 2 and 30 become
 * full-height tiles added straight to linearLayout. The other slots are gathered into vertical
 * LinearLayout columns, and each column is added to linearLayout only when at least one of its
 * slots is filled. Each branch moves i over the slots it consumes, so the loop's closing increment
 * lands on the next group's first slot. The fields lparamr, lparamc, offset, row_space and
 * col_space are scratch values reassigned for every view.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_7 extends Layout_Landscape{
	
	public Layout_Landscape_7(Context context, int screenH, int width) {
		super(context, width);

		// Starting from 0, the branches are entered at 0, 1, 2, 3, 6, 9, 12, 15, 18, 21, 23, 25,
		// 27 and 30, so every slot from 0 to 30 is read by one of them.
		while (i<=30) {
			if (i==0||i==1||i==2||i==30) {
				if (appConfig.items.get(i) != null) {
					SquareLayout module = null;
					if (i==0||i==30){
						// Slots 0 and 30 are narrow strips: with width 1024 and w256 4 the tile is
						// 256-8 = 248 wide and 1024-32 = 992 tall.
						module = new SquareLayout(true,context,appConfig.items.get(i), width/4-2*w256,width-8*w256);//S
						lparamr = (new LinearLayout.LayoutParams(width/4-2*w256,width-8*w256));
					}else if (i==1){
						// Slot 1 is a square of that same 992 height.
						module = new SquareLayout(true,context,appConfig.items.get(i), width-8*w256,width-8*w256);//L
						lparamr = (new LinearLayout.LayoutParams(width-8*w256,width-8*w256));
					}else if (i==2){
						// Slot 2 is half as wide as slot 1: 512-16 = 496 by 992 with the same
						// numbers.
						module = new SquareLayout(true,context,appConfig.items.get(i), width/2-4*w256,width-8*w256);//L
						lparamr = (new LinearLayout.LayoutParams(width/2-4*w256,width-8*w256));
					}
					linearLayout.addView(module, lparamr);
					
					// A 4*w256 wide gap follows each of these tiles, so an empty slot leaves
					// neither a tile nor a gap.
					row_space = new View(context);
					lparamr = (new LinearLayout.LayoutParams(4*w256,width));
					linearLayout.addView(row_space, lparamr);
				}
			}else if (i==6) {
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					offset = 20*w256/3;
					// With w256 4, offset is 80/3 = 26 by integer division, giving a square of
					// 682-26 = 656.
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width*2/3-offset,width*2/3-offset);//LL
					lparamc = (new LinearLayout.LayoutParams(width*2/3-offset,width*2/3-offset));
					ll.addView(module, lparamc);
				}
				// This spacer is added even when slot 6 is empty, in which case it sits at the top
				// of the column.
				col_space = new View(context);
				lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
				ll.addView(col_space, lparamc);
				
				LinearLayout ll2 = new LinearLayout(context);
				ll2.setOrientation(LinearLayout.HORIZONTAL);
				// Slot 7 is read only after this increment. The row is built if slot 7 or slot 8
				// has an item.
				i++;
				if (appConfig.items.get(i) != null || appConfig.items.get(i+1) != null) {
					// With w256 4, offset is 64/3 = 21, so each tile is 341-21 = 320 square, and
					// two tiles plus the 16 gap make 656, the width of the large square above.
					offset = 16*w256/3;
					if (appConfig.items.get(i) != null) {
						SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/3-offset);//M
						lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/3-offset));
						ll2.addView(module, lparamc);
					}
					// i ends on 8 only when this block runs; otherwise it stays on 7, and the loop
					// passes 7 and 8 through no branch before reaching 9.
					++i;
					if (appConfig.items.get(i) != null) {
						// The gap is added only together with the second tile, so a lone slot 7
						// tile has nothing after it.
						row_space = new View(context);
						lparamr = (new LinearLayout.LayoutParams(4*w256,width/3-offset));
						ll2.addView(row_space, lparamr);
						
						SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/3-offset);//S
						lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/3-offset));
						ll2.addView(module, lparamc);
					}
					// With w256 4 the row is 656 wide and 341-12 = 329 tall, a little taller than
					// its 320 tiles.
					lparamr = (new LinearLayout.LayoutParams(width*2/3-20*w256/3,width/3-3*w256));
					ll.addView(ll2, lparamr);
				}
				
				// The column is attached if any of slots 6, 7 and 8 has an item.
				if (appConfig.items.get(6) != null || appConfig.items.get(7) != null || appConfig.items.get(8) != null) {
					// With w256 4 the column is 682-10 = 672 wide and spans the full height.
					lparamr = (new LinearLayout.LayoutParams(width*2/3-8*w256/3,width));
					linearLayout.addView(ll, lparamr);
				}
			}else if (i==12) {
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout ll2 = new LinearLayout(context);
				ll2.setOrientation(LinearLayout.HORIZONTAL);
				
				offset = 16*w256/3;
				// items.get(i+1) reads slot 13; i reaches 13 only inside this block.
				if (appConfig.items.get(i) != null || appConfig.items.get(i+1) != null) {
					if (appConfig.items.get(i) != null) {
						SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/3-offset);//M
						lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/3-offset));
						ll2.addView(module, lparamc);
					}
					++i;
					if (appConfig.items.get(i) != null) {
						row_space = new View(context);
						lparamr = (new LinearLayout.LayoutParams(4*w256,width/3-offset));
						ll2.addView(row_space, lparamr);
						
						SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/3-offset);//S
						lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/3-offset));
						ll2.addView(module, lparamc);
					}
					// The row is as wide as its two tiles and the gap between them.
					lparamr = (new LinearLayout.LayoutParams(width*2/3-(20*w256)/3,width/3-offset));
					ll.addView(ll2, lparamr);
				}
				col_space = new View(context);
				lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
				ll.addView(col_space, lparamc);
				
				// The large square is always taken from slot 14.
				i = 14;
				// Because i is set outright, the loop's increment moves on to 15 whether or not
				// the row block advanced i.
				if (appConfig.items.get(i) != null) {
					offset = 20*w256/3;
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width*2/3-offset,width*2/3-offset);//LL
					lparamc = (new LinearLayout.LayoutParams(width*2/3-offset,width*2/3-offset));
					ll.addView(module, lparamc);
				}
				
				// The column is attached if any of slots 12, 13 and 14 has an item.
				if (appConfig.items.get(12) != null || appConfig.items.get(13) != null || appConfig.items.get(14) != null) {
					lparamr = (new LinearLayout.LayoutParams(width*2/3-8*w256/3,width));
					linearLayout.addView(ll, lparamr);
				}
			}else if (i==21) {
				// This column uses the smaller offset, 21 with w256 4, for both of its tiles.
				offset = 16*w256/3;
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					// The top tile is two thirds wide and one third tall: 682-21 = 661 by 341-21 =
					// 320 with w256 4.
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width*2/3-offset,width/3-offset);//LM
					lparamc = (new LinearLayout.LayoutParams(width*2/3-offset,width/3-offset));
					ll.addView(module, lparamc);
				}
				col_space = new View(context);
				lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
				ll.addView(col_space, lparamc);
				
				++i;
				if (appConfig.items.get(i) != null) {
					// With the smaller offset this square is 661, not the 656 of the slot 6 and
					// slot 14 squares.
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width*2/3-offset,width*2/3-offset);//LL
					lparamc = (new LinearLayout.LayoutParams(width*2/3-offset,width*2/3-offset));
					ll.addView(module, lparamc);
				}
				
				// The fixed slot numbers are used because i has already moved to 22; with w256 4
				// the column is 682-5 = 677 wide.
				if (appConfig.items.get(21) != null || appConfig.items.get(22) != null) {
					lparamr = (new LinearLayout.LayoutParams(width*2/3-4*w256/3,width));
					linearLayout.addView(ll, lparamr);
				}
			}else if (i==23) {
				offset = 16*w256/3;
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				// This column mirrors the slot 21 one: the large square is on top and the wide,
				// short tile below it.
				if (appConfig.items.get(i) != null) {
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width*2/3-offset,width*2/3-offset);//LL
					lparamc = (new LinearLayout.LayoutParams(width*2/3-offset,width*2/3-offset));
					ll.addView(module, lparamc);
				}
				col_space = new View(context);
				lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
				ll.addView(col_space, lparamc);
				
				++i;
				if (appConfig.items.get(i) != null) {
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width*2/3-offset,width/3-offset);//LM
					lparamc = (new LinearLayout.LayoutParams(width*2/3-offset,width/3-offset));
					ll.addView(module, lparamc);
				}
				
				if (appConfig.items.get(23) != null || appConfig.items.get(24) != null) {
					lparamr = (new LinearLayout.LayoutParams(width*2/3-4*w256/3,width));
					linearLayout.addView(ll, lparamr);
				}
			}else if (i==25) {
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					// With w256 4 this is a 320 square, stacked above slot 26, which is one third
					// wide and two thirds tall (320 by 661).
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-16*w256/3,width/3-16*w256/3);//M
					lparamc = (new LinearLayout.LayoutParams(width/3-16*w256/3,width/3-16*w256/3));
					ll.addView(module, lparamc);
				}
				col_space = new View(context);
				lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
				ll.addView(col_space, lparamc);
				
				++i;
				if (appConfig.items.get(i) != null) {
					offset = 16*w256/3;
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width*2/3-offset);
					lparamc = (new LinearLayout.LayoutParams(width/3-offset,width*2/3-offset));
					ll.addView(module, lparamc);
				}
				
				if (appConfig.items.get(25) != null || appConfig.items.get(26) != null) {
					// With w256 4 the column is 341-5 = 336 wide.
					lparamr = (new LinearLayout.LayoutParams(width/3-4*w256/3,width));
					linearLayout.addView(ll, lparamr);
				}
			}else if (i==3||i==9||i==15||i==18||i==27) {
				// Each of these slots starts a column of up to three one-third squares taken from
				// slots i, i+1 and i+2.
				offset = 16*w256/3;
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/3-offset);//S
					lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/3-offset));
					// When the next slot is empty, weight 1 lets this tile take the column's
					// leftover height.
					if(appConfig.items.get(i+1) == null){
						lparamc.weight=1;
					}
					ll.addView(module, lparamc);
				}
				++i;
				if (appConfig.items.get(i) != null) {
					// Each spacer is added only together with the tile below it, so empty slots
					// leave no gaps.
					col_space = new View(context);
					lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
					ll.addView(col_space, lparamc);
					
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/3-offset);//S
					lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/3-offset));
					ll.addView(module, lparamc);
				}
				++i;
				if (appConfig.items.get(i) != null) {
					col_space = new View(context);
					lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
					ll.addView(col_space, lparamc);
					
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/3-offset);//S
					lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/3-offset));
					ll.addView(module, lparamc);
				}
				
				// i is now on the column's third slot, so i-2 and i-1 are the first two; | does
				// not short-circuit, so all three lookups run.
				if (appConfig.items.get(i-2) != null|appConfig.items.get(i-1) != null|appConfig.items.get(i) != null) {
					lparamr = (new LinearLayout.LayoutParams(width/3-4*w256/3,width));
					linearLayout.addView(ll, lparamr);
				}
			}
			// This moves past the last slot the branch consumed, for example from 5 to 6 after the
			// slot 3 column.
			i++;
		}
	}

}
