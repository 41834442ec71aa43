/*
 * Shows stored notes in a list with a footer row for creating new ones, and opens a note dialog to
 * create or edit a note. Each view creation reads the rows once from the item database, limited to
 * a range of type values, into a list the adapter draws. The dialog receives a reference to this
 * fragment, and three public update methods patch the in-memory list after an add, edit or delete.
 * Opening an image or voice note first checks storage permission; if that check fails, the request
 * is parked and reopened from onResume once a grant has been recorded.
 */
package fragment.list_fragment;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.worldnews.newslib.R;

import controlvariable.C;

import database.ItemHandler;

import entity.MItem;

import fragment.AbsTabFragment;
import fragment.dialog_fragment.NoteDialogFragment;

import java.io.File;
import java.util.ArrayList;

import listview.ItemAdapter;

import others.MyFunc;

public class NoteListFragment extends AbsTabFragment {
    /**
     * Row last tapped in the list, or -1 before any tap; the edit and delete updates act on this
     * index. passtype and passNoteID keep a dialog request that is waiting for storage permission.
     */
    private int gPosition = -1,
            passtype;
    private String passNoteID;
    private boolean gianted = false;

    private ItemAdapter lvAdapter;
    private ArrayList<MItem> m_Objects;
    private ItemHandler mNoteHandler;

    public ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_notes_layout, container, false);

        lv = rootView.findViewById(R.id.lv);

        ViewGroup contactsFooterView = (ViewGroup) inflater.inflate(R.layout.view_listview_footer, lv, false);
        contactsFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen index is shifted by ten to form the note type, so Text, Drawing,
                // Image and Voice give 10, 11, 12 and 13; new notes pass a null ID.
                String[] options = new String[]{"Text", "Drawing", "Image", "Voice"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        getNoteDialog(null, item + 10);
                    }
                });
                dialog.create().show();
            }
        });
        lv.addFooterView(contactsFooterView);
        //=================Load list=======================
        mNoteHandler = new ItemHandler(context);
        // Loads only rows whose type falls between the text and voice note type constants, with
        // both ends included.
        m_Objects = mNoteHandler.getAllBy(
                "type>=? and type<=?",
                new String[]{C.TYPE_NOTE_TEXT + "", C.TYPE_NOTE_VOICE + ""},
                null
        );
        lvAdapter = new ItemAdapter<MItem>(context, m_Objects, this, item);
        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                gPosition = position;
                // The row position doubles as the index into m_Objects, and gPosition keeps it so
                // a later edit or delete lands on the same entry.
                getNoteDialog(m_Objects.get(position).ItemID, m_Objects.get(position).type);
            }
        });

        // Make sure the folders for images and recordings exist
        new File(new MyFunc(context).getImageFolder()).mkdirs();
        new File(new MyFunc(context).getRecorderFolder()).mkdirs();

        return rootView;
    }

    public NoteDialogFragment getNoteDialog(String noteID, int type) {
        NoteDialogFragment fragment = new NoteDialogFragment();
        fragment.noteListFragment = this;

        // Only image and voice notes go through the storage check; every other type opens at once.
        if (type == C.TYPE_NOTE_VOICE || type == C.TYPE_NOTE_IMAGE) {
            if (new MyFunc(context).isStoragePermissionGranted(true) == false) {
                // Parks the request for onResume and returns the fragment without showing it, so
                // callers can't assume the dialog is on screen.
                passNoteID = noteID;
                passtype = type;
                return fragment;
            }
        }
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        fragment.noteID = noteID;
        fragment.type = type;
        fragment.show(fm, "");
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled, and it returns without calling super; every other
            // code is passed on.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gianted = true;
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // The flag is reset after showing, so the parked dialog opens only once per recorded
        // grant.
        if (gianted) {
            NoteDialogFragment fragment = new NoteDialogFragment();
            fragment.noteListFragment = this;
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            fragment.noteID = passNoteID;
            fragment.type = passtype;
            fragment.show(fm, "");
            gianted = false;
        }
        super.onResume();
    }

    public void updateListViewAfterAdd(MItem newItem) {
        // Appends to the end of the list and redraws; gPosition is left unchanged.
        m_Objects.add(newItem);
        lvAdapter.notifyDataSetChanged();
    }

    public void updateListViewAfterEdit(String title, int bookmark) {
        // The -1 guard makes this a no-op before any row has been tapped; only the title and
        // bookmark of the tapped entry change.
        if (gPosition != -1) {
            m_Objects.get(gPosition).ItemName = title;
            m_Objects.get(gPosition).mark = bookmark;
            lvAdapter.notifyDataSetChanged();
        }
    }

    public void updateListViewAfterDelete() {
        if (gPosition != -1) {
            m_Objects.remove(gPosition);
            lvAdapter.notifyDataSetChanged();
        }
    }
}
