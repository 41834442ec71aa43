/*
 * Turns the entries of the item supplied by the base tab fragment into a flat list shown through
 * ItemAdapter. Each entry's title, keyword and url become the MItem's name, ID and pack ID, its
 * own type is kept as moduleType, and type is fixed at 14.
 */
package fragment.list_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.worldnews.newslib.R;

import database.ItemHandler;

import entity.MItem;

import fragment.AbsTabFragment;

import java.util.ArrayList;

import json.Item;

import listview.ItemAdapter;

public class ItemListFragment extends AbsTabFragment {
	
	private ArrayList<MItem> m_Objects;
	private ItemAdapter lvAdapter;
	private ListView lv;
	
	// DB class
	private ItemHandler mItemHandler;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);		
				
		// get db handler
		mItemHandler = new ItemHandler(context);	
		
		// prepare the list of all records
		lv = (ListView) rootView.findViewById(R.id.lv); 
		m_Objects = new ArrayList<MItem>();
		for(Item i:item.items){
			MItem mit = new MItem();
			mit.ItemName = i.title;
			mit.ItemID = i.keyword;
			mit.PackID = i.url;
			mit.type = 14;
			mit.moduleType = i.type;
			m_Objects.add(mit);
		}
		
			
		// The adapter also receives this fragment and the parent item along with the rows.
		lvAdapter = new ItemAdapter(context, m_Objects, this,item);
		lv.setAdapter(lvAdapter);
		
		return rootView;	
	}	
}
