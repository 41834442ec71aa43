/*
 * Shares one feed card. The text is the card's content plus one line chosen by its type and the
 * app's store link. When the card view has been laid out, a JPEG snapshot of it is attached
 * through a FileProvider content URI.
 */
package drasavik;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import controlvariable.C;

import entity_display.MLearningfeed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import others.MyFunc;

/**
 * Actions on a card of the feed.
 */
public class CardFunction {
    private Context context;

    public CardFunction(Context context) {
        this.context = context;
    }

    /**
     * Shares the card as a picture of llCard with its text and the app's store link.
     */
    public void share(LinearLayout llCard, MLearningfeed mLearningfeed) {
        String text = mLearningfeed.Content;
        // Question and quiz names are HTML, so they are turned into plain text and trimmed before
        // they join the message.
        if (mLearningfeed.type == C.TYPE_QUESTION || mLearningfeed.type == C.TYPE_QUIZ) {
            text += "\n" + MyFunc.fromHtml(mLearningfeed.questionName).toString().trim();
        } else if (mLearningfeed.type == C.TYPE_FLASHCARD_CARD) {
            text += "\n" + mLearningfeed.term + " - " + mLearningfeed.def;
        } else if (mLearningfeed.url != null && !mLearningfeed.url.equals("")) {
            text += "\n" + mLearningfeed.url;
        }
        text = text.trim() + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        // A view that has not been laid out has zero width or height and cannot be drawn into a
        // bitmap, so such a card is shared as text only.
        if (llCard != null && llCard.getWidth() > 0 && llCard.getHeight() > 0) {
            try {
                Bitmap bitmap = new MyFunc(context).getBitmapFromView(llCard, llCard.getHeight(), llCard.getWidth());
                File file = new MyFunc(context).createFile("share", "card.jpg", false);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // The authority must match a provider declared as the package name plus
                // ".provider"; a file outside its paths throws IllegalArgumentException, which is
                // caught below.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The type switches to image/jpeg only after the stream is attached, so any
                // failure before this leaves a plain text share.
                shareIntent.setType("image/jpeg");
                // Without this grant the chosen app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException | IllegalArgumentException e) {
                // the text alone is shared
                e.printStackTrace();
            }
        }
        // Set before the chooser opens, so the card counts as shared even if the user backs out of
        // the chooser.
        mLearningfeed.isShared = true;
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
