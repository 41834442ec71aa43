/*
 * Lays out config items as a horizontal strip of vertical groups on the inherited linearLayout,
 * walking i until it passes 30. Each branch reads several consecutive items and advances i itself,
 * and the loop's final i++ steps past the last item it read. If i enters at 0, the strip is built
 * in this order: a column of four small tiles (0-3); a block with a 2x2 grid over one large tile
 * (4-8); a column (9-12); a block with a pair, a large tile and a pair (13-17); a column (18-21);
 * a block with a large tile over a 2x2 grid (22-26); and a column (27-30). Small tiles are
 * screenWi / 4 - w256 * 5 square and large ones are screenWi / 2 - w256 * 6, so two small tiles
 * plus a w256 * 4 gap span one large tile, apart from integer rounding. A group is attached only
 * when its first item exists.
 */
package metro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Layout_Landscape_2 extends Layout_Landscape
{
    /**
     * The whole layout is built in this constructor. The inherited fields i, offset, lparamc,
     * lparamr, col_space and row_space are overwritten freely as scratch state, and screenWi sizes
     * every tile, gap and group below.
     */
    public Layout_Landscape_2(Context context, int screenWi)
    {
        super(context, screenWi);
        // Branches match the exact value of i at the top of the loop, so each branch must leave i
        // on the last item it read. Any value that matches no branch is skipped by the final i++.
        while (i <= 30)
        {
            if (i == 4)
            {
                // This block holds a 2x2 grid of small tiles (items 4-7) over one large tile (item
                // 8). With screenWi 1024 and w256 4, each small tile is 236, each floor is 488
                // wide and the large tile is 488 square.
                LinearLayout mrl = new LinearLayout(context);
                mrl.setOrientation(LinearLayout.VERTICAL);
                // Offset
                offset = w256 * 5;
                // colLayout stacks two horizontal floors of two small tiles each, sized with
                // offset w256 * 5.
                LinearLayout colLayout = new LinearLayout(context);
                colLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout floor = new LinearLayout(context);
                floor.setOrientation(LinearLayout.HORIZONTAL);
                // The first tile of a floor has no leading gap. The gap view is added only
                // together with the second tile, so a missing second item leaves no spacer.
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                // i advances whether or not the item existed, so slots are positional: a null item
                // leaves a hole instead of shifting later items forward.
                i++;
                if (appConfig.items.get(i) != null)
                {
                    // col space
                    col_space = new View(context);
                    // This w256 * 4 gap is what lets two tiles fill the floor, since 2 * (screenWi
                    // / 4 - w256 * 5) + w256 * 4 = screenWi / 2 - w256 * 6.
                    lparamc = new LinearLayout.LayoutParams(w256 * 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    floor.addView(col_space, lparamc);

                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                // The floor is as wide as two tiles and a gap. Its height of screenWi / 4 - w256
                // leaves w256 * 4 below the tiles as row spacing (252 against 236 in the 1024
                // example).
                lparamc = new LinearLayout.LayoutParams( screenWi / 2 - w256 * 6 /*Offset*/, screenWi / 4 - w256 /*Row space*/);
                colLayout.addView(floor, lparamc);

                floor = new LinearLayout(context);
                floor.setOrientation(LinearLayout.HORIZONTAL);
                i++;
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                i++;
                if (appConfig.items.get(i) != null)
                {
                    // col space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(w256 * 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    floor.addView(col_space, lparamc);
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                // offset is still w256 * 5 here, so this second floor is screenWi / 2 - w256 * 5
                // wide, one w256 wider than the first.
                lparamc = new LinearLayout.LayoutParams( screenWi / 2 - offset , screenWi / 4 - w256 /*Row space*/);
                colLayout.addView(floor, lparamc);

                // Sq. Layout
                lparamr = new LinearLayout.LayoutParams(screenWi / 2 - w256 * 6, screenWi / 2 - w256 * 6);
                lparamc.weight = 1f;
                // colLayout is given a square of screenWi / 2 - w256 * 6, the width of the grid's
                // floors.
                mrl.addView(colLayout,lparamr);

                i++;
                if (appConfig.items.get(i) != null)
                {
                    // Raising offset to w256 * 6 makes the large tile's side equal the grid width
                    // above. The value stays in place until a later branch sets offset again.
                    offset = w256 * 6;
                    // row space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                    // The row gap and the large tile are added only when item 8 exists, so without
                    // it the block ends at the grid.
                    mrl.addView(col_space, lparamc);
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi/2 - offset, screenWi/2 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 2 - offset, screenWi / 2 - offset);
                    mrl.addView(tile, lparamc);
                }
                // Only item 4, the block's first item, decides whether the block is attached; if
                // it is null, tiles built for items 5-8 are not shown.
                if (appConfig.items.get(4) != null)
                {
                    // Each block is screenWi / 2 - w256 * 2 wide and screenWi tall; with 1024 and
                    // 4 that is 504 around 488 of content.
                    lparamr = new LinearLayout.LayoutParams(screenWi / 2 - w256 * 2, screenWi);
                    linearLayout.addView(mrl, lparamr);
                }
            }
            else if (i == 22)
            {
                // This block is the reverse of the one at item 4: one large tile (item 22) on top,
                // then a 2x2 grid of items 23-26.
                LinearLayout mrl = new LinearLayout(context);
                mrl.setOrientation(LinearLayout.VERTICAL);
                if (appConfig.items.get(i) != null)
                {
                    // Offset
                    offset = w256 * 6;
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi/ 2 - offset, screenWi / 2 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 2 - offset, screenWi / 2 - offset);
                    mrl.addView(tile, lparamc);
                }
                // Offset
                i++;
                // offset is reset unconditionally because the large tile above may have set it to
                // w256 * 6, and the small tiles below need w256 * 5.
                offset = w256 * 5;
                // row space
                col_space = new View(context);
                // This row gap is added even when item 22 is null, unlike the gaps between tiles.
                lparamc = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                mrl.addView(col_space, lparamc);

                LinearLayout colLayout = new LinearLayout(context);
                colLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout floor = new LinearLayout(context);
                floor.setOrientation(LinearLayout.HORIZONTAL);
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                i++;
                if (appConfig.items.get(i) != null)
                {
                    // col space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(w256 * 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    floor.addView(col_space, lparamc);

                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                lparamc = new LinearLayout.LayoutParams( screenWi / 2 - w256 * 6 /*Offset*/, screenWi / 4 - w256 /*Row space*/);
                colLayout.addView(floor, lparamc);

                floor = new LinearLayout(context);
                floor.setOrientation(LinearLayout.HORIZONTAL);
                i++;
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                i++;
                if (appConfig.items.get(i) != null)
                {
                    // col space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(w256 * 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    floor.addView(col_space, lparamc);
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                lparamc = new LinearLayout.LayoutParams( screenWi / 2 - w256 * 6 , screenWi / 4 - w256 /*Row space*/);
                colLayout.addView(floor, lparamc);

                // Its height, screenWi / 2 - w256 * 2, equals two floors of screenWi / 4 - w256
                // each.
                lparamr = new LinearLayout.LayoutParams(screenWi / 2 - w256 * 3 , screenWi / 2 - w256 * 2);
                lparamc.weight = 1f;
                mrl.addView(colLayout,lparamr);

                // Only item 22 decides whether this block is attached.
                if (appConfig.items.get(22) != null)
                {
                    lparamr = new LinearLayout.LayoutParams(screenWi / 2 - w256 * 2, screenWi);
                    linearLayout.addView(mrl, lparamr);
                }
            }
            else if (i == 13)
            {
                // This block stacks a pair of small tiles (13, 14), one large tile (15) and a
                // second pair (16, 17).
                LinearLayout mrl = new LinearLayout(context);
                mrl.setOrientation(LinearLayout.VERTICAL);
                // Offset
                offset = w256 * 5;
                LinearLayout floor = new LinearLayout(context);
                floor.setOrientation(LinearLayout.HORIZONTAL);
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                // col space
                row_space = new View(context);
                // In this block the gap between a pair is added before item 14 is checked, so it
                // is present even when either tile is missing.
                lparamr = new LinearLayout.LayoutParams(w256 * 4, LinearLayout.LayoutParams.MATCH_PARENT);
                floor.addView(row_space, lparamr);

                i++;
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                // The pair floor is exactly one tile tall, screenWi / 4 - w256 * 5, so vertical
                // spacing here comes only from the separate gap views.
                lparamr = new LinearLayout.LayoutParams( screenWi / 2 - offset, screenWi / 4 - offset);
                mrl.addView(floor, lparamr);
                // Row space
                i++;
                // The large tile brings its own leading row gap. offset w256 * 6 makes it screenWi
                // / 2 - w256 * 6 square.
                if( appConfig.items.get(i) != null)
                {
                    // Offset
                    offset = w256 * 6;
                    // row space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                    mrl.addView(col_space, lparamc);
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 2 - offset, screenWi / 2 - offset);
                    lparamr = new LinearLayout.LayoutParams( screenWi / 2 - offset, screenWi / 2 - offset);
                    mrl.addView(tile, lparamr);
                }
                // Offset
                i++;
                // offset is reset to w256 * 5 for the second pair, since the large tile may have
                // left it at w256 * 6.
                offset = w256 * 5;
                // row space
                col_space = new View(context);
                // This gap is always added, so a missing item 15 still leaves one gap between the
                // two pairs.
                lparamc = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                mrl.addView(col_space, lparamc);
                floor = new LinearLayout(context);
                floor.setOrientation(LinearLayout.HORIZONTAL);
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                // col space
                row_space = new View(context);
                lparamr = new LinearLayout.LayoutParams(w256 * 4, LinearLayout.LayoutParams.MATCH_PARENT);
                floor.addView(row_space, lparamr);

                i++;
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    floor.addView(tile, lparamc);
                }
                lparamr = new LinearLayout.LayoutParams( screenWi / 2 - offset, screenWi / 4 - offset);
                mrl.addView(floor, lparamr);

                // Only item 13 decides whether this block is attached.
                if (appConfig.items.get(13) != null)
                {
                    lparamr = new LinearLayout.LayoutParams(screenWi / 2 - w256 * 2, screenWi);
                    linearLayout.addView(mrl, lparamr);
                }
            }
            else if (i == 0  || i == 9 || i == 18 || i == 27)
            {
                // Offset
                offset = w256 * 5;
                // This column holds four small tiles, items i to i + 3. Each existing tile after
                // the first gets a w256 * 4 gap above it, so four tiles fill screenWi - w256 * 8
                // of the screenWi height.
                LinearLayout mrl = new LinearLayout(context);
                mrl.setOrientation(LinearLayout.VERTICAL);
                if (appConfig.items.get(i) != null)
                {
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    mrl.addView(tile, lparamc);
                }
                i++;
                if (appConfig.items.get(i) != null) {
                    // row space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                    mrl.addView(col_space, lparamc);
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    mrl.addView(tile, lparamc);
                }
                i++;
                if (appConfig.items.get(i) != null) {
                    // row space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                    mrl.addView(col_space, lparamc);
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    mrl.addView(tile, lparamc);
                }
                i++;
                if (appConfig.items.get(i) != null) {
                    // row space
                    col_space = new View(context);
                    lparamc = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, w256 * 4);
                    mrl.addView(col_space, lparamc);
                    SquareLayout tile = new SquareLayout(true, context, appConfig.items.get(i), screenWi / 4 - offset, screenWi / 4 - offset);
                    lparamc = new LinearLayout.LayoutParams( screenWi / 4 - offset, screenWi / 4 - offset);
                    mrl.addView(tile, lparamc);
                }
                // i now sits on the fourth item, so i - 3 is the column's first item, and that
                // item alone decides whether the column is attached.
                if (appConfig.items.get(i - 3) != null)
                {
                    // A column width of screenWi / 4 - w256 leaves w256 * 4 beside the tile (252
                    // around 236 in the 1024 example).
                    lparamr = new LinearLayout.LayoutParams(screenWi / 4 - w256, screenWi);
                    linearLayout.addView(mrl, lparamr);
                }
            }
            // This steps past the last item a branch read; for other values of i it moves to the
            // next item.
            i++;
        }
    }
}
