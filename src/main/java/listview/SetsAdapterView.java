/*
 * Builds one row for a flashcard Set as a LinearLayout holding an inner RelativeLayout. A type of
 * -1 gives a header with the upper-cased name and, when nonzero, the mark value. Other sets get a
 * bold title, an optional camera icon, the card count with mastered percentage, the language pair,
 * an optional description and a tinted mark icon that opens the mark dialog. Values appear in the
 * theme primary colour through HTML font tags. The tween animation runs only until the set's flag
 * is cleared on first build.
 */
package listview;

import static controlvariable.MyGlobal.ScreenScale;
import static controlvariable.MyGlobal.fivedp;
import static controlvariable.MyGlobal.font_size;
import static controlvariable.MyGlobal.scaledDensity;
import static controlvariable.MyGlobal.user_id;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.worldnews.newslib.R;

import entity.Set;

import json.flashcard.Lang;

import others.AppDialog;
import others.MyFunc;

public class SetsAdapterView extends LinearLayout {
    /**
     * Held as a field so the click listener passes this icon to the mark dialog.
     */
    private ImageView imMark = null;
    private final RelativeLayout rl;
    private final Context context;
    public SetsAdapterView(Context c, final Set mMCardSet, Lang lang) {
        super(c);
        context = c;
        rl = new RelativeLayout(context);
        TextView nameView = new TextView(context);
        RelativeLayout.LayoutParams param;
        if(mMCardSet.tween) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.tween);
            this.startAnimation(animation);
            mMCardSet.tween=false;
        }
        // title is reused below, first for the prefixed name and later for the mastered suffix.
        String title = mMCardSet.getItemName();
        if(mMCardSet.type == -1){
            TextView header = new TextView(context);
            // -2 is WRAP_CONTENT for both width and height.
            param = new RelativeLayout.LayoutParams(-2, -2);
            param.setMargins(fivedp,0,fivedp,0);
            // For example, "Verbs" with mark 12 shows "VERBS (12)", and with mark 0 just "VERBS".
            if(mMCardSet.mark!=0) header.setText(mMCardSet.getItemName().toUpperCase() + " (" + mMCardSet.mark + ")");
            else header.setText(mMCardSet.getItemName().toUpperCase());
            header.setTextSize(1.1f * font_size * header.getTextSize() / scaledDensity * ScreenScale);
            // The header goes straight into the outer layout; rl stays empty but is still added at
            // the end.
            addView(header, param);
            setBackgroundColor(ContextCompat.getColor(context, R.color.mau_silver_light));
        }else {
            // Calling equals on source gives false when user_id is null, so only a matching
            // non-null source gets the "[Your] " prefix.
            title = (mMCardSet.source != null && mMCardSet.source.equals(user_id)) ? "[Your] " + title : title;
            setBackgroundResource(R.drawable.cd_white);
            nameView.setText(MyFunc.fromHtml(title));
            nameView.setMaxLines(2);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTypeface(null, Typeface.BOLD);
            // Unlike the other labels, the title ignores font_size and scales by 1.2 × ScreenScale
            // only.
            nameView.setTextSize(1.2f * nameView.getTextSize() / scaledDensity * ScreenScale);
            param = new RelativeLayout.LayoutParams(-2, -2);
            param.setMargins(0, 0, fivedp, 0);
            rl.addView(nameView, param);
            // This id anchors the camera icon's RIGHT_OF rule and the card count's BELOW rule.
            nameView.setId(R.id.setname);

            if (mMCardSet.getHas_images()) {
                AppCompatImageView camera = new AppCompatImageView(context);
                camera.setImageResource(R.drawable.ic_camera);
                camera.setColorFilter(ContextCompat.getColor(context, R.color.mau_yellow));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(5 * fivedp, 5 * fivedp);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.setname);
                rl.addView(camera, params);
            }

            TextView number = new TextView(context);
            // This text is replaced by the fuller setText further down.
            number.setText(context.getString(R.string.number_of_card));
            title = "";
            // The percentage is truncated. For example, 7 mastered of 30 terms gives 23.33, shown
            // as "30 (Mastered 23%)". With none mastered there is no suffix.
            if (mMCardSet.getNum_mastered() != 0)
                title = " (Mastered " + (int) (mMCardSet.getNum_mastered() * 100.0f / mMCardSet.getTerm_count()) + "%)";
            String hex = new MyFunc(context).getPrimaryColorHex();
            number.setText(MyFunc.fromHtml(context.getString(R.string.number_of_card) + ": <font color='" + hex + "'>" + mMCardSet.getTerm_count() + title + "</font>"));
            number.setTextSize(number.getTextSize() / scaledDensity * ScreenScale);
            number.setId(R.id.question_number);
            param = new RelativeLayout.LayoutParams(-2, -2);
            param.addRule(RelativeLayout.BELOW, R.id.setname);
            param.setMargins(0, 2, 0, 0);
            rl.addView(number, param);

            TextView language = new TextView(context);
            // Both codes go through the shared Lang map and are joined with a hyphen, terms
            // language first.
            language.setText(MyFunc.fromHtml(context.getString(R.string.language) + ": " + "<font color='" + hex + "'>" + lang.codeToLanguage(mMCardSet.getLang_terms()) + "-" + lang.codeToLanguage(mMCardSet.getLang_definitions()) + "</font>"));
            language.setTextSize(language.getTextSize() / scaledDensity * ScreenScale);
            language.setId(R.id.language);
            param = new RelativeLayout.LayoutParams(-2, -2);
            param.addRule(RelativeLayout.BELOW, R.id.question_number);
            param.setMargins(0, 2, 0, 0);
            rl.addView(language, param);

            String Description= mMCardSet.ItemDescription;
            // A null or whitespace-only description adds no line; otherwise it is cut to one
            // ellipsized line under the language.
            if (Description != null && !Description.trim().equals("")) {
                TextView descrip = new TextView(context);
                descrip.setMaxLines(1);
                descrip.setEllipsize(TextUtils.TruncateAt.END);
                descrip.setText(MyFunc.fromHtml(context.getString(R.string.description) + ": " + "<font color='" + hex + "'>" + Description + "</font>"));
                descrip.setTextSize(descrip.getTextSize() / scaledDensity * ScreenScale);
                param = new RelativeLayout.LayoutParams(-2, -2);
                param.addRule(RelativeLayout.BELOW, R.id.language);
                param.setMargins(0, 2, 0, 0);
                rl.addView(descrip, param);
            }

            //Mark
            imMark = new ImageView(context);
            VectorDrawableCompat markdrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_mark, null);
            // A mark of -1 hides the icon, though it is still given the untinted drawable and a
            // click listener.
            if(mMCardSet.mark==-1) imMark.setVisibility(GONE);
            else {
                if (mMCardSet.mark == 1)  //mark 1
                    markdrawable.setTint(ContextCompat.getColor(context, R.color.mau_yellow));
                else if (mMCardSet.mark == 2) //mark 2
                    markdrawable.setTint(ContextCompat.getColor(context, R.color.mau_darkslategray));
                else //no mark
                    markdrawable.setTint(ContextCompat.getColor(context, R.color.mau_silver));
            }
            imMark.setImageDrawable(markdrawable);
            // Square icon of 5×fivedp, pinned right and centred vertically within rl.
            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(5 * fivedp, 5 * fivedp);
            p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p3.addRule(RelativeLayout.CENTER_VERTICAL);
            imMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AppDialog dialog = new AppDialog(context);
                    dialog.mark_click_dialog(mMCardSet, imMark, null);
                }
            });
            rl.addView(imMark, p3);
        }
        // rl wraps its content in width and fills the row's height; the outer padding applies to
        // both header and set rows.
        addView(rl,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setPadding(fivedp,fivedp,fivedp,fivedp);
    }
}
