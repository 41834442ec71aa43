/*
 * Runs a chat screen for one room in which the user talks to an API.AI-style agent, and carries
 * out the actions the agent's replies name. Stored history loads first. User text or a named event
 * then goes to the agent on a background task, and onResult branches on the returned action
 * prefix: vision opens a gallery picker whose image is scaled, saved and labelled by Google Cloud
 * Vision; translate calls a translation helper; quiz and flashcard pull a random stored question
 * or term and show it as a JSON card, sometimes sending a follow-up event back to the agent.
 * Several pieces of state carry over between replies: lstContext drives the suggestion tags,
 * mLearningfeed holds the current question so later answer and hint actions can find the correct
 * choice, and the showMessage flag decides whether the agent's speech is appended at the end.
 * item.keyword serves as the room id, the agent configuration key and the bot's user id.
 */
package fragment.list_fragment;

import ai.api.AIConfiguration;
import ai.api.AIServiceException;
import ai.api.RequestExtras;
import ai.api.android.AIDataService;
import ai.api.model.AIContext;
import ai.api.model.AIError;
import ai.api.model.AIEvent;
import ai.api.model.AIOutputContext;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.MessageHandler;
import database.QuestionHandler;
import database.TermsHandler;
import database.UserHandler;

import entity.User;

import entity_display.MChoice;
import entity_display.MLearningfeed;
import entity_display.MMessage;
import entity_display.MQuestion;
import entity_display.MTerms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.flashcard.Lang;
import json.translate.GTranslate;

import others.MyFunc;
import others.MyTextToSpeech;
import others.PackageManagerUtils;
import others.PermissionUtils;

import drasavik.FFlashcard;
import drasavik.FQuestion;
import drasavik.DrasavikFragment;

import ui.Tag;
import ui.TagView;

public class ChatBotFragment extends AbsListChatFragment{
    /**
     * The action name and fulfilment speech of the latest agent response; onResult sets both
     * before it branches.
     */
    String action,speech;
    /**
     * The question or flashcard card last shown; it outlives a single response so quiz.want-answer
     * and quiz.want-ask can compare against the question quiz.want displayed.
     */
    private MLearningfeed mLearningfeed;
    /**
     * Set true at the start of onResult; a branch clears it, directly or through showMessage(),
     * when it has already shown something or chained another request, so the speech is appended at
     * most once.
     */
    boolean showMessage;
    public User user;
    /**
     * Output contexts of the most recent response; null until the first reply, and read by
     * changeTags.
     */
    private List<AIOutputContext> lstContext;
    private MessageHandler mMessageHandler;
    private UserHandler mUserHandler;
    private MyTextToSpeech myTextToSpeech;
    /**
     * Highest stored message id for this room, read when the view is created.
     */
    public long messageid=0;

    private static final String CLOUD_VISION_API_KEY = "YOUR_CLOUD_VISION_API_KEY";
    /**
     * Header names under which callCloudVision sends the app's package name and
     * signing-certificate signature with each Vision request.
     */
    private static final String ANDROID_CERT_HEADER = "X-Android-Cert";
    private static final String ANDROID_PACKAGE_HEADER = "X-Android-Package";
    /**
     * Both request codes equal 2, but onActivityResult checks only GALLERY_IMAGE_REQUEST.
     */
    private static final int GALLERY_PERMISSIONS_REQUEST = 2;
    private static final int GALLERY_IMAGE_REQUEST = 2;
    /**
     * Name of the file created in startGalleryChooser; the picker result reuses it both for the
     * saved PNG and for the note card, so it has to be set before the picker returns.
     */
    private String mCurrentPhotoName;
    /**
     * These persist between translate replies: a reply without lang-from or lang-to reuses the
     * earlier language, and English is used when none was ever given.
     */
    String languageFrom=null;
    String languageTo=null;
    /**
     * Text to translate; callCloudVision also overwrites it with the label list, so a later
     * translate reply without a text parameter translates those labels.
     */
    String text=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setup() builds the view and must come first, because the lists and tag bar used below
        // belong to the parent class.
        View foundView = setup();

        mMessageHandler=new MessageHandler(context);
        mUserHandler = new UserHandler(context);

