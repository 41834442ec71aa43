/*
 * Builds a smaller landscape arrangement. Slot 0 becomes a half-width, full-height tile followed
 * by a gap. Slots 1, 4, 7, 18 and 27 each start a vertical column of three stacked tiles, taken
 * from that slot and the next two. A column is added to linearLayout only when one of its three
 * slots holds an item. Starting from 0, the loop also stops on 10 through 17, 21 through 26 and
 * 30, which match no branch, so items in those slots are not placed.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_8 extends Layout_Landscape{
	
	public Layout_Landscape_8(Context context, int screenH, int width) {
		super(context, width);

		while (i<=30) {
			 if (i==0) {
				if (appConfig.items.get(i) != null) {
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/2-4*w256,width-8*w256);//L
					lparamr = (new LinearLayout.LayoutParams(width/2-4*w256,width-8*w256));
					linearLayout.addView(module, lparamr);
					
					row_space = new View(context);
					lparamr = (new LinearLayout.LayoutParams(4*w256,width));
					linearLayout.addView(row_space, lparamr);
				}
			}else if (i==1||i==4||i==7||i==18||i==27) {
				offset = 16*w256/3;
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				if (appConfig.items.get(i) != null) {
					// The top tile is about half as tall as it is wide: with width 1024 and w256 4
					// it is 341-21 = 320 by 170-21 = 149.
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/3-offset,width/6-offset);//S
					lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/6-offset));
					if(appConfig.items.get(i+1) == null){
						lparamc.weight=1;
					}
					ll.addView(module, lparamc);
				}
				++i;
				if (appConfig.items.get(i) != null) {
					col_space = new View(context);
					lparamc = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,4*w256));
					ll.addView(col_space, lparamc);
					
					SquareLayout module = new SquareLayout(true,context,appConfig.items.get(i), width/6-offset,width/6-offset);//S
					lparamc = (new LinearLayout.LayoutParams(width/3-offset,width/6-offset));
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
				
				// i is on the column's third slot here, so this tests slots i-2, i-1 and i.
				if (appConfig.items.get(i-2) != null|appConfig.items.get(i-1) != null|appConfig.items.get(i) != null) {
					lparamr = (new LinearLayout.LayoutParams(width/3-4*w256/3,width));
					linearLayout.addView(ll, lparamr);
				}
			}
			i++;
		}
	}

}
