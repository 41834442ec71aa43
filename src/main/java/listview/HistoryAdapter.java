package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import entity.UserActivity;

import java.util.ArrayList;

/**
 * The timeline of the history tab: one HistoryAdapterView per stored activity, newest first as the
 * fragment loads them.
 */
public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserActivity> list;

    public HistoryAdapter(Context context, ArrayList<UserActivity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new HistoryAdapterView(context, list.get(position));
    }
}