        // Quotes are doubled so the room id cannot break out of the SQL literal
        String whereclause="WHERE roomid='"+String.valueOf(item.keyword).replace("'", "''")+"'";
        // At most 100 messages of this room are loaded, with the room filter shared with the
        // max-id query below.
        ArrayList<MMessage> mlist = mMessageHandler.getAllBy(whereclause, "limit 100 offset 0");
        messageid=mMessageHandler.getMaxIDBy(whereclause);

        // The intro is only added to the on-screen list and is never stored; type 3 with an empty
        // userID sets it apart from the bot's type 1 messages.
        if(mlist.size()==0){// no history yet: show the bot's intro
            MMessage itemc=new MMessage();
            itemc.type=3;
            itemc.content="<i>"+item.url+"</i>";
            itemc.userID="";
            m_Objects.add(itemc);
        }else {
            for (MMessage itemm : mlist) {
                // Each message's sender is looked up separately; messages whose user is not in the
                // table keep the name they were loaded with.
                User user = mUserHandler.getByID(itemm.userID);
                if (user != null) {
                    itemm.userName = user.name;
                    itemm.fcmtoken=user.fcmtoken;
                }
            }
            // Reversed after loading, so rows appear in the opposite order to the one getAllBy
            // returned.
            Collections.reverse(mlist);
            m_Objects.addAll(mlist);
        }

