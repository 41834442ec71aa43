/*
 * Shows the flashcards of one set, grouped by how often each card was missed, and lets the user
 * add, edit and delete cards and edit the set. If the set is not yet in the local database, a
 * background task first downloads it as JSON over HTTPS and stores it together with its terms, and
 * then the list is built. getData rebuilds the rows from the terms table on every resume, and
 * dialog fragments call back into the updateListViewAfter methods to patch the shown list.
 * gPosition links a clicked row to those callbacks.
 */
package fragment.list_fragment;

import activity.MainActivity;
import activity.ParentActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import database.SetsHandler;
import database.TermsHandler;

import entity.MItem;
import entity.Set;
import entity.Term;

import entity_display.MTerms;

import fragment.AbsTabFragment;
import fragment.dialog_fragment.FlashcardDialogFragment;
import fragment.dialog_fragment.SetDialogFragment;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import json.flashcard.Sets;

import listview.ItemAdapter;

import others.MyFunc;

public class ListCardFragment extends AbsTabFragment {
	// database handler
	private SetsHandler mSetsHandler;
	private TermsHandler mTermsHandler;
	protected volatile boolean loading;
	private View rootView;
	/**
	 * Row index of the last clicked card; -1 until a row is clicked, which makes the edit and
	 * delete callbacks do nothing.
	 */
	private int gPosition = -1;
	// all items
	private ArrayList<MItem> m_Objects;
	private ItemAdapter lvAdapter;
	private ListView lv;
	private final int MENU_EDIT = 0;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		rootView = inflater.inflate(R.layout.fragment_cardlist, container, false);		
		setHasOptionsMenu(true);
		
		// get db handler
		mSetsHandler = new SetsHandler(context);

		// get db handler
		mTermsHandler = new TermsHandler(context);
		
		// item.keyword is the set ID; a null result means the set still has to be downloaded.
		Set set = mSetsHandler.getByID(item.keyword);
		
		// prepare the list of all records
		lv = (ListView) rootView.findViewById(R.id.cardList); 
				
