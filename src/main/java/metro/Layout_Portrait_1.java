/*
 * Lays out an alternative portrait tile grid sized in thirds: the inherited cursor i walks the
 * slots up to 30, and each branch turns the group starting at i into one row appended to the
 * inherited linearLayout. Slots 0, 1, 2 and 30 are single full-width tiles of different heights.
 * The rest come as rows of three, as a large two-thirds square beside a stacked pair of small
 * squares, or as narrow, tall, wide and small tiles paired up. Branches advance i past the slots
 * they consume, the loop's final increment moves on to the next group, and values matching no
 * branch are stepped over. The shared inherited offset is read by one branch without being set, so
 * the order of branches matters.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Portrait_1 extends Layout_Portrait {

	/**
	 * All work happens in the constructor, and it mutates fields inherited from Layout_Portrait,
	 * so it runs only after super has returned.
	 */
	public Layout_Portrait_1(Context context, int width) {
		super(context, width);
		// Starting from i = 0, the cursor visits 0, 1, 2, the triple 3 to 5, the block 6 to 8, the
		// triple 9 to 11, the block 12 to 14, the triples 15 to 17 and 18 to 20, the pairs 21-22,
		// 23-24 and 25-26, the triple 27 to 29 and then 30.
		while (i <= 30) {
			if (i == 0 || i == 1 || i == 2
					|| i == 30) {
				if (appConfig.items.get(i) != null) {
					SquareLayout layout_m;
					// Banners 0 and 30 are width - 8*w256 by width/4 - 2*w256, slot 1 is a full
					// square of side width - 8*w256, and slot 2 has that width with a height of
					// width/2 - 4*w256; each is followed by a 4*w256 spacer.
					if (i == 0 || i == 30) {
						layout_m = new SquareLayout(false, context,
								appConfig.items.get(i), (width - w256
										* 8), (width / 4) - (w256 * 2));
						lparamr = new LinearLayout.LayoutParams((width - w256 * 8),
								(width / 4) - (w256 * 2));
					} else if (i == 1) {
						layout_m = new SquareLayout(false, context,
								appConfig.items.get(i), (width - w256
										* 8), (width - w256 * 8));
						lparamr = new LinearLayout.LayoutParams((width - w256 * 8),
								(width - w256 * 8));
					} else if (i == 2) {
						layout_m = new SquareLayout(false, context,
								appConfig.items.get(i), (width - w256
										* 8), (width / 2) - w256 * 4);
						lparamr = new LinearLayout.LayoutParams((width - w256 * 8),
								(width / 2) - w256 * 4);
					} else {
						layout_m = null;
					}
					linearLayout.addView(layout_m, lparamr);

					row_space = new View(context);
					lparamr = new LinearLayout.LayoutParams(width, w256 * 4);
					linearLayout.addView(row_space, lparamr);
				}
			} else if (i == 12) { // 左侧宫格 12，13 纵向排列，右侧大宫格 14
				// With width 1080 and w256 3, each small tile is 360 - 16 = 344, the left stack is
				// 344 + 12 + 344 = 700 tall, and large tile 14 is 720 - 20 = 700, so the stack
				// matches the big square.
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout linearLayout_temp1 = new LinearLayout(context);
				linearLayout_temp1.setOrientation(LinearLayout.VERTICAL);

				// w256*16/3 multiplies before dividing, so integer truncation happens once; three
				// such tiles with two 4*w256 gaps span width - 8*w256 (3*344 + 24 = 1056 in the
				// example).
				offset = w256 * 16 / 3;
				if ((appConfig.items.get(i) != null)) {
					if ((appConfig.items.get(i) != null)) {
						SquareLayout layout_m = new SquareLayout(false, context,
								appConfig.items.get(i), (width / 3)
										- offset, (width / 3) - offset);
						lparamc = new LinearLayout.LayoutParams((width / 3) - offset,
								(width / 3) - offset);
						linearLayout_temp1.addView(layout_m, lparamc);
					}
					// The step onto 13 happens only when slot 12 is present; otherwise the later
					// increment lands on 13, which is then tested as the large tile, the row is
					// dropped because it is gated on 12, and slot 14 matches no branch and is
					// stepped over.
					i++;
					if ((appConfig.items.get(i) != null)) {
						row_space = new View(context);
						lparamr = new LinearLayout.LayoutParams((width / 3) - offset,
								w256 * 4);
						linearLayout_temp1.addView(row_space, lparamr);

						SquareLayout layout_m = new SquareLayout(false, context,
								appConfig.items.get(i), (width / 3)
										- offset, (width / 3) - offset);
						lparamc = new LinearLayout.LayoutParams((width / 3) - offset,
								(width / 3) - offset);
						linearLayout_temp1.addView(layout_m, lparamc);
					}
					lparamr = new LinearLayout.LayoutParams((width / 3) - offset,
							(width * 2 / 3) - (w256 * 20 / 3));
					linearLayout_temp0.addView(linearLayout_temp1, lparamr);
				}
				// The column gap is added whether or not the left column was built.
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(w256 * 4,
						LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout_temp0.addView(col_space, lparamc);
				i++;

				if ((appConfig.items.get(i) != null)) {
					// Offset 20*w256/3 gives the large square the stacked column's height,
					// 2*(width/3 - 16*w256/3) + 4*w256.
					offset = w256 * 20 / 3;
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width * 2 / 3)
									- offset, (width * 2 / 3) - offset);
					lparamc = new LinearLayout.LayoutParams((width * 2 / 3) - offset,
							(width * 2 / 3) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				if ((appConfig.items.get(12) != null)) {
					// The row height width*2/3 - 8*w256/3 is the large square plus 4*w256.
					lparamr = new LinearLayout.LayoutParams(width, width * 2 / 3 - w256
							* 8 / 3);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else if (i == 6) { // 左侧大宫格 6，右侧宫格 7，8 纵向排列
				// This block mirrors the one at 12, with large square 6 on the left and slots 7
				// and 8 stacked on the right; it consumes three slots and leaves i on 8.
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				if ((appConfig.items.get(i) != null)) {
					offset = w256 * 20 / 3;
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i),
							(width * 2 / 3) - offset, (width * 2 / 3)
									- offset);
					lparamc = new LinearLayout.LayoutParams(
							(width * 2 / 3) - offset, (width * 2 / 3)
									- offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(w256 * 4,
						LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout_temp0.addView(col_space, lparamc);

				LinearLayout linearLayout_temp1 = new LinearLayout(context);
				linearLayout_temp1.setOrientation(LinearLayout.VERTICAL);

				i++;
				// If 7 and 8 are both null, the inner increment is skipped and i stays on 7; the
				// loop's increment then moves to 8, which matches no branch and is stepped over
				// before 9.
				if ((appConfig.items.get(i) != null) || (appConfig.items.get(i + 1) != null)) {
					offset = w256 * 16 / 3;
					if ((appConfig.items.get(i) != null)) {
						SquareLayout layout_m = new SquareLayout(false, context,
								appConfig.items.get(i), (width / 3) - offset,
								(width / 3) - offset);
						lparamc = new LinearLayout.LayoutParams((width / 3) - offset,
								(width / 3) - offset);
						linearLayout_temp1.addView(layout_m, lparamc);
					}
					i++;
					if ((appConfig.items.get(i) != null)) {
						row_space = new View(context);
						lparamr = new LinearLayout.LayoutParams((width / 3)
								- offset, w256 * 4);
						linearLayout_temp1.addView(row_space, lparamr);

						SquareLayout layout_m = new SquareLayout(false, context,
								appConfig.items.get(i),
								(width / 3) - offset, (width / 3)
										- offset);
						lparamc = new LinearLayout.LayoutParams((width / 3) - offset,
								(width / 3) - offset);
						linearLayout_temp1.addView(layout_m, lparamc);
					}
					// The column is given width/3 - 3*w256, a little wider than its tiles, and the
					// same height as the large square.
					lparamr = new LinearLayout.LayoutParams((width / 3)
							- (w256 * 3), (width * 2 / 3)
							- (w256 * 20 / 3));
					lparamc.weight = 1;
					linearLayout_temp0.addView(linearLayout_temp1, lparamr);
				}
				// The row is kept only when slot 6 is present; 7 and 8 on their own do not keep
				// it.
				if ((appConfig.items.get(6) != null)) {
					lparamr = new LinearLayout.LayoutParams(width, width * 2 / 3 - w256
							* 8 / 3);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else if (i == 21) { // 窄高宫格 21，右侧大宫格 22
				// Tile 21 is narrow and tall, width/3 - 16*w256/3 by width*2/3 - 16*w256/3 (344 by
				// 704 in the example), and it sits beside large square 22 with side width*2/3 -
				// 16*w256/3.
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);
				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 3)
									- w256 * 16 / 3, (width * 2 / 3) - w256 * 16 / 3);
					lparamc = new LinearLayout.LayoutParams((width / 3) - w256 * 16 / 3,
							(width * 2 / 3) - w256 * 16 / 3);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(w256 * 4,
						LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout_temp0.addView(col_space, lparamc);

				i++;
				if ((appConfig.items.get(i) != null)) {
					offset = w256 * 16 / 3;
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width * 2 / 3)
									- offset, (width * 2 / 3) - offset);
					lparamc = new LinearLayout.LayoutParams((width * 2 / 3) - offset,
							(width * 2 / 3) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				if ((appConfig.items.get(21) != null)) {
					// The row height width*2/3 - 4*w256/3 is the tall tile plus 4*w256 (716 in the
					// example), and the row exists only if slot 21 is present.
					lparamr = new LinearLayout.LayoutParams(width, width * 2 / 3 - w256
							* 4 / 3);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else if (i == 23) { // 大宫格 23，右侧窄高宫格 24
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				if ((appConfig.items.get(i) != null)) {
					// Tile 23 reads offset without setting it; in the visiting order above, both
					// the triple at 18 and the block at 21 leave it at 16*w256/3.
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width * 2 / 3)
									- offset, (width * 2 / 3) - offset);
					lparamc = new LinearLayout.LayoutParams((width * 2 / 3) - offset,
							(width * 2 / 3) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(w256 * 4,
						LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout_temp0.addView(col_space, lparamc);

				i++;
				if ((appConfig.items.get(i) != null)) {
					offset = w256 * 16 / 3;
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i),
							(width / 3) - w256 * 16 / 3, (width * 2 / 3) - w256 * 16 / 3);
					lparamc = new LinearLayout.LayoutParams((width / 3) - w256 * 16 / 3,
							(width * 2 / 3) - w256 * 16 / 3);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				if ((appConfig.items.get(23) != null)) {
					lparamr = new LinearLayout.LayoutParams(width, width * 2 / 3 - w256
							* 4 / 3);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else if (i == 25) // 小宫格 25，右侧宽宫格 26
			{
				// Small square 25 (width/3 - 16*w256/3) sits beside tile 26, which is two-thirds
				// wide and one-third tall; the row is width/3 - 4*w256/3 tall and kept only if
				// slot 25 is present.
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);
				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 3)
									- w256 * 16 / 3, (width / 3) - w256 * 16 / 3);
					lparamc = new LinearLayout.LayoutParams((width / 3) - w256 * 16 / 3,
							(width / 3) - w256 * 16 / 3);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				col_space = new View(context);
				lparamc = new LinearLayout.LayoutParams(w256 * 4,
						LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout_temp0.addView(col_space, lparamc);

				i++;
				if ((appConfig.items.get(i) != null)) {
					offset = w256 * 16 / 3;
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width * 2 / 3)
									- offset, (width / 3) - offset);
					lparamc = new LinearLayout.LayoutParams((width * 2 / 3) - offset,
							(width / 3) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				if ((appConfig.items.get(25) != null)) {
					lparamr = new LinearLayout.LayoutParams(width, width / 3 - w256 * 4
							/ 3);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else if (i == 3 || i == 9 || i == 15
					|| i == 18 || (i == 27)) { // 三个宫格一行
				// Rows of three start at 3, 9, 15, 18 and 27; each tile is width/3 - 16*w256/3,
				// and the row is width/3 - 4*w256/3 tall, the tile plus 4*w256.
				offset = w256 * 16 / 3;
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i),
							(width / 3) - offset, (width / 3) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 3) - offset,
							(width / 3) - offset);
					// If the second slot is null, weight 1 lets the first tile take the leftover
					// width; the third slot is not consulted for this.
					if (appConfig.items.get(i + 1) == null)
						lparamc.weight = 1;
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				i++;
				// A gap is added only together with a present tile, so absent later slots leave no
				// trailing spacer.
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp0.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i),
							(width / 3) - offset, (width / 3) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 3) - offset,
							(width / 3) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				i++;
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp0.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i),
							(width / 3) - offset, (width / 3) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 3) - offset,
							(width / 3) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				// i is on the third slot, so i - 2 and i - 1 are the first two, and the row is
				// kept if any of the three is present.
				if ((appConfig.items.get(i - 2) != null)
						|| (appConfig.items.get(i - 1) != null)
						|| (appConfig.items.get(i) != null)) {
					lparamr = new LinearLayout.LayoutParams(width, width / 3 - w256
							* 4 / 3);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			}
			// Moves on to the start of the next group; a value that matches no branch is simply
			// passed over.
			i++;
		}
	}
}
