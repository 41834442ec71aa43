package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Portrait arrangement 9: a list of full-width, short tiles, one per filled slot from 0 to 30.
 * SquareLayout lays the caption over the whole tile when metroType is 9.
 */
public class Layout_Portrait_9 extends Layout_Portrait {

	public Layout_Portrait_9(Context context, int width, int unit_size) {
		super(context, width);

		while (i <= 30) {
			if (appConfig.items.get(i) != null) {
				SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), width - 8 * w256, width / 4 - 2 * w256);
				lparamr = new LinearLayout.LayoutParams(width - 8 * w256, width / 4 - 2 * w256);
				linearLayout.addView(tile, lparamr);

				// Add a small row space between cells
				row_space = new View(context);
				lparamr = new LinearLayout.LayoutParams(width, 4 * w256);
				linearLayout.addView(row_space, lparamr);
			}
			i++;
		}
	}
}