		// add footer		
		ViewGroup footer = (ViewGroup) inflater.inflate(
		        R.layout.view_listview_footer, lv, false);
		// The footer opens the card dialog with a null ID, so the dialog creates a new card
		// instead of editing one.
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open dialog
				getFlascardDialog(null);
			}
		});
		lv.addFooterView(footer);
		
		// handle click to a word
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		            int position, long id) {
		    	
		    	// get position clicked
		    	gPosition = position;
		    	// Remembered so the edit and delete callbacks know which row to change.
		    	getFlascardDialog(((MItem)m_Objects.get(position)).ItemID);	        
		    }
		});
		
		// Without a local copy, the list is built in onPostExecute after the download; otherwise
		// it is built at once.
		if(set==null){
			new getSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			getData();	
		}
		return rootView;	
	}	
	
	/**
	 * Downloads the set, stores it and its terms, and returns 0 for success, 1 for a not-found
	 * response, or 2 for another I/O failure; onPostExecute maps each code to the list or a
	 * message.
	 */
	private class getSetTask extends AsyncTask<Void, Integer, Integer> {
    	ProgressDialog progress;
    	
    	@Override
    	protected void onPreExecute() {
			progress = new ProgressDialog(context);
			progress.setTitle(context.getString(R.string.please_wait));
			progress.setMessage(context.getString(R.string.loading));
			progress.setProgress(0);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setCancelable(false);
			// Cancelling stops the task and also closes the host activity, except when the host is
			// MainActivity.
			progress.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progress.dismiss();
					getSetTask.this.cancel(true);
		    		if(!(context instanceof MainActivity)){
						((Activity) context).finish();
					}
				}
			});
			progress.show();
    		super.onPreExecute();
    	}
		@Override
		protected Integer doInBackground(Void... arg0) {
	    	// Values passed to publishProgress (5, 10, 30, 50) are percentages shown on the
	    	// horizontal bar.
	    	loading = true;
			// setup progress bar values
			publishProgress(5);
			String temp = "";
			HttpsURLConnection urlConnection = null;
			InputStream in = null;
			try {
				// The set ID and the client ID from the host's app config form the request; the
				// host must be a ParentActivity.
				URL url = new URL("https://api.quizlet.com/2.0/sets/"+
							item.keyword+"/?client_id="+
							((ParentActivity) context).appConfig.quizletClientID + "&whitespace=1");
				// HttpsURLConnection reports a not-found response from getInputStream as
				// FileNotFoundException, which the catch below turns into code 1.
				urlConnection = (HttpsURLConnection) url.openConnection();
				in = new BufferedInputStream(urlConnection.getInputStream());
				// progress
				publishProgress(10);
				MyFunc func = new MyFunc(context);
				temp = func.convertStreamToString(in);
				// progress
				publishProgress(30);
				Gson gson = new Gson();

				Sets sets = gson.fromJson(temp, Sets.class);

				// progress
				publishProgress(50);

				Set my_set = new Set();
				my_set.ItemName = sets.getTitle();
				my_set.ItemID = "" + sets.getId();
				my_set.ItemDescription = sets.getDescription();
				my_set.setCreated_by(sets.getCreated_by());
				my_set.setTerm_count(sets.getTerm_count());
				my_set.setHas_images(sets.getHas_images());
				my_set.setKeyword(item.url);
				my_set.PackID = "";
				my_set.type = 1;
				my_set.setLang_terms(sets.getLang_terms());
				my_set.setLang_definitions(sets.getLang_definitions());

				// The set is stored only if it is not already in the database, its terms are
				// present and it has at least 4 of them; otherwise nothing is written but the task
				// still returns 0.
				if(mSetsHandler.getByID(sets.getId())==null){
					if(sets.getTerms()!=null&&sets.getTerm_count()>=4){
						mTermsHandler.addlist(sets.getTerms(),my_set);
						mSetsHandler.add(my_set);
						my_set.setLang_terms(sets.getLang_terms());
						my_set.setLang_definitions(sets.getLang_definitions());
					}
				}
			} catch (FileNotFoundException e) {
				return 1;
			} catch (IOException e) {
				return 2;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return 0;				
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			progress.setProgress(values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Integer values) {
			progress.dismiss();
			// On success the list is built from the database; if the set was not stored because it
			// had fewer than 4 terms, it simply comes out empty.
			if(values == 0){	
				// Get all data
				getData();
				lvAdapter.notifyDataSetChanged();
			}else if(values == 1){
				Toast.makeText(context, "No result found, please try again with a different search",Toast.LENGTH_LONG).show();
			}else if(values == 2){
				Toast.makeText(context, "Please check your internet connection",Toast.LENGTH_SHORT).show();
			}
			loading = false;
			super.onPostExecute(values);
		}
    }
	
	/**
	 * Opens the card dialog with this fragment as its callback target; itemID null means a new
	 * card. item.keyword must be an integer string, since Integer.parseInt throws otherwise.
	 */
	public void getFlascardDialog(String itemID)
	{
		FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
		FlashcardDialogFragment editNameDialogFragment = new FlashcardDialogFragment();
		editNameDialogFragment.fragment_2 = this;
		editNameDialogFragment.itemID = itemID;
		editNameDialogFragment.setID = Integer.parseInt(item.keyword);
		editNameDialogFragment.show(fm, "");
	}
	
	/**
	 * Rebuilding here picks up changes made in the database while the fragment was paused.
	 */
	@Override
	public void onResume() {
		getData();
		super.onResume();
	}
	
	/**
	 * Creates a new row list and a new adapter on each call, so any earlier rows and positions are
	 * dropped.
	 */
	private void getData(){
		// Get all data
		m_Objects = new ArrayList<MItem>();		
		
		getItem(0,getString(R.string.often_missed));
		getItem(1,getString(R.string.sometimes_missed));
		getItem(2,getString(R.string.seldome_missed));
		getItem(3,getString(R.string.never_missed));
		// Terms not yet answered use box -1 and come last, after the four missed-frequency groups.
		getItem(-1,getString(R.string.no_answer_yet));
		
		lvAdapter = new ItemAdapter(context, m_Objects, this, item);			
		lv.setAdapter(lvAdapter);		
	}
	
	/**
	 * Adds a header row followed by the set's terms in the given box, sorted by term; an empty box
	 * adds nothing. For example, 3 terms in box 0 and 2 in box -1 give 7 rows: header, 3 terms,
	 * header, 2 terms.
	 */
	private void getItem(int box, String title){
		String[] array = new String[2];
		array[0] = "" + this.item.keyword;
		array[1] = "" + box;
		// get all the terms
		ArrayList<MTerms> termList = mTermsHandler.getAllBy("SetsID=? and Box=?", array, "CardTerm asc");
		if(termList.size()>0){
			MTerms iMTerm = new MTerms();
			iMTerm.ItemName = title;
			// The header's mark holds the number of terms under it.
			iMTerm.mark = termList.size();
			iMTerm.box = box;
			m_Objects.add(iMTerm);
			m_Objects.addAll(termList);
		}
	}
	
	/**
	 * A new card is appended at the very end, outside its box group, flagged for animation and
	 * scrolled into view.
	 */
	public void updateListViewAfterAdd(Term item) {
		m_Objects.add(item);
		item.tween = true;
		lvAdapter.notifyDataSetChanged();
		lv.setSelection(lvAdapter.getCount()-1);
	}
	
	/**
	 * Header rows are MTerms too, so the cast holds for any clicked row.
	 */
	public void updateListViewAfterEdit(String term, String definition) {
		if(gPosition != -1) {
			// update term and definition
			((MTerms)m_Objects.get(gPosition)).setTerm(term);
			((MTerms)m_Objects.get(gPosition)).setDefinition(definition);
			lvAdapter.notifyDataSetChanged();
		}
	}
	
	public void updateListViewAfterDelete() {
		// Removes only the row; the group header's count is not changed.
		if(gPosition != -1) {
			
			// delete item
			m_Objects.remove(gPosition);
	
			lvAdapter.notifyDataSetChanged();
		}
	}
	
	public void updateListViewAfterDeleteSet() {
		// The set is gone: its card list closes, except when the host is MainActivity.
		if (!(context instanceof MainActivity)) {
			((Activity) context).finish();
		}
	}

	/**
	 * Only the title held in item changes; the shown rows stay as they are.
	 */
	public void updateListViewAfterEditSet(String title) {
		item.title = title;
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {		
        super.onCreateOptionsMenu(menu, inflater);        
		// Adds a single Edit item whose ID is MENU_EDIT.
		menu.add(0, MENU_EDIT, 0, R.string.edit);
	}
	
	// handle menu select
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_EDIT:
				FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
				SetDialogFragment editNameDialogFragment = new SetDialogFragment();
				editNameDialogFragment.mCardListFragment = this;
				// The set dialog gets the set ID and this fragment, so it can call back into the
				// EditSet and DeleteSet methods.
				editNameDialogFragment.itemID = this.item.keyword;
				editNameDialogFragment.show(fm, "");
		    	return true;
		}		
		return super.onOptionsItemSelected(item);
	}	
}
