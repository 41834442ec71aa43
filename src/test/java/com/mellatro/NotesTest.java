/*
 * Robolectric tests for the Notes tile: each test opens it with audio recording granted, then
 * adds, edits, opens and deletes notes through the footer's menu and the note dialog. Results are
 * checked in the ItemHandler table by note type and, for picture and voice notes, as files in the
 * app's image and recorder folders. The fields screen and notes are set by the @Before method and
 * shared by the helpers. The add, open and save helpers idle the main looper, so each dialog or
 * list change has happened before the next step reads it.
 */
package com.mellatro;

import activity.ParentActivity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.worldnews.newslib.R;

import controlvariable.C;

import database.ItemHandler;

import entity.MItem;

import fragment.list_fragment.NoteListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import others.DrawNote;
import others.MyFunc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Set by openNotes before each test; every helper reads them.
     */
    private ParentActivity screen;
    private NoteListFragment notes;

    @Before
    public void openNotes() throws Exception {
        // the user lets the app record voice notes, which the Notes tile asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen = ProfileTest.openTile("Notes");
        notes = (NoteListFragment) screen.lstFragment.get(0);
    }

    /** The footer's "new note" menu: 0 text, 1 drawing, 2 image, 3 voice; returns the note dialog. */
    private View add(int kind) {
        // The caption check makes sure the tap reaches the add row; the click goes to its parent,
        // the clickable row view.
        TextView footer = notes.getView().findViewById(R.id.tvFooter);
        assertEquals("+ Add new", footer.getText().toString());
        ((View) footer.getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, kind, kind);
        // The chosen menu position is passed as both position and id; the dialog it opens is read
        // once the looper has idled.
        return shownNote();
    }

    private View open(int row) {
        // The view argument is null; only the position and id reach the list's click listener.
        notes.lv.performItemClick(null, row, row);
        return shownNote();
    }

    private View shownNote() {
        // Idling first lets a dialog that the last click posted appear before it is read as the
        // latest.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void save(View note, String title) {
        ((EditText) note.findViewById(R.id.etTitle)).setText(title);
        note.findViewById(R.id.btSave).performClick();
        // Saving may post the list refresh, so the looper is idled before callers count rows.
        shadowOf(getMainLooper()).idle();
    }

    private ArrayList<MItem> stored(int type) {
        // The int type becomes a string selection argument for "type=?".
        return new ItemHandler(screen).getAllBy("type=?", new String[]{"" + type}, null);
    }

    private int rows() {
        // getCount includes the footer, so it is subtracted to leave only note rows.
        return notes.lv.getCount() - notes.lv.getFooterViewsCount();
    }

    @Test
    public void textNoteIsAddedEditedAndDeleted() {
        View note = add(0);
        ((EditText) note.findViewById(R.id.etContent)).setText("abate, aberration, abhor");
        // An empty title is refused: nothing is stored, and the dialog stays open so the same view
        // can be saved again with a title.
        save(note, "");
        assertEquals(0, stored(C.TYPE_NOTE_TEXT).size());
        save(note, "Word list");
        assertEquals("abate, aberration, abhor", stored(C.TYPE_NOTE_TEXT).get(0).ItemDescription);
        assertEquals(1, rows());

        note = open(0);
        assertEquals("abate, aberration, abhor", ((EditText) note.findViewById(R.id.etContent)).getText().toString());
        ((android.widget.CheckBox) note.findViewById(R.id.cbPin)).setChecked(true);
        // Saving with the pin box checked stores mark as 1; the list row shows the new title at
        // position 0.
        save(note, "Word list A");
        assertEquals("Word list A", ((MItem) notes.lv.getItemAtPosition(0)).ItemName);
        assertEquals(1, stored(C.TYPE_NOTE_TEXT).get(0).mark);

        note = open(0);
        // An opened, existing note shows its delete button; deleting it removes both the row and
        // the stored item.
        assertEquals(View.VISIBLE, note.findViewById(R.id.btDelete).getVisibility());
        note.findViewById(R.id.btDelete).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, rows());
        assertEquals(0, stored(C.TYPE_NOTE_TEXT).size());
    }

    /**
     * Draws a diagonal stroke: down at (from, from), a move to the midpoint, a move to (to, to),
     * then up. From 10 to 90 this touches 10, 50, 90 and 90 at times 0, 10, 20 and 30 ms.
     */
    private static void stroke(DrawNote pad, float from, float to) {
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, from, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, (from + to) / 2, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, to, to, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, to, to, 0));
    }

    @Test
    public void drawingKeepsEachStrokeWithItsColourAndIsDrawnAgainWhenOpened() {
        View note = add(1);
        DrawNote pad = note.findViewById(R.id.etDraw);
        stroke(pad, 10, 90);
        // The colour dialog's first content child holds the swatches; the child at index 1 is
        // tapped, which must set the colour of the next stroke.
        note.findViewById(R.id.tvChangeColor).performClick();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(1)).getChildAt(0).performClick();
        stroke(pad, 20, 120);
        save(note, "Sketch");

        // The drawing is stored as a JSON array in ItemDescription, one object per stroke, each
        // with "color" and "list_diem".
        JsonArray strokes = JsonParser.parseString(stored(C.TYPE_NOTE_DRAW).get(0).ItemDescription).getAsJsonArray();
        assertEquals(2, strokes.size());
        // The first stroke keeps the default, which is the app's primary colour.
        assertEquals(new MyFunc(screen).getPrimaryColor(), strokes.get(0).getAsJsonObject().get("color").getAsInt());
        assertEquals(0xFFD32F2F, strokes.get(1).getAsJsonObject().get("color").getAsInt());
        assertEquals(2, strokes.get(1).getAsJsonObject().get("list_diem").getAsJsonArray().size());

        DrawNote again = open(0).findViewById(R.id.etDraw);
        // Opening the note rebuilds the pad's list from the stored JSON, giving the same two
        // strokes.
        assertEquals(2, again.hv_list.size());
    }

    /** The app that the note's intent starts, answering with a result. */
    private void answer(Intent data) {
        // The started intent comes back with RESULT_OK, so the screen's result handling runs just
        // as it would after another app answers.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void photoAndVoiceNotesKeepTheirFilesInTheAppsFoldersUntilDeleted() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A camera activity is registered with an ACTION_IMAGE_CAPTURE filter in the DEFAULT
        // category, so the capture intent resolves to something.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(camera, capture);
        String pictures = new MyFunc(screen).getImageFolder();

        View note = add(2);
        // Saving stays disabled until a picture exists.
        assertFalse(note.findViewById(R.id.btSave).isEnabled());
        note.findViewById(R.id.btnRecord).performClick();
        // The camera's output is written as temp.jpg in the image folder before the result is
        // answered, since the note reads the file from there.
        FileOutputStream shot = new FileOutputStream(pictures + "temp.jpg");
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        shot.close();
        answer(new Intent());
        assertTrue(note.findViewById(R.id.btSave).isEnabled());
        save(note, "Flag ranks");
        // The description holds a file name relative to the image folder, not the temp name, and
        // that file must exist.
        String picture = stored(C.TYPE_NOTE_IMAGE).get(0).ItemDescription;
        assertTrue(picture.endsWith(".jpg"));
        assertTrue(new File(pictures + picture).exists());

        // the recorder app saves its recording through the media store; the note takes it over
        ContentValues values = new ContentValues();
        // A media store row is inserted and an empty file is created at its DATA path; mkdirs is
        // needed because that folder may not exist yet.
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "recording.3gp");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
        Uri uri = screen.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = screen.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        row.moveToFirst();
        File recording = new File(row.getString(0));
        row.close();
        recording.getParentFile().mkdirs();
        new FileOutputStream(recording).close();
        note = add(3);
        note.findViewById(R.id.btnRecord).performClick();
        answer(new Intent().setData(uri));
        // The note moves the recording out of the media store path, so the original file is gone.
        assertFalse(recording.exists());
        save(note, "Phonetic alphabet");
        // The voice note's description is relative to the recorder folder.
        String voice = new MyFunc(screen).getRecorderFolder() + stored(C.TYPE_NOTE_VOICE).get(0).ItemDescription;
        assertTrue(new File(voice).exists());

        // A three-second length is registered for this exact file, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Row 1 is expected to be the voice note; its first record-button tap plays it and shows
        // the seek bar, and the second tap toggles it again before the dialog is dismissed.
        note = open(1);
        note.findViewById(R.id.btnRecord).performClick();
        assertEquals(View.VISIBLE, note.findViewById(R.id.seekBar).getVisibility());
        note.findViewById(R.id.btnRecord).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        // Each delete removes the top row, so deleting row 0 twice empties the list, and the
        // deletes must remove both files.
        open(0).findViewById(R.id.btDelete).performClick();
        open(0).findViewById(R.id.btDelete).performClick();
        assertEquals(0, rows());
        assertFalse(new File(pictures + picture).exists());
        assertFalse(new File(voice).exists());
    }
}
