/*
 * Lists stored users whose usertype is not 0 in a RecyclerView, loading them once from the local
 * UserHandler database whenever the view is created.
 */
package fragment.list_fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import database.UserHandler;

import entity.User;

import fragment.AbsTabFragment;

import java.util.ArrayList;

import recyclerview.ContactAdapter;

public class ContactFragment extends AbsTabFragment {
    private ArrayList<User> m_Objects;
    private Context context;
    private ContactAdapter lv_Adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        final UserHandler db = new UserHandler(context);
        View v = inflater.inflate(R.layout.fragment_contacts, container, false);
        RecyclerView rv = v.findViewById(R.id.recyclerView);
        rv.setHasFixedSize(true);
        // Runs once per view creation on the calling thread; later database changes only show
        // after the view is recreated.
        m_Objects = db.getAllBy("WHERE usertype!=0","");
        lv_Adapter = new ContactAdapter(context, m_Objects);
        rv.setAdapter(lv_Adapter);

        return v;
    }
}
