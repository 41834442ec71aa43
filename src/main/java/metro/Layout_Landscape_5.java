/*
 * Fills the inherited linearLayout with vertical floors of three items each, with every tile
 * rotated by -90 degrees. offset is w256 * 16 / 3, so three tiles of rowHi / 3 - offset plus two
 * w256 * 4 gaps add up to rowHi - w256 * 8. With rowHi 400 and w256 3, offset is 16 and each tile
 * is 133 - 16 = 117. A floor is rowHi / 3 - w256 * 4 / 3 wide, 129 in that example.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_5 extends Layout_Landscape
{
    public Layout_Landscape_5(Context context, int screenWi, int rowHi)
    {
        super(context, rowHi);
        while (i <= 30)
        {
            // Offset
            offset = w256 * 16 / 3;
            LinearLayout floor = new LinearLayout(context);
            floor.setOrientation(LinearLayout.VERTICAL);
            if(appConfig.items.get(i) != null)
            {
                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 3 - offset, rowHi / 3 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 3 - offset, rowHi / 3 - offset);
                // The item is non-null inside this branch, so only i == 30 takes this path. Here
                // the tile is built rowHi by rowHi / 3 - offset, while its slot is rowHi / 3 by
                // rowHi - offset, with the axes swapped.
                if (i == 30 || appConfig.items.get(i) == null)
                {
                    tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi, rowHi / 3 - offset);
                    lparamc = new LinearLayout.LayoutParams(rowHi / 3, rowHi - offset);
                }
                tile.setRotation(-90);
                // Tiles are inserted at index 0 while gaps are appended to the end. The final
                // order is therefore the third, second and first tile, followed by both gaps at
                // the bottom.
                floor.addView(tile, 0, lparamc);
            }
            // i advances whether or not the item existed, so each floor always spans three slots.
            i++;
            if(appConfig.items.get(i) != null)
            {
                // row space
                col_space = new View(context);
                lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                floor.addView(col_space, lparamc);
                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 3 - offset, rowHi / 3 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 3 - offset, rowHi / 3 - offset);
                tile.setRotation(-90);
                floor.addView(tile, 0, lparamc);
            }
            i++;
            if(appConfig.items.get(i) != null)
            {
                // row space
                col_space = new View(context);
                lparamc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                floor.addView(col_space, lparamc);
                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi / 3 - offset, rowHi / 3 - offset);
                lparamc= new LinearLayout.LayoutParams(rowHi / 3 - offset, rowHi / 3 - offset);
                tile.setRotation(-90);
                floor.addView(tile, 0, lparamc);
            }
            // i is at the third item. The column is kept if any of its three items exists.
            if (floor.getChildCount() > 0)
            {
                lparamr = new LinearLayout.LayoutParams( rowHi / 3 - w256 * 4 / 3, rowHi);
                linearLayout.addView(floor, lparamr);
            }
            i++;
        }
    }
}
