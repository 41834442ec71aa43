/*
 * Adapts a list of CropOption entries to rows built in code, each row a single TextView that shows
 * the option's title with its icon drawn on the left.
 */
package others;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import controlvariable.MyGlobal;

import java.util.ArrayList;

/**
 * Rows of the "Choose Crop App" list: each app's icon beside its name.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {

    public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
        // Resource 0, because getView below builds its own views and never asks the base class to
        // inflate one.
        super(context, 0, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CropOption option = getItem(position);
        // A recycled view is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView tvTitle = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        tvTitle.setText(option.title);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setPadding(2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp);
        tvTitle.setCompoundDrawablePadding(2 * MyGlobal.fivedp);
        // The icon keeps its intrinsic size; a null icon leaves the row as text only.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(option.icon, null, null, null);
        return tvTitle;
    }
}
