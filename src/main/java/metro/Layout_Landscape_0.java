/*
 * Lays out items 0 to 30 of the configured list as one fixed landscape arrangement of tile
 * columns, appended to the row the parent built. The inherited counter i walks the indices. Each
 * switch case starts a column, advances i past the tiles it uses, and the loop's own increment
 * then moves to the next unused index. So the starting values are 0, 1, 3, 5, 7, 9, 11, 16, 18,
 * 20, 22, 24, 26 and 30. Missing items are skipped, and a column whose deciding items are all
 * missing is not added.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_0 extends Layout_Landscape{

	public Layout_Landscape_0(Context context, int size) {
		super(context, size);

		// tiles 0..30 are laid out column by column; each case consumes the tiles of one column
		while(i<=30){
			switch(i){
			// The end tiles span the full inner height: size-8*w256 matches the parent's 4*w256
			// margins top and bottom, so 1024 gives 992. A 4*w256 spacer follows each end tile.
			case 0: case 30:
				if(appConfig.items.get(i)!=null){
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-2*w256, size-8*w256);
					lparamc=new LinearLayout.LayoutParams(size/4-2*w256, size-8*w256);
					linearLayout.addView(module, lparamc);
					row_space=new View(context);
					lparamr= new LinearLayout.LayoutParams(4*w256, size);
					linearLayout.addView(row_space, lparamr);
				}
				break;
				
			// Puts a half-size square (11) above a 2x2 block of quarter squares, with 12 and 13
			// over 14 and 15. This uses five indices and leaves i on 15, so the loop continues at
			// 16.
			case 11:
				offset=6*w256;
				LinearLayout llVertical1=new LinearLayout(context);
				llVertical1.setOrientation(LinearLayout.VERTICAL);
				if(appConfig.items.get(i)!=null){
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/2-offset, size/2-offset);
					lparamc=new LinearLayout.LayoutParams(size/2-offset, size/2-offset);
					llVertical1.addView(module, lparamc);
				}
				i++;

				// Quarter tiles use a 5*w256 inset so that two of them plus the 4*w256 gap fill
				// the row width: 2*(size/4-5*w256)+4*w256 = size/2-6*w256.
				offset=5*w256;
				col_space=new View(context);
				lparamc= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4*w256);
				llVertical1.addView(col_space, lparamc);

				LinearLayout llVertical2=new LinearLayout(context);
				llVertical2.setOrientation(LinearLayout.VERTICAL);
				LinearLayout llHorizontal1=new LinearLayout(context);
				llHorizontal1.setOrientation(LinearLayout.HORIZONTAL);

				if(appConfig.items.get(i)!=null){
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llHorizontal1.addView(module, lparamc);
				}
				i++;
				
				// The gap before a second tile is added only together with that tile, so a missing
				// partner leaves no trailing space.
				if(appConfig.items.get(i)!=null){
					col_space=new View(context);
					lparamc= new LinearLayout.LayoutParams(4*w256, LayoutParams.FILL_PARENT);
					llHorizontal1.addView(col_space, lparamc);
					
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llHorizontal1.addView(module, lparamc);
				}

				lparamc= new LinearLayout.LayoutParams(size/2-6*w256, size/4-w256);
				llVertical2.addView(llHorizontal1, lparamc);
				
				LinearLayout llHorizontal2=new LinearLayout(context);
				llHorizontal2.setOrientation(LinearLayout.HORIZONTAL);

				i++;
				if(appConfig.items.get(i)!=null){
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llHorizontal2.addView(module, lparamc);
				}
				
				i++;
				if(appConfig.items.get(i)!=null){
					col_space=new View(context);
					lparamc= new LinearLayout.LayoutParams(4*w256, LayoutParams.FILL_PARENT);
					llHorizontal2.addView(col_space, lparamc);
					
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llHorizontal2.addView(module, lparamc);
				}

				lparamc= new LinearLayout.LayoutParams(size/2-6*w256, size/4-w256);
				llVertical2.addView(llHorizontal2, lparamc);
				
				lparamr= new LinearLayout.LayoutParams(size/2-3*w256, size/2-2*w256);
				llVertical1.addView(llVertical2, lparamr);
				

				// The block is attached only when tile 11 or 12 exists; tiles 13 to 15 on their
				// own do not make it appear.
				if(appConfig.items.get(11)!=null || appConfig.items.get(12)!=null){
					lparamr= new LinearLayout.LayoutParams(size/2-2*w256, size);
					linearLayout.addView(llVertical1, lparamr);
				}
				break;
			// Each pair of tall quarter-width tiles fills one column: two heights of size/2-6*w256
			// plus the 4*w256 gap give size-8*w256. In practice this case starts only at 22 and
			// 24, using 22-23 and 24-25.
			case 22: case 23: case 24: case 25:
				LinearLayout llVertical3=new LinearLayout(context);
				llVertical3.setOrientation(LinearLayout.VERTICAL);
				
				if(appConfig.items.get(i)!=null){
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-3*w256, size/2-6*w256);
					lparamc=new LinearLayout.LayoutParams(size/4-3*w256, size/2-6*w256);
					llVertical3.addView(module, lparamc);
				}
				i++;
				
				if(appConfig.items.get(i)!=null){
					col_space=new View(context);
					lparamc= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4*w256);
					llVertical3.addView(col_space, lparamc);

					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-3*w256, size/2-6*w256);
					lparamc=new LinearLayout.LayoutParams(size/4-3*w256, size/2-6*w256);
					llVertical3.addView(module, lparamc);
				}

				// The column is added when either tile of the pair being built exists.
				if(appConfig.items.get(i-1)!=null || appConfig.items.get(i)!=null){
					// The column is 4*w256 wider than its tiles (size/4+w256 against
					// size/4-3*w256). That extra width forms the gap to the next column, so no
					// separate spacer view is needed.
					lparamr= new LinearLayout.LayoutParams(size/4+w256, size);
					linearLayout.addView(llVertical3, lparamr);
				}
				break;
			// Stacks tiles 26 to 29 as four small squares. Their heights plus three gaps sum to
			// 4*(size/4-5*w256)+12*w256 = size-8*w256.
			case 26:
				offset=5*w256;
				LinearLayout llVertical6=new LinearLayout(context);
				llVertical6.setOrientation(LinearLayout.VERTICAL);

				if(appConfig.items.get(i)!=null){
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llVertical6.addView(module, lparamc);
				}
				i++;
				
				if(appConfig.items.get(i)!=null){
					col_space=new View(context);
					lparamc= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4*w256);
					llVertical6.addView(col_space, lparamc);

					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llVertical6.addView(module, lparamc);
				}
				i++;
				
				if(appConfig.items.get(i)!=null){
					col_space=new View(context);
					lparamc= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4*w256);
					llVertical6.addView(col_space, lparamc);

					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llVertical6.addView(module, lparamc);
				}
				i++;
				
				if(appConfig.items.get(i)!=null){
					col_space=new View(context);
					lparamc= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4*w256);
					llVertical6.addView(col_space, lparamc);

					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/4-offset, size/4-offset);
					lparamc=new LinearLayout.LayoutParams(size/4-offset, size/4-offset);
					llVertical6.addView(module, lparamc);
				}
				
				// Only tile 26 decides whether this column is added; tiles 27 to 29 are dropped
				// when 26 is missing.
				if(appConfig.items.get(26)!=null){
					lparamr= new LinearLayout.LayoutParams(size/4-w256, size);
					linearLayout.addView(llVertical6, lparamr);
				}

				break;
			// Every other starting index (1, 3, 5, 7, 9, 16, 18, 20) builds a column of two
			// half-size squares from i and i+1. With size 1024 and w256 4, each tile is 488
			// pixels, and 488+16+488 = 992 fills the inner height.
			default:
				offset=6*w256;
				LinearLayout llVertical5=new LinearLayout(context);
				llVertical5.setOrientation(LinearLayout.VERTICAL);
				
				if(appConfig.items.get(i)!=null){
					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/2-offset, size/2-offset);
					lparamr=new LinearLayout.LayoutParams(size/2-offset, size/2-offset);
					// a tile without a partner below takes the full column height
					if(appConfig.items.get(i+1)==null){
						module=new SquareLayout(true, context, appConfig.items.get(i), size/2-offset, size-8*w256);
						lparamr=new LinearLayout.LayoutParams(size/2-offset, size-8*w256);
					}
					llVertical5.addView(module, lparamr);
				}
				i++;
				
				if(appConfig.items.get(i)!=null){
					col_space=new View(context);
					lparamc= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4*w256);
					llVertical5.addView(col_space, lparamc);

					SquareLayout module=new SquareLayout(true, context, appConfig.items.get(i), size/2-offset, size/2-offset);
					lparamr=new LinearLayout.LayoutParams(size/2-offset, size/2-offset);
					llVertical5.addView(module, lparamr);
				}
				
				// Column width size/2-2*w256 exceeds the tile width size/2-6*w256 by 4*w256, which
				// is the gap to the next column. A pair with both items missing adds nothing.
				if(appConfig.items.get(i-1)!=null || appConfig.items.get(i)!=null){
					lparamc= new LinearLayout.LayoutParams(size/2-2*w256, size);
					linearLayout.addView(llVertical5, lparamc);
				}			
				break;
			}
			// Moves past the last index the case used.
			i++;
		}
	}

}
