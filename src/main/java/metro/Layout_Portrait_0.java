/*
 * Lays out the portrait tile grid by walking the inherited slot cursor i up to 30 and appending
 * one row per group of slots to the inherited vertical linearLayout. Each branch of the loop picks
 * the row shape for the slot it lands on and advances i past every extra slot it consumes. The
 * loop's final i++ then steps onto the next group, so every branch must agree on how many slots
 * its group holds. A null entry in appConfig.items skips that tile, and a row is attached only
 * when its gating slots are present. Sizes derive from width and w256, and every row leaves a
 * 4*w256 gap below its tiles.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Portrait_0 extends Layout_Portrait {

	/**
	 * All work happens in the constructor, and it reads and writes fields inherited from
	 * Layout_Portrait (i, offset, lparamr, lparamc, row_space, col_space, linearLayout), so the
	 * loop runs only after super has returned.
	 */
	public Layout_Portrait_0(Context context, int width) {
		super(context, width);

		// Starting from i = 0, the cursor visits 0, then the pairs 1 to 10, the block at 11 (slots
		// 11 to 15), the pairs 16 to 21, the pairs 22-23 and 24-25, the block at 26 (slots 26 to
		// 29) and finally 30; 23 and 25 are only reached as the second half of a pair and never
		// start a branch themselves.
		while (i <= 30) {
			// Slots 0 and 30 are full-width banners, width - 8*w256 wide and width/4 - 2*w256
			// tall, each followed by a 4*w256 spacer; they consume one slot, so i is not advanced
			// inside.
			if (i == 0 || i == 30) {
				if (appConfig.items.get(i) != null) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width - w256
									* 8), (width / 4) - (w256 * 2));
					lparamr = new LinearLayout.LayoutParams((width - w256 * 8),
							(width / 4) - (w256 * 2));
					linearLayout.addView(layout_m, lparamr);

					row_space = new View(context);
					lparamr = new LinearLayout.LayoutParams(width, w256 * 4);
					linearLayout.addView(row_space, lparamr);
				}
			} else if (i == 11) { // 左侧大宫格 11，右侧宫格 12 至 15
				// With width 1024 and w256 4, tile 11 is 512 - 24 = 488 square, and each quarter
				// tile on the right is 256 - 20 = 236, so an inner row of two tiles plus a 16 gap
				// is also 488 wide.
				offset = w256 * 6;
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				// 绘制宫格（11）
				if (appConfig.items.get(i) != null) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 2)
									- offset, (width / 2) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 2) - offset,
							(width / 2) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				// The block increments i four times inside, leaving it on 15, so the loop's final
				// increment resumes at 16.
				i++;

				// 间隔与宫格（12，13）
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);
				// Offset 5*w256 makes four quarter tiles with three 4*w256 gaps span width -
				// 8*w256, the same width as the banners (4*236 + 48 = 992 in the example).
				offset = w256 * 5;
				col_space = new View(context);
				// This gap between the large tile and the right column is added even when slot 11
				// is null.
				lparamc = new LinearLayout.LayoutParams(w256 * 4,
						LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout_temp0.addView(col_space, lparamc);

				LinearLayout linearLayout_temp1 = new LinearLayout(context);
				linearLayout_temp1.setOrientation(LinearLayout.VERTICAL);

				LinearLayout linearLayout_temp2 = new LinearLayout(context);
				linearLayout_temp2.setOrientation(LinearLayout.HORIZONTAL);
				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp2.addView(layout_m, lparamc);
				}
				i++;
				// The gap before a second tile is added only together with that tile, so a missing
				// slot leaves no trailing spacer; the same pattern recurs below.
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp2.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp2.addView(layout_m, lparamc);
				}
				// Each inner row is width/4 - w256 tall, the quarter tile plus 4*w256, and two
				// such rows add up to width/2 - 2*w256, the height given to the whole column.
				lparamc = new LinearLayout.LayoutParams((width / 2) - (w256 * 6),
						(width / 4) - w256);
				linearLayout_temp1.addView(linearLayout_temp2, lparamc);

				// 宫格（14，15）
				LinearLayout linearLayout_temp3 = new LinearLayout(context);
				linearLayout_temp3
						.setOrientation(LinearLayout.HORIZONTAL);
				i++;
				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp3.addView(layout_m, lparamc);
				}
				i++;
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp3.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp3.addView(layout_m, lparamc);
				}
				lparamc = new LinearLayout.LayoutParams((width / 2) - (w256 * 6),
						(width / 4) - w256);
				linearLayout_temp1.addView(linearLayout_temp3, lparamc);

				lparamr = new LinearLayout.LayoutParams((width / 2) - (w256 * 3),
						(width / 2) - (w256 * 2));
				lparamc.weight = 1;
				linearLayout_temp0.addView(linearLayout_temp1, lparamr);

				// The block's row is attached when slot 11 or 12 is present; slots 13 to 15 on
				// their own do not keep it.
				if ((appConfig.items.get(11) != null)
						|| (appConfig.items.get(12) != null)) {
					lparamr = new LinearLayout.LayoutParams(width,
							(width / 2) - (w256 * 2));
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else if (i == 22 || i == 23 || i == 24
					|| i == 25) { // 宫格 22 至 25，每行两个
				// Pairs for 22 to 25 keep the default pair width of width/2 - 6*w256 but are only
				// width/4 - 3*w256 tall; entered at 22 and 24, each pass consumes two slots.
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 2)
									- (w256 * 6), (width / 4)
									- (w256 * 3));
					lparamc = new LinearLayout.LayoutParams((width / 2) - (w256 * 6),
							(width / 4) - (w256 * 3));
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				i++;

				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp0.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 2)
									- (w256 * 6), (width / 4)
									- (w256 * 3));
					lparamc = new LinearLayout.LayoutParams((width / 2) - (w256 * 6),
							(width / 4) - (w256 * 3));
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				// This check covers the current pair only, so a row is kept whenever either of
				// its own slots is present.
				if ((appConfig.items.get(i - 1) != null)
						|| (appConfig.items.get(i) != null)) {
					// The row height width/4 + w256 exceeds the tile height by 4*w256, the gap
					// kept below each row.
					lparamr = new LinearLayout.LayoutParams(width,
							(width / 4) + w256);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else if (i == 26) { // 宫格 26 至 29，一行四个
				// Four quarter tiles in one row consume slots 26 to 29, leaving i on 29 so the
				// final increment reaches 30.
				offset = w256 * 5;
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				i++;
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp0.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				i++;
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp0.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				i++;
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp0.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 4)
									- offset, (width / 4) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 4) - offset,
							(width / 4) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				// Only slot 26 gates this row, so tiles built for 27 to 29 are not attached when
				// 26 is null.
				if ((appConfig.items.get(26) != null)) {
					// Height width/4 - w256 is the quarter tile (width/4 - 5*w256) plus the 4*w256
					// gap.
					lparamr = new LinearLayout.LayoutParams(width, width / 4 - w256);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			} else // 两个宫格一行
			{
				// Default square pair: with width 1024 and w256 4, each tile is 512 - 24 = 488,
				// and 488 + 16 + 488 = 992 = width - 8*w256, which lines the pair up with the
				// banners.
				offset = w256 * 6;
				LinearLayout linearLayout_temp0 = new LinearLayout(context);
				linearLayout_temp0.setOrientation(LinearLayout.HORIZONTAL);

				if ((appConfig.items.get(i) != null)) {
					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 2)
									- offset, (width / 2) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 2) - offset,
							(width / 2) - offset);
					// When the partner slot is null, weight 1 lets this lone tile take the row's
					// leftover horizontal space in the LinearLayout.
					if (appConfig.items.get(i + 1) == null)
						lparamc.weight = 1;
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				i++;
				if ((appConfig.items.get(i) != null)) {
					col_space = new View(context);
					lparamc = new LinearLayout.LayoutParams(w256 * 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
					linearLayout_temp0.addView(col_space, lparamc);

					SquareLayout layout_m = new SquareLayout(false, context,
							appConfig.items.get(i), (width / 2)
									- offset, (width / 2) - offset);
					lparamc = new LinearLayout.LayoutParams((width / 2) - offset,
							(width / 2) - offset);
					linearLayout_temp0.addView(layout_m, lparamc);
				}
				// Here i points at the pair's second slot and i - 1 at its first; the row is kept
				// if either is present, and its height of width/2 - 2*w256 is 4*w256 more than the
				// tiles.
				if ((appConfig.items.get(i - 1) != null)
						|| (appConfig.items.get(i) != null)) {
					lparamr = new LinearLayout.LayoutParams(width, width / 2 - w256 * 2);
					linearLayout.addView(linearLayout_temp0, lparamr);
				}
			}
			// A single step onto the next group, because branches that consume several slots have
			// already advanced i past all but their last.
			i++;
		}
	}
}
