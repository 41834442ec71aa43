/*
 * Builds a browsable list of article files found under an asset folder and a Dropbox folder, with
 * a header row for folders that hold matching files. LoadFiles clears the staging list
 * m_Objects_temp and walks the asset tree, then the cloud tree, on a background thread. It then
 * copies the result into m_Objects, the adapter's list, on the UI thread. A file row keeps its
 * path as ItemID and copies its saved mark from ItemHandler, while a header row's mark instead
 * counts the matching files found for it. Tapping a file opens it in a dialog and recolours its
 * mark icon when the dialog closes.
 */
package fragment.list_fragment;

import activity.ParentActivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.worldnews.newslib.R;

import controlvariable.C;

import database.ItemHandler;

import entity.MItem;

import fragment.AbsTabFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import json.Item;

import listview.ItemAdapter;

import metro.SquareLayout;

import others.DropboxClientFactory;
import others.MyFunc;

public class FileListFragment extends AbsTabFragment {

    /**
     * Shown by lvAdapter; its contents are replaced only in LoadFiles.onPostExecute.
     */
    private ArrayList<MItem> m_Objects = new ArrayList<>();
    /**
     * Filled on the background thread by both scans; a header is added before its children, so
     * list order follows the walk.
     */
    private ArrayList<MItem> m_Objects_temp = new ArrayList<>();
    private ListView lv;
    private ItemAdapter lvAdapter;
    private ItemHandler mItemHandler;
    /**
     * Remember the tapped row and its id for the dismiss callback below, which runs after the
     * click handler has returned.
     */
    private View view;
    private String ItemID;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_item_list, container, false);
        mItemHandler = new ItemHandler(context);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        lv = (ListView) v.findViewById(R.id.lv);


        lvAdapter = new ItemAdapter(context, m_Objects, this, item);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Header rows have no article type, so tapping one does nothing.
                if (m_Objects.get(position).type == C.TYPE_ARTICLE) {
                    Item i = new Item();
                    // The detail view gets the file path as keyword and the same asset and cloud
                    // roots as this list.
                    i.type = SquareLayout.HTML_DETAIL;
                    i.keyword = m_Objects.get(position).ItemID;
                    i.position = ((ParentActivity) context).activityItem.position;
                    i.title = m_Objects.get(position).ItemName;
                    i.assets = item.assets;
                    i.cloud = item.cloud;
                    view = v;
                    ItemID = m_Objects.get(position).ItemID;
                    new MyFunc(context).popUpDialogFragment(i, true, new IDismissDialogCallBack() {

                        @Override
                        public void dismiss() {
                            // refresh the mark icon of the clicked row
                            ImageView imv = (ImageView) view.findViewById(R.id.mark);
                            // The mark may have changed in the dialog, so it is read again: 1
                            // tints yellow, 2 dark slate grey, any other value silver; a file with
                            // no saved record keeps its old tint.
                            MItem rItem = mItemHandler.getByID(ItemID);
                            if (imv != null) {
                                if (rItem != null) {
                                    if (rItem.mark == 1) {
                                        MyFunc.changeTintColor(imv, getResources().getColor(R.color.mau_yellow));
                                    } else if (rItem.mark == 2) {
                                        MyFunc.changeTintColor(imv, getResources().getColor(R.color.mau_darkslategray));
                                    } else {
                                        MyFunc.changeTintColor(imv, getResources().getColor(R.color.mau_silver));
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        new LoadFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return v;
    }

    /**
     * Walks the asset tree, where cate is the depth: depths 0 and 1 are treated as folders, depth
     * 2 and deeper as files checked against suffix. Returns 1 for a matching file and otherwise 0,
     * which the parent header adds to its mark.
     */
    private int listAssetFiles(String path, String suffix, int cate) {

        try {
            if (cate <= 1) {
                String[] all = context.getAssets().list (path);
                // An empty listing, which is what a plain file gives, adds no header.
                if (all.length > 0) {
                    MItem itemlv = new MItem();
                    String name = new File(path).getName();
                    name = name.replace("_", " ");
                    itemlv.ItemName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    m_Objects_temp.add(itemlv);
                    for (String file : all) {
                        // A folder call always returns 0, so the root header, whose children are
                        // all folder calls, ends with mark 0 and is removed; headers remain only
                        // for depth-1 folders holding matching files.
                        itemlv.mark += listAssetFiles(path + "/" + file, suffix, cate + 1);
                    }
                    // A folder named "html", in any letter case, is never shown as a header,
                    // though its files stay in the list.
                    if (itemlv.mark == 0 || itemlv.ItemName.toLowerCase().equals("html")) {
                        m_Objects_temp.remove(itemlv);
                    }
                }
            } else {
                if (path.endsWith(suffix)) {
                    MItem itemlv = new MItem();
                    String nameTemp = new File(path).getName();
                    // Drops the last five characters, the length of ".html", then keeps the text
                    // before the first underscore: "lesson_one.html" gives "lesson_one", then
                    // "lesson", shown as "Lesson".
                    nameTemp = nameTemp.substring(0, nameTemp.length() - 5);
                    nameTemp = nameTemp.split("_")[0];
                    itemlv.ItemName = Character.toUpperCase(nameTemp.charAt(0)) + nameTemp.substring(1);
                    itemlv.type = C.TYPE_ARTICLE;
                    itemlv.ItemID = path;

                    // The saved mark is looked up by the asset path, which is also the row's
                    // ItemID.
                    MItem rItem = mItemHandler.getByID(itemlv.ItemID);
                    if (rItem != null) {
                        itemlv.mark = rItem.mark;
                    }
                    m_Objects_temp.add(itemlv);
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        } catch (IOException e) {
            return 0;
        }
    }

    class LoadFiles extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            m_Objects_temp.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Assets are scanned before the cloud, so asset rows come first; item.keyword serves
            // as the file suffix for both scans.
            if (item.assets != null) {
                listAssetFiles(item.assets, item.keyword, 0);
            }

            if (item.cloud != null) {
                listCloudFiles(item.cloud, item.keyword, 0);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void runnable) {
            swipeRefreshLayout.setRefreshing(false);
            // Rows replace the list's contents only here, so they appear only after the whole scan
            // is done.
            m_Objects.clear();
            m_Objects.addAll(m_Objects_temp);
            lvAdapter.notifyDataSetChanged();
            super.onPostExecute(runnable);
        }
    }

    /**
     * Walks a Dropbox folder tree with no depth limit: a path ending in suffix becomes a file row
     * through addFile and returns 1. A folder returns count, which stays 0, so a header's mark
     * counts only matching files directly inside it.
     */
    private int listCloudFiles(String path, String suffix, int cate) {

        int count = 0;
        DbxClientV2 client = DropboxClientFactory.getClient();
        try {

            if (path.endsWith(suffix)) {
                addFile(path, suffix);
                return ++count;
            }

            // listFolder returns results in pages, so the cursor loop collects every page before
            // any entry is handled.
            ListFolderResult result = client.files().listFolder(path);
            ArrayList<Metadata> entries = new ArrayList<>(result.getEntries());
            while (result.getHasMore()) {
                result = client.files().listFolderContinue(result.getCursor());
                entries.addAll(result.getEntries());
            }
            if (entries.size() > 0) {
                MItem itemlv = new MItem();

                String name = new File(path).getName();
                name = name.replace("_", " ");
                itemlv.ItemName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                m_Objects_temp.add(itemlv);


                // Sorting by name with String.compareTo is case-sensitive, so "Zeta" comes before
                // "alpha".
                Collections.sort(entries, new Comparator<Metadata>() {
                    @Override
                    public int compare(Metadata o1, Metadata o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });


                for (Metadata me : entries) {
                    itemlv.mark += listCloudFiles(path + "/" + me.getName(), suffix, cate + 1);
                }

                if (itemlv.mark == 0) {
                    m_Objects_temp.remove(itemlv);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a network error, counts as no files; a header added before the
            // failure stays in the list.
            return 0;
        }
        return count;
    }

    public void addFile(String path, String suffix) {
        MItem itemlv = new MItem();
        String nameTemp = new File(path).getName();
        // split takes a regex, so the "." is escaped; the name is cut at the first ".html".
        nameTemp = nameTemp.split("\\.html")[0];
        // Keeps the text before the first underscore: "intro_part.html" gives "intro", shown as
        // "Intro".
        nameTemp = nameTemp.split("_")[0];
        itemlv.ItemName = Character.toUpperCase(nameTemp.charAt(0)) + nameTemp.substring(1);
        itemlv.type = C.TYPE_ARTICLE;
        // The prefix keeps saved marks for cloud files apart from those of asset files with the
        // same path.
        itemlv.ItemID = "dropbox://" + path;

        MItem rItem = mItemHandler.getByID(itemlv.ItemID);
        if (rItem != null) {
            itemlv.mark = rItem.mark;
        }
        m_Objects_temp.add(itemlv);
    }

}
