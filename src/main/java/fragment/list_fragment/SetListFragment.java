/*
 * Shows a list of flashcard sets and fills the shared list m_Objects, which backs SetsAdapter.
 * onCreateView resets the paging state and wires the tap, scroll and footer handlers. It then
 * either asks the user for a search term or starts getSetsTask straight away. getSetsTask reads
 * stored sets through SetsHandler and fetches more from the Quizlet API on a worker thread,
 * handing each batch to onProgressUpdate, which appends it on the UI thread. Tapping a set whose
 * terms are not stored runs getSetTask, which downloads and saves them before the game-choice
 * dialog opens. The loading flag is shared by both tasks and keeps a second list load from
 * starting while one runs.
 */
package fragment.list_fragment;

import activity.MainActivity;
import activity.ParentActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.SetsHandler;
import database.TermsHandler;

import entity.Set;

import fragment.AbsTabFragment;
import fragment.dialog_fragment.FlashcardChooseGameDialogFragment;
import fragment.dialog_fragment.SetDialogFragment;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import json.Item;
import json.flashcard.ClassFile;
import json.flashcard.Sets;
import json.flashcard.Sets_search;

import listview.SetsAdapter;

import others.MyFunc;

public class SetListFragment extends AbsTabFragment{
	/**
	 * Mixes real sets with header rows; a header has only ItemName, box 0 and mark holding the
	 * count of rows it introduces.
	 */
	public ArrayList<Set> m_Objects;
	public SetsAdapter lvAdapter;
	protected SetsHandler mSetsHandler;
	protected TermsHandler mTermsHandler;
	
	protected Context context;
	protected int spositon = 0;
	protected Handler mHandler = new Handler();
	protected boolean empty=true;
	protected boolean boolGetSet=true;
	private static final int MENU_HELP = 0;
	/**
	 * Copied into PackID of every set built from group or search results.
	 */
	public String packID;
	private int gPosition =-1;
	public ListView lv;

	 protected SwipeRefreshLayout swipeRefreshLayout;
	 
	 
	 /**
	  * True only when the fragment was opened with no keyword, url or cloud; in that mode the
	  * extra-sets header is never inserted.
	  */
	 private boolean searchMode =false;
	 /**
	  * Next search page to request. Value 1 means the first load, which also includes the stored
	  * and group results. getSetsTask increments it after building the search URL, so page > 1
	  * means at least one search page has been requested.
	  */
	 private int page=1;
	 /**
	  * Set once a search page returns fewer than 10 sets; it stops the scroll listener from asking
	  * for more.
	  */
	 private boolean stopLoad=false;
	 /**
	  * Index where updateListViewAfterAdd inserts a new set. It equals the size of the
	  * user_created batch, so with 3 stored sets it is 4 (header plus 3) and the new set lands
	  * right after them; with none it is 0.
	  */
	 private int addPosition =0;
	 
	 
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	            super.onCreate(savedInstanceState);
	            // Kept for the tasks and dialogs; later casts assume the host activity is both an
	            // AppCompatActivity and a ParentActivity.
	            context = getActivity();
	            View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
	            lv = (ListView) rootView.findViewById(R.id.listView);
	            // Stays hidden until a batch pushes the list past 20 rows or the load task
	            // finishes.
	            lv.setVisibility(View.GONE);
	            
	            // 1. get data list from sql
	            // 2. get data from online
	            // 3. update listview
	            
	            //getting swipeRefreshLayout from layout
				swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		        
				int sColor = new MyFunc(context).getPrimaryColor();