        // initService must run before any sendToBot call, because it creates aiDataService.
        initService();
        myTextToSpeech = new MyTextToSpeech(context,"en");
        // Creates the image folder up front so saveBitmap can write there later; an existing
        // folder is left as is.
        new File(new MyFunc(context).getImageFolder()).mkdirs();
        return foundView;
    }

    @Override
    public void onDestroyView() {
        // onCreateView makes a new engine for each view.
        myTextToSpeech.shutdown();
        super.onDestroyView();
    }
    /**
     * Clears the input box, then sends when either text is non-blank, with seachstring as the
     * query and infor as the card. If only infor has text, the query is empty and no event is
     * given, so sendToBot stops with the non_empty_query error toast.
     */
    @Override
    public void sendMessage(long testRecordId, String infor,String seachstring, EditText msg_et) {
        if (msg_et!=null) msg_et.setText("");
        if (!seachstring.trim().equals("") || !infor.trim().equals(""))
            sendToBot(seachstring,infor,"","");
    }

    private AIDataService aiDataService;

    /**
     * The agent is picked by item.keyword and always uses English.
     */
    private void initService() {
        final AIConfiguration.SupportedLanguages lang = AIConfiguration.SupportedLanguages.fromLanguageTag("en");
        final chatbot.AIConfiguration config = new chatbot.AIConfiguration(item.keyword,
                lang);

        aiDataService = new AIDataService(context, config);
    }
    /**
     * A non-empty query is echoed into the list as the user's own message before the request goes
     * out. Event-only calls (empty query) show nothing, which is how chained events such as
     * ANSWER_CORRECT reach the agent without a visible user line. card only decorates the echoed
     * message and is never sent to the agent.
     */
    private void sendToBot(final String query, final String card, final String contextName, final String eventName) {

        if (!TextUtils.isEmpty(query)) {
            final MMessage itemc = new MMessage();
            itemc.content = query;
            itemc.Time = System.currentTimeMillis() / 1000;
            itemc.userID = MyGlobal.user_id;
            itemc.card = card;
            itemc.fcmtoken = "";
            itemc.roomId = item.keyword;
            itemc.userName = MyGlobal.user_name;
            // The scroll happens before the add, so it targets the row that was last before the
            // new message.
            listShoutbox.setSelection(listShoutbox.getCount()-1);
            m_Objects.add(itemc);
        }


        // The agent needs either a query or an event; with neither, only the error toast is shown.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(eventName)) {
            onError(new AIError("non_empty_query"));
            return;
        }

        // Arguments are positional: params[0] is the query, params[1] the context name and
        // params[2] the event name, matching the execute call below.
        new AsyncTask<String, Void, AIResponse>() {
            private AIError aiError;

            @Override
            protected AIResponse doInBackground(final String... params) {
                final AIRequest request = new AIRequest();
                String query = params[0];
                String contextname=params[1];
                String event=params[2];

                if (!TextUtils.isEmpty(query)) {
                    request.setQuery(query);
                }


                if (!TextUtils.isEmpty(contextname)) {
                    final AIContext aiContext = new AIContext(params[1]);
                    request.addContext(aiContext);
                }

                if (!TextUtils.isEmpty(event)) {
                    final AIEvent aiEvent = new AIEvent(event);
                    request.setEvent(aiEvent);
                }

                // Only AIServiceException is caught; it is kept in aiError and the null return
                // sends onPostExecute down the error path.
                try {
                    return aiDataService.request(request,(RequestExtras) null);
                } catch (final AIServiceException e) {
                    aiError = new AIError(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final AIResponse response) {
                // onPostExecute runs on the main thread, so onResult may change the list and views
                // directly.
                if (response != null) {
                    onResult(response);
                } else {
                    onError(aiError);
                }
            }
        }.execute(query, contextName,eventName);
    }

    private void onResult(final AIResponse response) {
        // Stores the bot as a user (id item.keyword, name item.title) on every response, so
        // reloaded history can resolve the bot's name.
        User user=new User();
        user.userID=item.keyword;
        user.name=item.title;
        mUserHandler.insert(user);

        action=response.getResult().getAction();
        speech=response.getResult().getFulfillment().getSpeech();

        lstContext=response.getResult().getContexts();
        String historyContext="";
        for(AIOutputContext o:lstContext){
            historyContext=o.getName()+", "+historyContext;
        }


        showMessage =true;

        // The vision branch only opens the picker; showMessage stays true, so the speech is still
        // shown below while the user picks an image.
        if(action.startsWith("vision")){
            startGalleryChooser();
        } else
        if(action.startsWith("translate")){
            // initCodeMap must run before the codeToLanguage lookups below.
            Lang lang =new Lang();
            lang.initCodeMap();

            if(response.getResult().getParameters()!=null) {
                try {
                    if (response.getResult().getParameters().get("text") != null)
                        text = response.getResult().getParameters().get("text").getAsString();

                    String from = null;
                    String to = null;
                    if (response.getResult().getParameters().get("lang-from") != null)
                        from = response.getResult().getParameters().get("lang-from").getAsString();
                    if (response.getResult().getParameters().get("lang-to") != null)
                        to = response.getResult().getParameters().get("lang-to").getAsString();

                    // Example: the first translate reply gives only lang-to "French"; from is null
                    // and languageFrom is still null, so it becomes "English" and the French
                    // target is kept for later replies.
                    if(from!=null) languageFrom=from;
                    if(languageFrom==null) languageFrom="English";

                    if(to!=null) languageTo=to;
                    if(languageTo==null) languageTo="English";

                    // The lookup results are passed to translateforBot as the source and target
                    // codes.
                    String codeFrom = lang.codeToLanguage(languageFrom);
                    String codeTo = lang.codeToLanguage(languageTo);

                    // With text present the speech is suppressed, and the translated string
                    // appears later from the callback, using only the first translation; a reply
                    // without translations adds nothing. Without text, the speech is shown as
                    // usual.
                    if (text != null) {
                        showMessage = false;
                        new MyFunc(context).translateforBot(text, codeFrom, codeTo, json -> {
                            GTranslate translate = new Gson().fromJson(json, GTranslate.class);
                            if (translate != null) {
                                if (translate.data != null && translate.data.translations != null && translate.data.translations.size() > 0) {
                                    showMessage(translate.data.translations.get(0).translatedText, null);
                                }
                            }
                        });
                    }
                } catch (Exception e){}
            }
        }else

        if(action.startsWith("quiz")){
                // Maps a choice position to its answer letter: index 0 is "A", index 3 is "D".
                String[] chars = new String[] { "A", "B", "C", "D", "E", "F" };
            // quiz.want is matched exactly, so the longer quiz.want-answer and quiz.want-ask
            // actions fall through to their own branches.
            if(action.equals("quiz.want")){
                mLearningfeed=new MLearningfeed();
                mLearningfeed.mCallbackChatBot=new MLearningfeed.ICallbackChatBot() {
                    @Override
                    public void sendRequest(String message, String card) {
                        sendToBot(message,"","",card);
                    }
                };
                // buildDbHandle is called on a new DrasavikFragment before the query; the fragment
                // itself is not kept.
                DrasavikFragment mDrasavikFragment=new DrasavikFragment();
                mDrasavikFragment.buildDbHandle(context);


                // One random question whose mark is not "2"; "RANDOM() LIMIT 1" goes in as the
                // ordering argument.
                ArrayList<MQuestion> mlst = new QuestionHandler(context).getAllMQuestionBy( "mark!=?", new String[]{"2"}, "RANDOM() " + "LIMIT 1");;
                if(mlst!=null && mlst.size()>0) {
                    MQuestion mQuestion=mlst.get(0);
                    FQuestion fQuestion=new FQuestion(context);
                    fQuestion.addQuestionInfo(mLearningfeed,mQuestion,item,0);
                    // shareMessage is set before serializing, so the card JSON carries the speech
                    // as well.
                    mLearningfeed.shareMessage=speech;
                    String card=new Gson().toJson(mLearningfeed);
                    // showMessage() clears the flag, so the speech is not appended a second time
                    // below.
                    showMessage(speech,card);
                } else {
                    showMessage = false;
                    // No question left: the NOT_AVAILABLE event is sent instead, and its reply
                    // passes through onResult again.
                    sendToBot("", "", "", "NOT_AVAILABLE");
                }
            }else
            if(action.startsWith("quiz.want-answer")){
                // Compares the answer letter from answer_mcq with the letter of the first choice
                // whose isCorrect() is 1. Example: choices wrong, correct, wrong give index 1, so
                // correctstring is "B", and answer "B" sends ANSWER_CORRECT. Without a stored
                // question correctstring stays "", so any non-empty answer sends ANSWER_INCORRECT.
                String answerstring="";
                answerstring = response.getResult().getParameters().get("answer_mcq").getAsString();
                int index=0;
                String correctstring = "";
                if (mLearningfeed != null && mLearningfeed.list_choice != null) {
                    for (MChoice o : mLearningfeed.list_choice) {
                        if(o.isCorrect()==1){
                            break;
                        }
                        index++;
                    }
                    correctstring= chars[index];
                }

                // The flag stays true, so the speech of this reply is shown as well as the reply
                // to the chained event.
                showMessage =true;
                if (answerstring.equals(correctstring)) {
                    sendToBot("", "", "", "ANSWER_CORRECT");
                } else {
                    sendToBot("", "", "", "ANSWER_INCORRECT");
                }
            } else
            if(action.startsWith("quiz.want-ask")){
                int index=0;
                if(mLearningfeed!=null){
                    if (mLearningfeed.list_choice != null) {
                        if (mLearningfeed.list_choice != null) {
                            for (MChoice o : mLearningfeed.list_choice) {
                                if(o.isCorrect()==1){
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                    if(mLearningfeed.hint.equals(""))
                        showMessage("The correct answer is "+chars[index],"");
                    else
                        showMessage("The correct answer is "+chars[index]+" ("+mLearningfeed.hint+")","");
                }
            } else
            if(action.startsWith("quiz.review")){
                // Unlike quiz.want, review picks any question whose Box is not -1, sets no chat
                // callback and passes null in place of item.
                mLearningfeed=new MLearningfeed();
                DrasavikFragment mDrasavikFragment=new DrasavikFragment();
                mDrasavikFragment.buildDbHandle(context);


                ArrayList<MQuestion> mlst = new QuestionHandler(context).getAllMQuestionBy( "Box!=?", new String[]{"-1"}, "RANDOM() " + "LIMIT 1");;
                MQuestion mQuestion=null;
                if(mlst.size()>0) {
                    mQuestion=mlst.get(0);
                }
                if(mQuestion!=null) {
                    FQuestion fQuestion=new FQuestion(context);
                    fQuestion.addQuestionInfo(mLearningfeed,mQuestion,null,0);
                    mLearningfeed.shareMessage=speech;
                    String card=new Gson().toJson(mLearningfeed);
                    showMessage(speech,card);
                }else {
                    showMessage = false;
                    sendToBot("", "", "", "NOT_AVAILABLE");
                }
            }
        } else
        if(action.startsWith("flashcard")){
            // Same flow as quiz.want, but with a random term (mark not "2") filled in by
            // FFlashcard.
            if(action.equals("flashcard.want")){
                mLearningfeed=new MLearningfeed();
                mLearningfeed.mCallbackChatBot=new MLearningfeed.ICallbackChatBot() {
                    @Override
                    public void sendRequest(String message, String card) {
                        sendToBot(message,"","",card);
                    }
                };
                DrasavikFragment mDrasavikFragment=new DrasavikFragment();
                mDrasavikFragment.buildDbHandle(context);


                ArrayList<MTerms> mlst = new TermsHandler(context).getAllBy( "mark!=?", new String[]{"2"}, "RANDOM() " + "LIMIT 1");;
                if(mlst!=null && mlst.size()>0) {
                    MTerms mTerms=mlst.get(0);
                    FFlashcard fFlashcard=new FFlashcard(context);
                    fFlashcard.addFlashcardInfo(mLearningfeed,mTerms);
                    mLearningfeed.shareMessage=speech;
                    String card=new Gson().toJson(mLearningfeed);
                    showMessage(speech,card);
                    showMessage = false;
                } else {
                    showMessage = false;
                    sendToBot("", "", "", "NOT_AVAILABLE");
                }
            } else
            if(action.startsWith("flashcard.answer")){
                // An empty answer_mcq sends ANSWER_CORRECT and any other value sends
                // ANSWER_INCORRECT; the speech of this reply is not shown.
                String answerstring="";
                answerstring = response.getResult().getParameters().get("answer_mcq").getAsString();
                showMessage =false;
                if (answerstring.equals("")) {
                    sendToBot("", "", "", "ANSWER_CORRECT");
                } else {
                    sendToBot("", "", "", "ANSWER_INCORRECT");
                }
            } else
            if(action.startsWith("flashcard.ask")){
                // nothing extra to do; the bot's speech is shown below
            } else
            if(action.startsWith("flashcard.review")){
                // Uses the same random-question query as quiz.review, but shows the card with
                // empty text and no shareMessage.
                mLearningfeed=new MLearningfeed();
                DrasavikFragment mDrasavikFragment=new DrasavikFragment();
                mDrasavikFragment.buildDbHandle(context);


                ArrayList<MQuestion> mlst = new QuestionHandler(context).getAllMQuestionBy( "Box!=?", new String[]{"-1"}, "RANDOM() " + "LIMIT 1");;
                MQuestion mQuestion=mlst.size()>0 ? mlst.get(0) : null;
                if(mQuestion!=null) {
                    FQuestion fQuestion=new FQuestion(context);
                    fQuestion.addQuestionInfo(mLearningfeed,mQuestion,null,0);
                    String card=new Gson().toJson(mLearningfeed);
                    showMessage("",card);
                }else {
                    showMessage("No question is available","");
                }
            }
        }

        // Reached by every action, including ones no branch matched; the speech is added only if
        // no branch cleared the flag.
        if(showMessage) {
            showMessage(speech, "");
        }

        changeTags();// update tags after each response from the chatbot
        listShoutbox.setSelection(listShoutbox.getCount()-1);
    }
    @Override
    public void addTag(){
        // Tapping a tag sends its text as a new query; the " . . . " tag is ignored.
        tagGroup.setVisibility(View.VISIBLE);
        tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {

            @Override
            public void onTagClick(Tag tag, int position) {
                if(!tag.text.equals(" . . . "))
                sendToBot(tag.text, "", "", "");
            }
        });

        changeTags();
    }
    /**
     * Rebuilds the tags from the latest contexts. While a quiz follow-up or ANSWER_INCORRECT
     * context is active, fixed answer phrases are offered; otherwise item.data is split on commas
     * without trimming, so "a, b" yields "a" and " b". Before the first reply lstContext is null,
     * so the item.data suggestions show.
     */
    private void changeTags(){
        tagGroup.mTags.clear();
        List<String> lst = new ArrayList<String>();
        if(lstContext!=null) {
            for (AIOutputContext s : lstContext) {
                lst.add(s.getName());
            }
        }
        if(lst.contains("quizwant-followup") || lst.contains("ANSWER_INCORRECT")){// show the choices
            tagGroup.mTags.add(new Tag("My answer is A"));
            tagGroup.mTags.add(new Tag("B is correct"));
            tagGroup.mTags.add(new Tag("Option C"));
            tagGroup.mTags.add(new Tag("D"));
            tagGroup.mTags.add(new Tag("Which one is correct?"));
            tagGroup.mTags.add(new Tag("Please help"));
            tagGroup.mTags.add(new Tag("Change question"));
        } else {
            if(item.data!=null && !item.data.trim().equals("")) {
                String[] sugs1 = item.data.split(",");
                for (String s : sugs1) {
                    tagGroup.mTags.add(new Tag(s));
                }
            }
        }
        tagGroup.drawTags();
    }
    /**
     * Adds a bot message (type 1, sender item.keyword) to the list only, with no MessageHandler
     * call, and clears the flag so onResult does not append the speech again.
     */
    private void showMessage(String message,String card) {
        showMessage=false;
        MMessage mMessage = new MMessage();
        mMessage.Time = System.currentTimeMillis() / 1000;
        mMessage.type = 1;
        mMessage.content = message;
        mMessage.card = card;
        mMessage.roomId = item.keyword;
        mMessage.userID = item.keyword;
        mMessage.userName = item.title;
        m_Objects.add(mMessage);
        lv_Adapter.notifyDataSetChanged();
    }
    /**
     * The toast shows whatever text AIError.toString() gives.
     */
    private void onError(final AIError error) {
        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    // choose an image from the gallery and send it to the Cloud Vision API

    public void startGalleryChooser() {
        // Continues only when requestPermission returns true. The image file is created first so
        // its name is known when the result arrives, and the chooser accepts any image type.
        if (PermissionUtils.requestPermission(getActivity(), GALLERY_PERMISSIONS_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            File photoFile = null;
            try {
                photoFile = new MyFunc(context).createImageFile("img");
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
            mCurrentPhotoName = photoFile.getName();
            startActivityForResult(Intent.createChooser(intent, "Select a photo"), GALLERY_IMAGE_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return early, without uploading and without adding a message.
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();

        if (Activity.RESULT_OK != resultCode){
            return;
        }
        if (requestCode == GALLERY_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // uploadImage saves the PNG and starts the Vision task before the note card below is
            // added to the list.
            uploadImage(data.getData());

            MMessage mMessage = new MMessage();
            mMessage.content = "";
            mMessage.Time = System.currentTimeMillis() / 1000;
            mMessage.userID = MyGlobal.user_id;


            MLearningfeed mLearningfeed= new MLearningfeed();
            // The user's message has empty text and carries a C.TYPE_NOTE_IMAGE card whose
            // noteContent is the saved file name.
            mLearningfeed.type= C.TYPE_NOTE_IMAGE;

            mLearningfeed.noteContent= mCurrentPhotoName;

            mMessage.card = new Gson().toJson(mLearningfeed);

            mMessage.fcmtoken = "";
            mMessage.roomId = item.keyword;
            mMessage.userName = MyGlobal.user_name;
            listShoutbox.setSelection(listShoutbox.getCount()-1);
            m_Objects.add(mMessage);
        }
    }

    /**
     * Decodes the picked image, scales it so its longer side is 1200, saves it as a PNG under
     * mCurrentPhotoName in the image folder, then sends it to Vision. A null uri or an IOException
     * only shows the picker-error toast.
     */
    public void uploadImage(Uri uri) {
        if (uri != null) {
            try {
                // scale the image to save on bandwidth
                Bitmap bitmap =
                        scaleBitmapDown(
                                MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri),
                                1200);
                saveBitmap(new MyFunc(context).getImageFolder()+mCurrentPhotoName, bitmap);

                callCloudVision(bitmap);

            } catch (IOException e) {
                Toast.makeText(context, R.string.image_picker_error, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.image_picker_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the aspect ratio and gives the longer side maxDimension. With 1200: 4000x3000 becomes
     * 1200x900 (1200*3000/4000), 3000x4000 becomes 900x1200, and a square becomes 1200x1200.
     * Smaller images are enlarged the same way, so 600x400 becomes 1200x800.
     */
    public Bitmap scaleBitmapDown(Bitmap bitmap, int maxDimension) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        if (originalHeight > originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = (int) (resizedHeight * (float) originalWidth / (float) originalHeight);
        } else if (originalWidth > originalHeight) {
            resizedWidth = maxDimension;
            resizedHeight = (int) (resizedWidth * (float) originalHeight / (float) originalWidth);
        } else if (originalHeight == originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = maxDimension;
        }
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, false);
    }

    /**
     * Write errors are only printed, and the stream is closed in finally whether or not compress
     * succeeded.
     */
    private void saveBitmap(String filePath, Bitmap bmp) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void callCloudVision(final Bitmap bitmap) throws IOException {
        // Clears the tag bar while labelling runs; the tags return only on the next changeTags
        // call.
        tagGroup.mTags = new ArrayList<>();
        tagGroup.drawTags();

        // Run the request off the main thread
        new AsyncTask<Object, Void, String>() {
            @Override
            protected String doInBackground(Object... params) {
                try {
                    HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
                    GsonFactory jsonFactory = GsonFactory.getDefaultInstance();

                    // The initializer adds the package name and the certificate signature from
                    // PackageManagerUtils to every request built by this client.
                    VisionRequestInitializer requestInitializer =
                            new VisionRequestInitializer(CLOUD_VISION_API_KEY) {
                                /**
                                 * Adds the package name and signing certificate to the request headers.
                                 */
                                @Override
                                protected void initializeVisionRequest(VisionRequest<?> visionRequest)
                                        throws IOException {
                                    super.initializeVisionRequest(visionRequest);

                                    String packageName = context.getPackageName();
                                    visionRequest.getRequestHeaders().set(ANDROID_PACKAGE_HEADER, packageName);

                                    String sig = PackageManagerUtils.getSignature(context.getPackageManager(), packageName);

                                    visionRequest.getRequestHeaders().set(ANDROID_CERT_HEADER, sig);
                                }
                            };

                    Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
                    builder.setVisionRequestInitializer(requestInitializer);

                    Vision vision = builder.build();

                    BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                            new BatchAnnotateImagesRequest();
                    // Anonymous ArrayList subclasses with initializer blocks build the one-element
                    // request list and feature list.
                    batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
                        AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

                        // Add the image
                        Image base64EncodedImage = new Image();
                        // Convert the bitmap to a JPEG
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The scaled bitmap is sent as JPEG at quality 90, while the saved file is
                        // a PNG.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        byte[] imageBytes = byteArrayOutputStream.toByteArray();

                        // Base64 encode the JPEG
                        base64EncodedImage.encodeContent(imageBytes);
                        annotateImageRequest.setImage(base64EncodedImage);

                        // add the features we want
                        annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                            Feature textDetection = new Feature();
                            // Only label detection is requested, with at most 10 labels.
                            textDetection.setType("LABEL_DETECTION");
                            textDetection.setMaxResults(10);
                            add(textDetection);
                        }});

                        // Add the list of one thing to the request
                        add(annotateImageRequest);
                    }});

                    Vision.Images.Annotate annotateRequest =
                            vision.images().annotate(batchAnnotateImagesRequest);
                    // The request body is sent without gzip compression.
                    annotateRequest.setDisableGZipContent(true);

                    BatchAnnotateImagesResponse response = annotateRequest.execute();
                    return convertResponseToString(response);

                } catch (Exception e) {
                    // Any failure becomes this fixed text, which is then shown and stored in text
                    // just like a label list.
                    return "Cloud Vision API request failed. Check logs for details.";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Kept in text so a later translate reply without a text parameter translates the
                // labels.
                text=result;
                showMessage(result,"");
            }
        }.execute();
    }

    /**
     * Reads only the first response, since exactly one image is sent. Labels whose description is
     * longer than 2 characters are joined with ", ", and the last two characters are then cut off.
     * Example: "cat" and "dog" give "cat, dog, " and then "cat, dog".
     */
    private String convertResponseToString(BatchAnnotateImagesResponse response) {
        String message = "";

        List<EntityAnnotation> labels = response.getResponses().get(0).getLabelAnnotations();
        if (labels != null) {
            for (EntityAnnotation label : labels) {
                if(label.getDescription().length()>2)
                    message = message+label.getDescription() +", ";
            }
        }
        if (message.isEmpty()) {
            message = "nothing, ";
        }
        message=message.substring(0,message.length()-2);

        return message;
    }
}
