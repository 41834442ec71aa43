/*
 * Builds a badge detail dialog from fields the caller sets beforehand. row picks the tier and its
 * multiplier of 1, 5 or 20. col picks the metric and its base count, and the goal shown is base
 * times multiplier. When isYou is set, the user's counts come from preferences and the remaining
 * gap is appended. The badge image and its dimmed look are taken from the caller's imageView.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import fragment.AbsTabFragment;

public class BadgeDialogFragment extends AbsTabFragment{
    /**
     * Must be set before the dialog is built. Its alpha decides whether the badge looks earned,
     * and its drawable becomes the badge image.
     */
    public ImageView imageView;
    public int row, col;
    /**
     * When false, no counts are read and no remaining amount is shown.
     */
    public boolean isYou = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context mContext = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View mView = View.inflate(mContext, R.layout.dialog_badge, null);
        builder.setView(mView);
        AlertDialog dialog = builder.create();

        ImageView badge = (ImageView) mView.findViewById(R.id.badge);
        TextView tvBadge = (TextView) mView.findViewById(R.id.tvBadge);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        RelativeLayout toolBar = (RelativeLayout) mView.findViewById(R.id.toolBar);
        ImageView flare = (ImageView) mView.findViewById(R.id.flare);

        // A row outside 1 to 3 keeps level 1 and the layout's own title and color. A col outside 1
        // to 5 leaves the badge text as the layout has it.
        int level = 1, practiced = 0, created = 0, correct = 0, share = 0, send = 0;
        if (isYou) {
            practiced = preferences.getInt("pref_review_times", 0);
            correct = preferences.getInt("pref_recall_times", 0);
            share = preferences.getInt("pref_share_times", 0);
            send = preferences.getInt("pref_chat_times", 0);

            // The created count is fixed at 20, not read from preferences.
            created = 20;
        }

        if (row == 1) {
            tvTitle.setText(mContext.getString(R.string.bronze_badge));
            toolBar.setBackgroundColor(getResources().getColor(R.color.mau_bronze));
            level = 1;
        } else if (row == 2) {
            tvTitle.setText(mContext.getString(R.string.silver_badge));
            toolBar.setBackgroundColor(getResources().getColor(R.color.mau_silver));
            level = 5;
        } else if (row == 3) {
            tvTitle.setText(mContext.getString(R.string.golden_badge));
            toolBar.setBackgroundColor(getResources().getColor(R.color.mau_yellow));
            level = 20;
        }

        String mess = "";
        if (col == 1) {
            if (isYou) {
                // For example, row 2 with 1000 practices gives a goal of 3000 and " (need 2000
                // more)". A count at or above the goal leaves mess empty.
                int export = 600 * level - practiced;
                if (export > 0)
                    mess = " (need " + export + " more)";
            }
            tvBadge.setText("Practiced " + (600 * level) + "+ times" + mess);
        }else if (col == 2) {
            if (isYou) {
                // With created fixed at 20, the bronze goal of 10 never shows a remainder, while
                // silver's goal of 50 shows need 30.
                int export = 10 * level - created;
                if (export > 0)
                    mess = " (need " + export + " more)";
            }
            tvBadge.setText("Created " + (10 * level) + "+ questions/flashcards/notes" + mess);
        }else if (col == 3) {
            if (isYou) {
                int export = 200 * level - correct;
                if (export > 0)
                    mess = " (need " + export + " more)";
            }
            tvBadge.setText("Answered correctly " + (200 * level) + "+ times" + mess);
        }else if (col == 4) {
            if (isYou) {
                int export = 20 * level - share;
                if (export > 0)
                    mess = " (need " + export + " more)";
            }
            tvBadge.setText("Shared " + (20 * level) + "+ cards" + mess);
        }else if (col == 5) {
            if (isYou) {
                int export = 300 * level - send;
                if (export > 0)
                    mess = " (need " + export + " more)";
            }
            tvBadge.setText("Sent " + (300 * level) + "+ messages" + mess);
        }

        // Any alpha below 1 on the source view counts as not yet earned: the badge is dimmed and
        // the flare hidden. Otherwise the flare animates if its drawable supports it.
        if (imageView.getAlpha() < (float) 1){
            badge.setAlpha(0.2f);
            flare.setVisibility(View.GONE);
        }else {
            Drawable drawable = flare.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }

        badge.setImageDrawable(imageView.getDrawable());


        return dialog;
    }
}
