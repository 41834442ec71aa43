/*
 * Builds a dialog that adds or edits one note of one of four kinds: text, drawing, photo or voice
 * recording. The public type field picks the kind, and noteID picks between add mode (null) and
 * edit mode. onCreateDialog inflates the layout for the kind and wires its buttons; in edit mode
 * it also loads the stored MItem through ItemHandler and fills the views. Photo and voice notes go
 * through outside activities started for a result, and onActivityResult stores the returned file
 * and enables Save. playClick, startPlayProgressUpdater and onDestroyView share player, handler
 * and stateRecord to play a saved recording.
 */
package fragment.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.worldnews.newslib.R;

import controlvariable.C;

import database.ItemHandler;

import entity.MItem;

import fragment.list_fragment.NoteListFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import others.ColorPickerDialog;
import others.DrawNote;
import others.MyFunc;

import drasavik.DrasavikFragment;

/**
 * Callers set type, and optionally noteID, noteListFragment and mDrasavikFragment, on the instance
 * before it is shown, because onCreateDialog reads them once while building the views.
 */
public class NoteDialogFragment extends DialogFragment{
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a recorder result.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_RECORD_SOUND = 2;

    // trạng thái của nút record/play
    private static final int RECORDER_STOPPED = 0;
    /**
     * A sound file exists and the button plays it; playClick toggles between this state and
     * RECORDER_PLAYING.
     */
    private static final int RECORDER_NEW_SAVE = 2;
    private static final int RECORDER_PLAYING = 3;

    /**
     * Holds one of the C.TYPE_NOTE_* values; it selects the layout and decides what Save writes
     * into ItemDescription.
     */
    public int type;
    private ItemHandler mNoteHandler;
    /**
     * Null means add mode; otherwise it is the ID of the row that is loaded, updated or deleted.
     */
    public String noteID;
    public NoteListFragment noteListFragment;
    public DrasavikFragment mDrasavikFragment;
    /**
     * Timestamp taken when the dialog is built. It becomes the new item's ID and the base name of
     * its files, so the row and its files stay linked. For example, longNow 123 gives ID "123",
     * image "123.jpg" and sound "123.3gp".
     */
    private long longNow;

