/*
 * Serves MMessage rows to a list view and hands the owning fragment to every row view it builds.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import entity_display.MMessage;

import fragment.AbsTabFragment;

import java.util.ArrayList;

/**
 * Adapter over the chat fragment's message list. A new ChatAdapterView is built on every call and
 * convertView is never reused.
 */
public class ChatAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MMessage> list;
    private AbsTabFragment fragment;

    public ChatAdapter(Context context, ArrayList<MMessage> list, AbsTabFragment fragment) {
        this.context = context;
        // The fragment's list is kept by reference; after changing it, notifyDataSetChanged must
        // be called for the list view to refresh.
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a message is inserted before
        // others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fragment is passed on so each row can reach the chat screen it belongs to.
        return new ChatAdapterView(context, list.get(position), fragment);
    }
}