				//setting action when refresh
				swipeRefreshLayout.setColorSchemeColors(sColor);
				swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// Pulling down only clears the spinner; no reload is started.
						swipeRefreshLayout.setRefreshing(false);//cancel right here
					}
				});
				
	            m_Objects = new ArrayList<Set>();
	            lvAdapter = new SetsAdapter(context, m_Objects);
	            
	            lv.setAdapter(lvAdapter);
	            mTermsHandler = new TermsHandler(context);
				mSetsHandler = new SetsHandler(context);
				// Resetting here means a recreated view starts again from page 1 with no load
				// marked as running.
				spositon =0;
				boolGetSet=true;;
				empty=true;;
				page=1;
				stopLoad=false;
				loading =false;
				
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// check whether the set's terms exist in local storage;
						// if not, get them from online, then show the dialog for playing a game

						
						List<?> tempTerm = mTermsHandler.getAllBy("SetsID=?", new String[] { m_Objects.get(position).ItemID },
								null);
						// An empty term list means the set was never downloaded. getSetTask then
						// fetches it and opens the dialog itself when done, so the dialog is not
						// opened here in that case.
						if(tempTerm.size()==0)
						{
							
							
							new getSetTask().execute(new String[]{m_Objects.get(position).ItemID});
								
						}
						else
						{
							showSetDialog( m_Objects.get(position).ItemID);	
						}
					}

					
				});

				// a search's next page once its last rows come into view
				lv.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// The page > 1 test limits scroll loading to keyword searches after their
						// first page. The total includes the footer, so with 10 rows plus footer
						// (11), first visible 3 and 8 visible gives 11 >= 11 and a load starts.
						// loading is set before the task runs so repeated scroll callbacks start
						// only one task.
						if (page > 1 && !stopLoad && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
							loading = true;
							new getSetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});
				
				
				ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.view_listview_footer,
						lv, false);
		        
				
				
	        //do work for initializing
	  	    final TextView tvFooter=(TextView)footer.findViewById(R.id.tvFooter);
	  		 // In the user's own list the footer opens SetDialogFragment with no ID, for creating
	  		 // a new set.
	  		 if(item.keyword!=null && item.keyword.equals("user_created"))
	  	    {
  		        tvFooter.setText("+ New study set");
  		        
  		        footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
			 			getFlascardDialog(null,0,item.keyword);

					}
  		        });
  		        
  		        
	  	    }
	  	    else
	  	    { 
	  	    	tvFooter.setText("+ "+ getString(R.string.get_more));
		  	    // In every other mode the footer only shows an information dialog; it loads
		  	    // nothing.
		  	    footer.setOnClickListener(new View.OnClickListener() {
		  	        
		  	        @Override
		  	        public void onClick(View v) {
		  	        	  AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		  	        	  // if not all cards are learned yet, more can't be downloaded
		  	  				alertDialog.setTitle(getString(R.string.get_more))
		  	    	        .setIcon(android.R.drawable.ic_delete)
		  	    	        .setMessage(getString(R.string.complete_all_flashcard_first))
		  	    	        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		  	    	            public void onClick(DialogInterface dialog, int which) {
		  	    	               
		  	    	            }
		  	    	        }).show();

		  	          
		  	        }
		  	    });
	  	    }
			lv.addFooterView(footer);
	  		   
			
			 // With no keyword, group or cloud source the fragment becomes a search screen and
			 // prompts for the term first.
			 if((item.keyword==null && item.url==null && item.cloud==null))//if object with keyword =null mean need to search a word
			    {
		    	    AlertDialog.Builder alert = new AlertDialog.Builder(context);
		    	    alert.setTitle("Search");
		    	    searchMode =true;
		    	    // Set an EditText view to get user input 
		    	    final EditText input = new EditText(context);

		    	    alert.setView(input);
		    	    
		    	    // item.data is also used later as a language filter on search results, so it
		    	    // is shown here as the prompt.
		    	    if(item.data!=null)
		    	    {
		    	    	alert.setMessage(item.data);
		    	    }
		    	    

		    	    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int whichButton) {
		    	      String value = input.getText().toString();
		    	      // Blank or whitespace-only input closes the dialog without loading anything.
		    	      if(!value.trim().equals(""))
		    	      {

		    	    	  item.keyword = value;
		    	    	  stopLoad =false;
		    	    	  
		    	    	  // While a load is running the keyword is still replaced, but no new task
		    	    	  // is started here.
		    	    	  if(!loading)
		    	    	  {
		    	    		  	page=1;
		    	    		  	new getSetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);   
		    	    	  }

		    	      }

		    	    }
		    	    });
		    	    alert.show();
			    }
			    else
			    {
			    	// Non-search modes start loading at once from page 1.
			    	if(!loading)
			    	{
			    		
				  	    new getSetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			    	}
			    }
	  	        
	        return rootView;
	    }
	 

	    /**
	     * Receives a set ItemID and passes it as the dialog item's keyword, together with this
	     * fragment's item position.
	     */
	    private void showSetDialog(String keyword)
	    {
	    	{			
				FragmentManager Fm = ((AppCompatActivity)context).getSupportFragmentManager();
				FlashcardChooseGameDialogFragment dfm = new FlashcardChooseGameDialogFragment();
				 dfm.item=new Item();
		   		    dfm.item.position=this.item.position;
		   		    dfm.item.keyword=keyword;
		   		dfm.show(Fm, "");	

			}
	    
	    }
	    
	    /**
	     * Downloads one set with its terms and stores it. A horizontal progress dialog steps
	     * through 5, 10, 30 and 50 while the request runs. When the work ends, whether it
	     * succeeded or not, it opens the game dialog for the same ID.
	     */
	    private class getSetTask extends  AsyncTask<String, Integer, String>
	    {
				ProgressDialog progress;
				
				@Override
				protected void onPreExecute() {
					
					progress = new ProgressDialog(context);

					progress.setTitle(context.getString(R.string.please_wait));
					progress.setMessage(context.getString(R.string.loading));
					progress.setProgress(0);

					progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progress.setCancelable(false);
					progress
							.setButton(
									ProgressDialog.BUTTON_NEGATIVE,
									"Cancel",
									new DialogInterface.OnClickListener() {
										// cancel(true) stops onPostExecute from running, so the
										// game dialog does not open. onCancelled clears loading
										// instead. Outside MainActivity the host activity is
										// closed as well.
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
				protected String doInBackground(String... params) {
					
					// loading is set from the worker thread and read on the UI thread, which is
					// why the field is volatile. It is cleared again when this task finishes or
					// is cancelled.
					loading =true;
					publishProgress(5);
					
					
					try {

		 	            // params[0] is the ItemID of the tapped set.
		 	            URL url = new URL("https://api.quizlet.com/2.0/sets/"+params[0]+"/?client_id=" + ((ParentActivity)context).appConfig.quizletClientID + "&whitespace=1");
		 	            
		 	           HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		 	          
		 	            
		 	               InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream()); 

		 	              publishProgress(10);
		 	              
		 	      		String str =new MyFunc(context).convertStreamToString(inputStream);
		 	      		
		 	      		
		 	      		publishProgress(30);
		 	      		
		 	      	
		 	      		Gson gson = new Gson();
				
						Sets sets = gson.fromJson(str, Sets.class);	 
						publishProgress(50);
						
						Set mySet =new Set();
						
						{
							mySet.ItemName =sets.getTitle();
							mySet.ItemID=sets.getId()+"";
							mySet.ItemDescription=sets.getDescription();
							mySet.setCreated_by(sets.getCreated_by());
							mySet.setTerm_count(sets.getTerm_count());
							mySet.setHas_images(sets.getHas_images());
							mySet.setKeyword(item.keyword);
							mySet.PackID =  "";
							mySet.type =1;
							mySet.setLang_terms(sets.getLang_terms());
							mySet.setLang_definitions(sets.getLang_definitions());
						}
						
						// A set is saved only if it is not already stored, came with terms and has
						// at least 4 of them; the terms are written before the set row. With
						// term_count 3 nothing is saved, but the dialog still opens.
						if(mSetsHandler.getByID(sets.getId())==null &&sets.getTerms()!=null &&sets.getTerm_count()>=4)
						{
							mTermsHandler.addlist(
									sets.getTerms(),
									mySet);												
							
							mSetsHandler.add(mySet);
							mySet.setLang_terms(sets.getLang_terms());
							mySet.setLang_definitions(sets.getLang_definitions());
							
						}
						
						
	 	            } catch (Exception e) {
	 	            	
	 	               // On a network or parse failure (or a set of the user's own, which the
	 	               // server does not know) the game dialog opens on the cards already stored.
	 	               return params[0];
	 	            }
					
					return params[0];
				}
				
				@Override
				protected void onProgressUpdate(Integer... values) {
					progress.setProgress(values[0]);
					super.onProgressUpdate(values);
				}

				@Override
				protected void onPostExecute(String result) {
					progress.dismiss();
					loading =false;
					
					// Runs on the UI thread with the requested ID returned by both paths of
					// doInBackground.
					showSetDialog(result);
					
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled(String result) {
					loading =false;
					super.onCancelled(result);
				}
	    }
		/**
		 * Set true by the scroll listener before a task starts and again in each task's
		 * doInBackground. It is cleared in each task's onPostExecute and in getSetTask's
		 * onCancelled.
		 */
		protected volatile boolean loading;
	/**
	 * Builds the list in stages and publishes each one separately, so rows appear in this order:
	 * user or stored sets, stored group sets, newly fetched group sets, then keyword search
	 * results. doInBackground returns 0 on success and 2 on an exception, and onPostExecute
	 * behaves the same for both values.
	 */
	public class getSetsTask extends  AsyncTask<Void, ArrayList<Set>, Integer>
	    {
			
			@Override
			protected void onPreExecute() {
				 
				swipeRefreshLayout.setRefreshing(true);
				
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				loading =true;
				// get data from local storage and online, then add them to the listview
	            
				if(item.keyword!=null && page==1)
				{

						if(item.keyword.equals("user_created"))
						{
							// get existing sets list
							ArrayList<Set> listSets = new ArrayList<Set>();
							
			 	          	// The user's own sets are those whose source equals MyGlobal.user_id.
			 	          	List<Set> rSets = mSetsHandler.getAllBy("source =?", new String[] { MyGlobal.user_id },
					                        "SetTitle asc");
	 	          	
			 	          	Set newSet = new Set();
			 	          	newSet.ItemName = "YOUR CREATED";
			 	          	newSet.mark= rSets.size();
			 	          	newSet.box =0;
		 	          	
			 	          	// The header is added only when sets exist, but the batch is published
			 	          	// either way, even when it is empty.
			 	          	if(rSets.size()>0)
			 	          	{
				 	          	listSets.add(newSet);
				 	          	
				 	          	for (Set _aSet : rSets)
				 	          	{
				 	          		listSets.add(_aSet);
				 	          	}
			 	          	}
			 	          	
			 	          	
			 	          	publishProgress(listSets);
			 	          	
			 	          	
			 	          // Records where new user-created sets should be inserted, right after
			 	          // this batch.
			 	          addPosition =listSets.size();
			 	          	
						}
						else
			 	          processFromLocalDatabase();
							
				}
					
					try {
						// item.url holds a group ID; sets already stored under that keyword are
						// shown before the online fetch.
						if(item.url!=null && page==1)// can search from database
						{

				            ArrayList<Set> tempData = new ArrayList<Set>();
			                List<Set> rSets = mSetsHandler.getAllBy("SetKeyword=?", new String[] { item.url },
			                        "SetTitle asc");
			                
			                if(rSets.size() !=0)
			                {

				                for (Set _aSet : rSets)
				                {
				                	tempData.add(_aSet);
				                }
				                
				 	            publishProgress(tempData);
				                
			                }
							
						}
						
	 	          if((item.url !=null || item.cloud!=null) && page==1)
		 	      {

	 	        	  ArrayList<Set> tempData = new ArrayList<Set>();
	 	        	  
	 	        	 // A cloud source is turned into a group ID by downloading a class file and
	 	        	 // taking its first class's id. Because item.url is then set, later code
	 	        	 // treats the fragment as a group source.
	 	        	 if(item.url==null && item.cloud!=null)
	 	        	 {
	 	        		MyFunc myFn = new MyFunc(context);
	 	       		    String temp=null;
	 	       		    temp = myFn.downloadTextfromDropbox(item.cloud, null);
							Gson gson = new Gson();
							ClassFile cfFile = gson.fromJson(temp, ClassFile.class);																	
							item.url = cfFile.classes.get(0).id;
	 	        	 }
	 	        	
	 	          URL url = new URL("https://api.quizlet.com/2.0/groups/"+item.url+"/sets?client_id=" + ((ParentActivity)context).appConfig.quizletClientID + "&whitespace=1");
	 	            
	 	           HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
	 	          
	 	            
	 	               InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());                  
	 	            	
	 	      		String str =new MyFunc(context).convertStreamToString(inputStream);
	 	      		
	 	      	
	 	      		Gson gson = new Gson();
			
					Sets[] arrSets = gson.fromJson(str, Sets[].class);
					
					if(arrSets ==null || arrSets.length ==0)
					{
						boolGetSet=false;
					}
					
	            int mark =0;
					for (Sets sets:arrSets)
					{
						Set  mySet =null;
						
						{
							mySet =new Set();
							mySet.ItemName =sets.getTitle();
							mySet.ItemID=sets.getId()+"";
							mySet.ItemDescription=sets.getDescription();
							mySet.setCreated_by(sets.getCreated_by());
							mySet.setTerm_count(sets.getTerm_count());
							mySet.setHas_images(sets.getHas_images());
							mySet.setKeyword(item.url);
							mySet.PackID = packID;
							mySet.type =1;
							mySet.setLang_terms(sets.getLang_terms());
							mySet.setLang_definitions(sets.getLang_definitions());
																					
						}
						
						if(mySet!=null)
						{
							
							empty = false;
							
							// auto add set to in-device storage
								if(mSetsHandler.getByID(sets.getId())==null && sets.getTerms()!=null && sets.getTerm_count()>=6)/*don't allow duplicate value to storage*/
								{
									
									mTermsHandler.addlist(
											sets.getTerms(),
													mySet);												
									
									mSetsHandler.add(mySet);
									mySet.setLang_terms(sets.getLang_terms());
									mySet.setLang_definitions(sets.getLang_definitions());
									
									mark++;

									tempData.add(mySet);
								}
							
						}
						
						
					}
					

					 publishProgress(tempData);
		 	      }
				//gen array listview
					if(item.keyword!=null &&! item.keyword.equals("user_created"))
					{
						Sets[] arrSets=null;
						
						ArrayList<Set> tempData = new ArrayList<Set>();

						
						 long iSetID=0;
							
							try {
								// A numeric keyword is treated as a set ID; if parsing fails the
								// value stays 0.
								iSetID = Long.parseLong(item.keyword);	
							} catch (Exception e) {
							}
							
						// A number of 100 or more fetches that single set, so "12345" loads one
						// set, while "42" is searched as text. page is not increased on this path,
						// so scroll loading never starts.
						if(iSetID>= 100)
						{
							
							 URL url = new URL("https://api.quizlet.com/2.0/sets/"+iSetID+"?client_id=" + ((ParentActivity)context).appConfig.quizletClientID + "&whitespace=1");
					            
					           HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
					          
					            
					               InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());                  
					            		
					      		String str =new MyFunc(context).convertStreamToString(inputStream);
					      	
					      		Gson gson = new Gson();
					      	
				            	Sets sets = gson.fromJson(str, Sets.class);
		            	
				            	if(sets!=null)
				            		arrSets = new Sets[] {sets};
				            
							
							
						}
						else
					{

					//http call
					 URL url = new URL("https://api.quizlet.com/2.0/search/sets?client_id=" + ((ParentActivity)context).appConfig.quizletClientID + "&whitespace=1&q="+Uri.encode(item.keyword)+"&page="+(page++));
			            
			           HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			          
			            
			               InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());                  
			            		
			      		String str =new MyFunc(context).convertStreamToString(inputStream);
			      	
			      		Gson gson = new Gson();
						Sets_search gSets = gson.fromJson(str, Sets_search.class);
				      		
		            	arrSets=gSets.sets;
		            	
		            	// check if stop
		            	if(gSets.sets.length<10)
			            		stopLoad=true;
					}
						
						Set tempMark=null;
	            int mark =0;
	            boolean firstExtra =true;
					if(arrSets!=null)
					for (final Sets sets:arrSets)
					{
						Set mySet =new Set();
						
						{
							mySet =new Set();
							mySet.ItemName =sets.getTitle();
							mySet.ItemID=sets.getId()+"";
							mySet.ItemDescription=sets.getDescription();
							mySet.setCreated_by(sets.getCreated_by());
							mySet.setTerm_count(sets.getTerm_count());
							mySet.setHas_images(sets.getHas_images());
							mySet.setKeyword(item.keyword);
							mySet.PackID = packID;
							// Search rows carry mark -1, unlike headers, whose mark holds a count.
							mySet.mark=-1;
							mySet.type =1;
							mySet.setLang_terms(sets.getLang_terms());
							mySet.setLang_definitions(sets.getLang_definitions());
																					
						}
						
						
						// When item.data is set, only sets whose term language equals it, or whose
						// trimmed definition language equals it, are kept.
						if(item.data!=null)
						{
							
							if(!(sets.getLang_terms().equals(item.data)||sets.getLang_definitions().trim().equals(item.data)))
								continue;
							
						}
						
						
						
							{
								
							    mySet.source=item.keyword;
								// Sets already stored are skipped here because they were listed
								// from the local database batch.
								if(mSetsHandler.getByID(sets.getId())==null)
								{
									
									// The extra-sets header is added once, before the first new
									// set, and only on the first search page (page is 2 after the
									// increment) outside search mode. For example, a fragment
									// opened with keyword "french" gets the header on its first
									// load.
									if(firstExtra &&!searchMode && page==2)
									{
										Set  extraSet =new Set();
										extraSet.ItemName = getString(R.string.extra_sets);
										extraSet.box = 0;
										
										tempData.add(extraSet);
										
										tempMark = extraSet;
										
										firstExtra = false;
									}
									
										mark++;
									
					               tempData.add(mySet);
								}
							}
						
						
					}

					
					// The header's count is filled in after the loop, once the number of rows
					// listed under it is known.
					if(mark >0 &&tempMark!=null)
					{
						tempMark.mark=mark;
					}

					 publishProgress(tempData);
				
					}
				} catch (Exception e) 
	 	      {
					 // Any exception skips the remaining stages; batches already published stay in
					 // the list.
					 return 2;
	 	      }
				
				return 0;
			}

		/**
		 * Lists stored sets saved under the current keyword behind a "downloaded" header that
		 * carries their count; nothing is published when there are none.
		 */
		private void processFromLocalDatabase()
	    {
	        if(item.keyword!=null)
	        {
	            List<Set> rSets = mSetsHandler.getAllBy("SetKeyword=?", new String[] { item.keyword },
	                    "SetTitle asc");
	            
	            ArrayList<Set> tempData = new ArrayList<Set>();
	            
	          	if(rSets.size()<30)
	          		boolGetSet=false;

	          	if(rSets.size()!=0)
	            {
	          		Set newSet = new Set();
	          		newSet.ItemName = context.getString(R.string.downloaded);
	          		newSet.mark= rSets.size();
	          		newSet.box =0;
	          	
	          		tempData.add(newSet);
	          		
	            for (Set _aSet : rSets)
	            {
	            	tempData.add(_aSet);
	            }
	            

	  	            publishProgress(tempData);

	            }

	       
	        }
	    }
 			
			/**
			 * Runs on the UI thread for each published batch. The spinner is stopped and the list
			 * shown early once more than 20 rows exist; otherwise that waits for onPostExecute.
			 */
			@Override
			protected void onProgressUpdate(ArrayList<Set>... values) {
				super.onProgressUpdate(values);
				m_Objects.addAll(values[0]);
				
				if(m_Objects.size()>20)
				{
					swipeRefreshLayout.setRefreshing(false);
					lv.setVisibility(View.VISIBLE);
				}

	 			lvAdapter.notifyDataSetChanged();
				
			}






			/**
			 * Always reveals the list. When the list is empty it shows a message for keyword
			 * searches or group sources; the user's own list gets no message.
			 */
			@Override
			protected void onPostExecute(Integer result) {
				swipeRefreshLayout.setRefreshing(false);
				lv.setVisibility(View.VISIBLE);

				if(m_Objects.size()==0)
				{
					if(item.keyword!=null &&! item.keyword.equals("user_created"))
						Toast.makeText(context, "No result found, please try again with a different search or check your internet connection", Toast.LENGTH_LONG).show();
					else
					if(item.url!=null)
						Toast.makeText(context, "No result found, please check your internet connection", Toast.LENGTH_LONG).show();
				}
				
				// Clearing the flag here lets scrolling or a new search start the next load.
				loading =false;
				
				super.onPostExecute(result);
			}
	    }
	 	 
	 /**
	  * Hands this fragment to SetDialogFragment so the dialog can call updateListViewAfterAdd; a
	  * null itemID is the new-set case used by the footer.
	  */
	 public void getFlascardDialog(String itemID, int p_position,String keyword)
	    {			
			gPosition =p_position;
			FragmentManager Fm = ((AppCompatActivity)context).getSupportFragmentManager();
			SetDialogFragment dfm = new SetDialogFragment();
		    dfm.itemID =itemID;
		    dfm.keyword= keyword;
		    dfm.setListFragment =this;
		    dfm.show(Fm, "");	
		        		   
	    }
	 
	 /**
	  * Marks the set with tween and inserts it at addPosition. addPosition is not changed here, so
	  * each later addition goes to the same index, ahead of the previous one.
	  */
	 public void updateListViewAfterAdd(Set mySet)
	 {
		 mySet.tween =true;
		 m_Objects.add(addPosition, mySet);
		 lvAdapter.notifyDataSetChanged();
		 
	 }
}
