/*
 * Adapts a list of MItem subclasses for a list view, creating a fresh ItemAdapterView for each
 * position with the shared fragment and Item.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import entity.MItem;

import fragment.AbsTabFragment;

import java.util.List;

import json.Item;

public class ItemAdapter<T extends MItem> extends BaseAdapter {
	private Context context;
	private Item item;
	private List<T> list;
	private AbsTabFragment mTabFragment;
	public ItemAdapter(Context context, List<T> list, AbsTabFragment mTabFragment, Item item) {
		this.context = context;
		this.list = list;
		this.mTabFragment = mTabFragment;
		this.item = item;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		T itemInt = list.get(position);
		return new ItemAdapterView<T>(context, itemInt, mTabFragment, item);
	}

	@Override
	public int getItemViewType(int position) {
	    // Items with type -1 form view type 0 and all others form type 1, which is why
	    // getViewTypeCount returns 2.
	    return getItem(position).type == -1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
	    return 2;
	}
}
