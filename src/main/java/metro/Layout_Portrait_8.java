/*
 * Fills the inherited vertical linearLayout from slots of appConfig.items, a null slot meaning an
 * empty place. Slot 0 becomes a wide tile followed by a spacer. Each row start (1, 4, 7, 18, 27)
 * consumes three slots: two squares and one wide tile, with a spacer only in front of a tile that
 * exists. Traced through the loop, slots 10 to 17, 21 to 26 and 30 match no branch and are not
 * drawn.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Portrait arrangement 8, the upright form of Layout_Landscape_8: one large tile at slot 0, then
 * rows of three slots starting at 1, 4, 7, 18 and 27 (two small squares and one wide tile).
 */
public class Layout_Portrait_8 extends Layout_Portrait {

	public Layout_Portrait_8(Context context, int width, int unit_size) {
		super(context, width);

		// i is not declared here; the row branch moves it forward twice and the step at the loop
		// end moves it once more.
		while (i <= 30) {
			if (i == 0) {
				if (appConfig.items.get(i) != null) {
					// With width 1024 and w256 4, this tile is 1024 - 32 = 992 wide and 512 - 16 =
					// 496 high, about half as high as wide.
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), width - 8 * w256, width / 2 - 4 * w256);//L
					lparamr = new LinearLayout.LayoutParams(width - 8 * w256, width / 2 - 4 * w256);
					linearLayout.addView(tile, lparamr);

					row_space = new View(context);
					lparamr = new LinearLayout.LayoutParams(width, 4 * w256);
					linearLayout.addView(row_space, lparamr);
				}
			} else if (i == 1 || i == 4 || i == 7 || i == 18 || i == 27) {
				// offset trims each small square: with width 1024 and w256 4, offset is 20 and a
				// square is 256 - 20 = 236 px.
				offset = 5 * w256;
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);

				if (appConfig.items.get(i) != null) {
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), width / 4 - offset, width / 4 - offset);//S
					lparamc = new LinearLayout.LayoutParams(width / 4 - offset, width / 4 - offset);
					if (appConfig.items.get(i + 1) == null) {
						// When the second slot is empty, weight 1 lets the first square take the
						// row's spare width.
						lparamc.weight = 1;
					}
					layout.addView(tile, lparamc);
				}
				// The second and third slots are read even when the first is empty, so a row can
				// start with a later tile.
				++i;
				if (appConfig.items.get(i) != null) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(4 * w256, LinearLayout.LayoutParams.MATCH_PARENT);
					layout.addView(col_space, lparamc);

					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), width / 4 - offset, width / 4 - offset);//S
					lparamc = new LinearLayout.LayoutParams(width / 4 - offset, width / 4 - offset);
					layout.addView(tile, lparamc);
				}
				++i;
				if (appConfig.items.get(i) != null) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(4 * w256, LinearLayout.LayoutParams.MATCH_PARENT);
					layout.addView(col_space, lparamc);

					// The wide tile closes the row: in the example 512 - 24 = 488 px. 236 + 16 +
					// 236 + 16 + 488 = 992 matches the large tile above.
					SquareLayout tile = new SquareLayout(false, context, appConfig.items.get(i), width / 2 - 6 * w256, width / 4 - offset);//W
					lparamc = new LinearLayout.LayoutParams(width / 2 - 6 * w256, width / 4 - offset);
					layout.addView(tile, lparamc);
				}

				// The row is added if any of its three slots holds an item.
				if (appConfig.items.get(i - 2) != null || appConfig.items.get(i - 1) != null || appConfig.items.get(i) != null) {
					// The row is w256 taller than its tiles, width/4 - w256 = 252 against 236 in
					// the example, which leaves a 16 px gap below.
					lparamr = new LinearLayout.LayoutParams(width, width / 4 - w256);
					linearLayout.addView(layout, lparamr);
				}
			}
			// After a row, i sits on the row's third slot, so this step lands on the next row
			// start, e.g. 3 to 4.
			i++;
		}
	}

}
