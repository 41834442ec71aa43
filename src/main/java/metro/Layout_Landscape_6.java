/*
 * Fills the inherited linearLayout with one vertical floor per group of four items, each rowHi / 4
 * - w256 wide and rowHi tall, and attaches every floor even when all four items are null. Tiles
 * are rowHi / 4 - w256 * 5 square, and each existing tile after the first is preceded by a w256 *
 * 4 gap. With rowHi 400 and w256 4, four 80 tiles and three 16 gaps fill 368 = rowHi - w256 * 8.
 * Null items leave neither a tile nor a gap, so the remaining tiles close up toward the top.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_6 extends Layout_Landscape
{
    public Layout_Landscape_6(Context context, int screenWi, int rowHi)
    {
        super(context, rowHi);
        while (i <= 30)
        {
            // Offset
            offset = w256 * 5;
            LinearLayout floor = new LinearLayout(context);
            floor.setOrientation(LinearLayout.VERTICAL);
            if(appConfig.items.get(i) != null)
            {
                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 4 - offset, rowHi / 4 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 4 - offset, rowHi / 4 - offset);
                // The item is non-null inside this branch, so only i == 30 switches to a tile
                // rowHi / 4 - offset wide and the full rowHi tall.
                if (i == 30 || appConfig.items.get(i) == null)
                {
                    tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 4 - offset, rowHi);
                    lparamc = new LinearLayout.LayoutParams(rowHi / 4 - offset, rowHi);
                }
                floor.addView(tile, lparamc);
            }
            // i moves on whether or not the item existed, so each floor always covers four
            // positional slots.
            i++;
            if(appConfig.items.get(i) != null)
            {
                // row space
                col_space = new View(context);
                lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                floor.addView(col_space, lparamc);

                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 4 - offset, rowHi / 4 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 4 - offset, rowHi / 4 - offset);
                floor.addView(tile, lparamc);
            }
            i++;
            if(appConfig.items.get(i) != null)
            {
                // row space
                col_space = new View(context);
                lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                floor.addView(col_space, lparamc);

                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 4 - offset, rowHi / 4 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 4 - offset, rowHi / 4 - offset);
                floor.addView(tile, lparamc);
            }
            i++;
            if(appConfig.items.get(i) != null)
            {
                // row space
                col_space = new View(context);
                lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                floor.addView(col_space, lparamc);

                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 4 - offset, rowHi / 4 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 4 - offset, rowHi / 4 - offset);
                floor.addView(tile, lparamc);
            }
            // A floor width of rowHi / 4 - w256 (96 in the example) leaves w256 * 4 beside each 80
            // tile.
            lparamr = new LinearLayout.LayoutParams( rowHi / 4 - w256, rowHi);
            linearLayout.addView(floor, lparamr);
            i++;
        }
    }
}
