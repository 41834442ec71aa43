/*
 * Lists up to 100 stored notifications in a vertical recycler view and offers a floating button
 * that deletes them all after a confirmation. The button is hidden whenever the list is empty,
 * both at load and after clearing.
 */
package fragment.list_fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.worldnews.newslib.R;

import database.NotifyHandler;

import entity.Notify;

import fragment.AbsTabFragment;

import java.util.ArrayList;

import recyclerview.NotificationAdapter;

public class NotificationFragment extends AbsTabFragment {
    private Context context;
    private ArrayList<Notify> m_Objects;
    private NotificationAdapter lv_Adapter;
    private FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in this fragment's own field and used by the handler, layout manager, adapter and
        // dialogs below.
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        fab = v.findViewById(R.id.fab);

        // An empty filter plus a limit clause gives the first 100 rows the handler returns, loaded
        // once per view creation.
        m_Objects = new NotifyHandler(context).getAllBy("", "limit 100 offset 0");

        // With nothing to clear, the button stays hidden; nothing in this fragment shows it again.
        if (m_Objects.size() == 0) fab.setVisibility(View.GONE);

        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Tells the recycler view that its own size doesn't depend on adapter content.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);


        lv_Adapter = new NotificationAdapter(context, m_Objects);
        recyclerView.setAdapter(lv_Adapter);
        // Clear all notifications
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Clear")
                        .setMessage("Are you sure you want to remove all notifications?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The database rows are deleted first, then the in-memory list is
                                // emptied and the adapter told, so the screen matches storage.
                                new NotifyHandler(context).DeleteAllRecords();
                                m_Objects.clear();
                                lv_Adapter.notifyDataSetChanged();
                                Toast.makeText(context, "Deleted all", Toast.LENGTH_SHORT).show();

                                fab.setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton("No", null).show();
            }
        });

        return v;
    }

}
