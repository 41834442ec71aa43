/*
 * Places each existing item, from i through 30, in one row on the inherited linearLayout as a
 * square tile of rowHi - w256 * 8. Each tile is followed by a gap w256 * 4 wide and rowHi tall,
 * while null items add neither a tile nor a gap.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_3 extends Layout_Landscape
{
    public Layout_Landscape_3(Context context, int screenWi, int rowHi) {
        super(context, rowHi);

        while (i <= 30)
        {
            if(appConfig.items.get(i) != null)
            {
                SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), rowHi - w256 * 8, rowHi - w256 * 8);
                lparamr = new LinearLayout.LayoutParams( rowHi - w256 * 8, rowHi - w256 * 8);
                linearLayout.addView(tile, lparamr);
                // col space
                row_space = new View(context);
                lparamr = new LinearLayout.LayoutParams(w256 * 4, rowHi);
                linearLayout.addView(row_space, lparamr);
            }
            i++;
        }
    }
}
