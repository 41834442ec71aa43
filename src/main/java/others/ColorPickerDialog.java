/*
 * Builds a grid of colour swatches in code when the dialog is created: COLORS is laid out COLUMNS
 * to a row, and each swatch is a square View with a GradientDrawable fill and stroke. The initial
 * colour only decides which swatch gets the thick outline. Each swatch's click listener captures
 * its own colour, passes it to the listener and then dismisses the dialog.
 */
package others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A dialog of colour swatches; the one matching the initial colour is outlined. A tap reports the
 * colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Sixteen entries at four columns give four full rows; a length that is not a multiple of
     * COLUMNS would leave a short last row.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
            0xFFD32F2F, 0xFFF57C00, 0xFFFBC02D, 0xFF388E3C,
            0xFF0097A7, 0xFF1976D2, 0xFF303F9F, 0xFF7B1FA2,
            0xFFC2185B, 0xFF5D4037, 0xFF00796B, Color.WHITE};
    private static final int COLUMNS = 4;

    private int mInitialColor;
    private OnColorSelectedListener mListener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        mInitialColor = initialColor;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a color");
        // Example at density 2: swatches of 96 px, margins of 8 px and a 16 px padding around the
        // whole grid.
        int size = new MyFunc(getContext()).convertDpToPixel(48);
        int margin = new MyFunc(getContext()).convertDpToPixel(4);
        LinearLayout llColors = new LinearLayout(getContext());
        llColors.setOrientation(LinearLayout.VERTICAL);
        llColors.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        LinearLayout llRow = null;
        for (int i = 0; i < COLORS.length; i++) {
            // A new row starts at indexes 0, 4, 8 and 12, so llRow is always set before the first
            // swatch is added to it.
            if (i % COLUMNS == 0) {
                llRow = new LinearLayout(getContext());
                llColors.addView(llRow);
            }
            // A final copy per swatch, so each click listener reports its own colour and not the
            // loop's last one.
            final int color = COLORS[i];
            View vColor = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            // Exact int match, alpha included: only an identical ARGB value gets the margin-wide
            // magenta outline, and every other swatch gets a 1 px grey one.
            shape.setStroke(color == mInitialColor ? margin : 1, color == mInitialColor ? Color.MAGENTA : Color.GRAY);
            vColor.setBackground(shape);
            vColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a tap still closes the dialog.
                    if (mListener != null) mListener.onColorSelected(color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            llRow.addView(vColor, lp);
        }
        setContentView(llColors);
    }
}
