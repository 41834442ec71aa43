/*
 * Feeds a list of Set entries to an AdapterView and builds a new SetsAdapterView for every
 * position. One Lang instance, whose language map is filled once in the constructor, is shared by
 * all rows. Entries with type -1 are treated as headers.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import entity.Set;

import java.util.List;

import json.flashcard.Lang;

public class SetsAdapter extends BaseAdapter {
    private Context context;
    private List<Set> list;
    Lang lang = new Lang();

    public SetsAdapter(Context context, List<Set> list) {
        this.context = context;
        lang.initLanguageMap();
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Set getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are reported disabled, so they cannot be clicked or selected.
        return list.get(position).type != -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Set m = list.get(position);
        return new SetsAdapterView(context, m, lang);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for headers and 1 otherwise; both values must stay below the count of 2
        // returned by getViewTypeCount.
        if(getItem(position).type==-1)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
