/*
 * Adapts an MHighScore list to a list view, building a fresh row view for each position and
 * ignoring convertView.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import entity_display.MHighScore;

import java.util.List;

/**
 * The rows of a high-score table, one HighScoreAdapterView each.
 */
public class HighScoreAdapter extends BaseAdapter {
    private Context context;
    private List<MHighScore> list;

    public HighScoreAdapter(Context context, List<MHighScore> list) {
        this.context = context;
        // Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MHighScore getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; ids are not stable across changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new HighScoreAdapterView(context, list.get(position));
    }
}
