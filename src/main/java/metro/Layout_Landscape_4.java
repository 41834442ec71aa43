/*
 * Fills the inherited linearLayout with one vertical floor per pair of items, each rowHi / 2 -
 * w256 * 2 wide and rowHi tall, and attaches every floor even when both of its items are null. Two
 * items stack as squares of rowHi / 2 - w256 * 6 with a w256 * 4 gap between them; with rowHi 400
 * and w256 4 that gives 176 + 16 + 176 = 368 = rowHi - w256 * 8. A lone second item, or a first
 * item at i == 30, instead takes a tall slot of that full height.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_4 extends Layout_Landscape
{
    public Layout_Landscape_4(Context context, int screenWi, int rowHi)
    {
        super(context, rowHi);
        while (i <= 30)
        {
            // Offset
            offset = w256 * 6;
            LinearLayout floor = new LinearLayout(context);
            floor.setOrientation(LinearLayout.VERTICAL);
            if(appConfig.items.get(i) != null)
            {
                module = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 2 - offset, rowHi / 2 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 2 - offset, rowHi / 2 - offset);
                // The item is non-null inside this branch, so only i == 30 selects the tall tile
                // of rowHi / 2 by rowHi - w256 * 8.
                if (i == 30 || appConfig.items.get(i) == null)
                {
                    module = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 2 , rowHi - w256 * 8);
                    lparamc = new LinearLayout.LayoutParams(rowHi / 2, rowHi - w256 * 8);
                }
                floor.addView(module, lparamc);
            }
            i++;
            if(appConfig.items.get(i) != null)
            {
                // When the first slot was empty, no gap is added and the second item fills the
                // column height alone.
                if (appConfig.items.get(i - 1) == null)
                {
                    module = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 2 - offset, rowHi - w256 * 8);
                    lparamc= new LinearLayout.LayoutParams(rowHi / 2 - offset, rowHi - w256 * 8);
                }
                else
                {
                    // row space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                    floor.addView(col_space, lparamc);
                    module = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 2 - offset, rowHi / 2 - offset);
                    lparamc= new LinearLayout.LayoutParams(rowHi / 2 - offset, rowHi / 2 - offset);
                }
                floor.addView(module, lparamc);
            }

            // A floor width of rowHi / 2 - w256 * 2 leaves w256 * 4 beside each tile (192 around
            // 176 in the example).
            lparamr = new LinearLayout.LayoutParams( rowHi / 2 - w256 * 2, rowHi);
            linearLayout.addView(floor, lparamr);
            i++;
        }
    }
}