    private Context context;
    private View rootView;
    private ImageButton btnRecord;
    private ImageView imagePreview;
    private ImageView btSave;
    private SeekBar timeLine;
    /**
     * Playback state for the record/play button, using the RECORDER_* values.
     */
    private int stateRecord = 0;
    /**
     * Posts the progress updates on the thread that created the fragment; its queue is cleared
     * before each new playback and in onDestroyView.
     */
    private final Handler handler = new Handler();
    public MediaPlayer player;
    /**
     * File name of the recording to play, relative to the recorder folder.
     */
    public String record_file;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity context is kept in a field because the click listeners and onActivityResult
        // need it later.
        context = getActivity();
        mNoteHandler = new ItemHandler(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //Tạo ID cho dữ liệu bằng thời gian hiện tại
        longNow = System.currentTimeMillis();
        // Starts every dialog in the stopped state, so a new voice note has Save disabled until a
        // recording arrives.
        stateRecord = RECORDER_STOPPED;

        //region tạo layout tương ứng với type
        if (type == C.TYPE_NOTE_TEXT)
            rootView = View.inflate(context, R.layout.dialog_textnote, null);
        else if (type == C.TYPE_NOTE_DRAW)
            rootView = View.inflate(context, R.layout.dialog_drawnote, null);
        else if (type == C.TYPE_NOTE_IMAGE)
            rootView = View.inflate(context, R.layout.dialog_imagenote, null);
        else if (type == C.TYPE_NOTE_VOICE)
            rootView = View.inflate(context, R.layout.dialog_voicenote, null);
        //endregion

        //region các view bên trong layout
        final EditText etTitle = rootView.findViewById(R.id.etTitle);
        // findViewById returns null for an id that the inflated layout lacks, so each of these
        // views is used only in its own type's branches, and btnRecord is null-checked below.
        final EditText etContent = rootView.findViewById(R.id.etContent);
        final DrawNote etDraw = rootView.findViewById(R.id.etDraw);

        btnRecord = rootView.findViewById(R.id.btnRecord);

        // The circular background is applied only on API 21 and above.
        if (btnRecord != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnRecord.setBackgroundResource(R.drawable.circle_cd);

        timeLine = rootView.findViewById(R.id.seekBar);
        final CheckBox cbPin = rootView.findViewById(R.id.cbPin);
        btSave = rootView.findViewById(R.id.btSave);
        ImageView btnDelete = rootView.findViewById(R.id.btDelete);

        //endregion

        if (type == C.TYPE_NOTE_TEXT) {

        }
        else if (type == C.TYPE_NOTE_DRAW) {
            //điều chỉnh màu bút đồng bộ với màu chủ đạo dùng xuyên suốt ứng dụng
            etDraw.setPenColor(new MyFunc(context).getPrimaryColor());
        }
        else if (type == C.TYPE_NOTE_IMAGE) {
            // Only in add mode does the record button capture a photo; in edit mode it is hidden
            // further down.
            if (this.noteID == null) {
                /*Trong dialog thêm, nút save DISABLE lúc đầu, chỉ khi có ảnh mới click dc save*/
                btSave.setEnabled(false);

                btnRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preview is looked up here so that onActivityResult, which runs after
                        // this click, can show the new photo in it.
                        imagePreview = rootView.findViewById(R.id.imgPreview);

                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no app can handle the camera intent, the click does nothing.
                        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                            // Every capture goes to the same temp.jpg, so a new photo overwrites
                            // the last one until Save compresses it under its final name.
                            File photoFile = new File(new MyFunc(context).getImageFolder() + "temp.jpg");

                            // The camera app writes to this content URI built from the package
                            // name plus ".provider", not to a raw file path.
                            Uri photoURI = FileProvider.getUriForFile(context,
                                                                      context.getApplicationContext()
                                                                             .getPackageName() + ".provider",
                                                                      photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                            try {
                                // Started from the fragment so that the result comes back to this
                                // fragment's onActivityResult.
                                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                            } catch (ActivityNotFoundException a) {
                                Toast.makeText(context, "Photo taking is not supported", Toast.LENGTH_LONG)
                                     .show();
                            }
                        }
                    }
                });
            }
        }
        else if (type == C.TYPE_NOTE_VOICE) {
            // The seek happens only for user drags, so the progress updates made by
            // startPlayProgressUpdater every 100 ms do not seek the player.
            timeLine.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            //nút save phải enable vào lúc record xong,
            //tránh các thao tác save khi chưa record
            if(stateRecord == RECORDER_STOPPED)
                btSave.setEnabled(false);

            btnRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system sound recorder; the returned URI is handled in
                    // onActivityResult.
                    Intent recordIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    try {
                        startActivityForResult(recordIntent, REQUEST_RECORD_SOUND);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Voice recording is not supported", Toast.LENGTH_LONG)
                             .show();
                    }
                }
            });
        }

        if (type == C.TYPE_NOTE_DRAW)
            rootView.findViewById(R.id.tvChangeColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker gets the drawing view's current color and the view itself, so a
                    // chosen color can be applied to the pen.
                    new ColorPickerDialog(context, etDraw.color, etDraw).show();
                }
            });

        // Edit mode: Save starts enabled because the stored note already has its content or file.
        if (noteID != null)
        {
            btSave.setEnabled(true);
            btnDelete.setVisibility(View.VISIBLE);

            if(this.mDrasavikFragment != null)
                btnDelete.setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.tvTitle)).setText("Edit");

            //cập nhật nội dung cho cùng 1 ID đang được update
            final MItem item = mNoteHandler.getByID(noteID);

            // The stored row is read through ItemHandler, and its title is shown for editing.
            etTitle.setText(item.getItemName());

            if (type == C.TYPE_NOTE_TEXT) {
                etContent.setText(item.ItemDescription);
            }
            else if (type == C.TYPE_NOTE_DRAW) {
                // ItemDescription holds the Gson JSON of the stroke list written by Save, and
                // setDraw rebuilds the drawing from it.
                etDraw.setDraw(item.ItemDescription);
            }
            else if (type == C.TYPE_NOTE_IMAGE) {
                // The capture button is hidden so the photo cannot be replaced; only the file name
                // is stored, so the image folder is prefixed before decoding.
                btnRecord.setVisibility(View.INVISIBLE);
                imagePreview = rootView.findViewById(R.id.imgPreview);
                imagePreview.setVisibility(View.VISIBLE);
                imagePreview.setImageBitmap(new MyFunc(context).decodePic(
                                                                          new MyFunc(context).getImageFolder() + item.ItemDescription,
                                                                         160
                                                                         ));
            }
            else if (type == C.TYPE_NOTE_VOICE) {
                // The button switches from recording to playback of the stored file by taking
                // playClick as its listener.
                stateRecord = RECORDER_NEW_SAVE;
                btnRecord.setImageResource(R.drawable.ic_play);

                record_file = item.ItemDescription;
                btnRecord.setOnClickListener(playClick);
            }

            // A mark of 0 or 1 sets the pin box; any other value leaves it as the layout set it.
            if (item.mark == 0)
                cbPin.setChecked(false);
            else if (item.mark == 1)
                cbPin.setChecked(true);
        }

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ẩn bàn phím nếu đang hiển thị
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the title check, so a blank-title error is shown
                // in the visible field.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // edittext null error
                etTitle.setError(null);

                //if title null => error, don't save
                if (etTitle.getText().toString().equals(""))
                {
                    etTitle.setError("Title can not be blank!");
                }
                else
                {
                    // Add branch: builds a new row whose ID is longNow as a string.
                    if (noteID == null) {
                        //Tạo đối tượng MItem mới
                        MItem item = new MItem();
                        item.ItemID = longNow + "";
                        item.mark = 0;
                        item.type = type;
                        // These early mark values are replaced by the pin checkbox a few lines
                        // down, so the checkbox decides the stored mark.
                        item.mark = 1;

                        if (type == C.TYPE_NOTE_TEXT) {
                            item.ItemDescription = etContent.getText().toString();
                        }
                        else if (type == C.TYPE_NOTE_DRAW) {
                            //chuyển ArrayList<HV> vào db dạng json
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic list type for Gson; the edit branch
                            // uses the same encoding, and setDraw reads it back.
                            Type typeM = new TypeToken<ArrayList<DrawNote.HV>>(){}.getType();
                            String hv_listJ = gson.toJson(etDraw.hv_list, typeM);

                            item.ItemDescription = hv_listJ;
                        }
                        else if (type == C.TYPE_NOTE_IMAGE) {
                            // resize ảnh trước khi lưu
                            try {
                                // temp.jpg is compressed into longNow.jpg, and only that file name
                                // goes into ItemDescription; readers prefix the image folder
                                // again.
                                File resizedImg = new File(new MyFunc(context).getImageFolder() + longNow + ".jpg");
                                new MyFunc(context).compressImage(new MyFunc(context).getImageFolder() + "temp.jpg", resizedImg);
                                item.ItemDescription = resizedImg.getName();
                            } catch (Exception e) {
                                // If compression fails, the item is not added and the dialog
                                // stays open.
                                e.printStackTrace();
                                Toast.makeText(context, "Image could not be saved", Toast.LENGTH_LONG).show();
                                // Returning here skips the add and the dismiss, so the dialog
                                // stays open and the user can retry.
                                return;
                            }
                        }
                        else if (type == C.TYPE_NOTE_VOICE) {
                            // This name matches the file that onActivityResult copied into the
                            // recorder folder for the same longNow.
                            item.ItemDescription = longNow + ".3gp";
                        }

                        item.ItemName = etTitle.getText().toString();

                        if (cbPin.isChecked())
                            item.mark = 1;
                        else
                            item.mark = 0;

                        //Lưu đối tượng vừa tạo vào database
                        mNoteHandler.add(item);

                        // The list is updated only when the caller supplied one.
                        if (noteListFragment != null)
                            noteListFragment.updateListViewAfterAdd(item);
                    }
                    else {
                        //Cập nhật record cho item có chung ID, khi họ chọn Edit
                        MItem item = mNoteHandler.getByID(noteID);

                        // Edit branch: only the title, the text or drawing content, and the pin
                        // change; image and voice rows keep their stored file names.
                        item.ItemName = etTitle.getText().toString();

                        if (type == C.TYPE_NOTE_TEXT)
                            item.ItemDescription = etContent.getText().toString();
                        else if (type == C.TYPE_NOTE_DRAW) {
                            Gson gson = new Gson();
                            Type typeM = new TypeToken<ArrayList<DrawNote.HV>>(){}.getType();
                            String hv_listJ = gson.toJson(etDraw.hv_list, typeM);
                            item.ItemDescription = hv_listJ;
                        }

                        if (cbPin.isChecked())
                            item.mark = 1;
                        else
                            item.mark = 0;

                        // The row is written before the list is refreshed, so the screen shows
                        // what the database holds.
                        mNoteHandler.update(item);

                        //thay đổi tên và ghim ở trên màn hình (đồng bộ với database)
                        noteListFragment.updateListViewAfterEdit(etTitle.getText().toString(), item.mark);
                    }

                    //dismiss dialog
                    getDialog().dismiss();
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is read before it is deleted, so its file name is still known and the
                // image or sound file can be removed from storage.
                MItem tempItem = mNoteHandler.getByID(noteID);

                //xóa dữ liệu dạng file khỏi thiết bị khi xóa Item
                if(type == C.TYPE_NOTE_IMAGE)
                {
                    File file = new File(new MyFunc(context).getImageFolder() + tempItem.ItemDescription);
                    file.delete();
                }
                else if(type == C.TYPE_NOTE_VOICE)
                {
                    File file = new File(new MyFunc(context).getRecorderFolder() + tempItem.ItemDescription);
                    file.delete();
                }

                mNoteHandler.deleteByID(noteID); //noteID khi đang edit
                noteListFragment.updateListViewAfterDelete();
                getDialog().dismiss();
            }
        });

        // The custom view replaces the builder's own content; Save and Delete dismiss the dialog
        // themselves.
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a photo result, temp.jpg holds the picture; it is shown in the preview, the
        // capture button is hidden and Save is enabled.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            Bitmap bitPrev = new MyFunc(context).decodePic(new MyFunc(context).getImageFolder() + "temp.jpg", 160);
            imagePreview.setImageBitmap(bitPrev);

            btnRecord.setVisibility(View.INVISIBLE);
            btSave.setEnabled(true);
        }
        else if (requestCode == REQUEST_RECORD_SOUND && resultCode == Activity.RESULT_OK) {
            // The recorder returns a media URI; its file path is found, and the file is copied
            // into the recorder folder as longNow.3gp.
            Uri recordUri = data.getData();
            String realPath = null;
            try {
                //copy real file from uri to app Rec folder
                realPath = getAudioFilePathFromUri(recordUri);
                new MyFunc(context).copy(new File(realPath),
                        new File(new MyFunc(context).getRecorderFolder() + longNow + ".3gp"));

                //delete record from Audio media of phone
                getActivity().getContentResolver().delete(recordUri, null, null);

                //delete the original recording file
                File temp = new File(realPath);
                temp.delete();

                //customize current state
                stateRecord = RECORDER_NEW_SAVE;
                // Playback and Save both use this name, relative to the recorder folder.
                record_file = longNow + ".3gp";

                //customize button and set event handle for it
                btnRecord.setImageResource(R.drawable.ic_play);
                btnRecord.setOnClickListener(playClick);

                //enable button save to make user select title and save
                btSave.setEnabled(true);
            } catch (IOException e) {
                // A failed copy is rethrown unchecked instead of being handled.
                throw new RuntimeException(e);
            }
        }
        // Other request codes and cancelled results pass through to the base class untouched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This assumes the query returns a row and that the DATA column exists. An empty cursor or
     * missing column makes it fail. The cursor is closed before returning.
     */
    private String getAudioFilePathFromUri(Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * Toggles playback of record_file. From RECORDER_NEW_SAVE it creates a fresh MediaPlayer and
     * starts the progress loop; from RECORDER_PLAYING it stops the player.
     */
    public View.OnClickListener playClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stateRecord == RECORDER_NEW_SAVE) { //play state
                timeLine.setVisibility(View.VISIBLE);

                //change state and it's icon
                stateRecord = RECORDER_PLAYING;
                btnRecord.setImageResource(R.drawable.ic_stop);

                //set and play audio
                handler.removeCallbacksAndMessages(null);
                if (player != null)
                    player.release();
                player = new MediaPlayer();
                try {
                    player.setDataSource(new MyFunc(context).getRecorderFolder() + record_file);
                    player.prepare();
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    player.release();
                    player = null;
                    stateRecord = RECORDER_NEW_SAVE;
                    btnRecord.setImageResource(R.drawable.ic_play);
                    timeLine.setVisibility(View.INVISIBLE);
                    return;
                }
                // `start` only runs once `prepare` succeeded above.
                player.start();

                //Updating progress bar
                startPlayProgressUpdater();
                // The seek bar range is the duration in milliseconds, the same unit that
                // getCurrentPosition reports.
                timeLine.setMax(player.getDuration());
            } else if (stateRecord == RECORDER_PLAYING) {
                //set state and its icon
                stateRecord = RECORDER_NEW_SAVE;
                btnRecord.setImageResource(R.drawable.ic_play);

                //stop player
                player.stop();
            }
        }
    };

    /**
     * Reposts itself every 100 ms while the player is playing and moves the seek bar to the
     * current position. Once playback ends or is stopped, it returns the button to play and hides
     * the seek bar.
     */
    public void startPlayProgressUpdater() {
        if (player.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    startPlayProgressUpdater();
                }
            };

            handler.postDelayed(notification, 100);
            timeLine.setProgress(player.getCurrentPosition());
        } else {
            //chuyển trạng thái khi đã dừng phát
            player.pause();
            btnRecord.setImageResource(R.drawable.ic_play);
            stateRecord = RECORDER_NEW_SAVE;

            //set về vị trí ban đầu và ẩn seekbar
            timeLine.setProgress(0);
            timeLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the progress loop and releases the player when the dialog's view goes away, so no
        // update touches views that are gone.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }
}
