/*
 * Builds one list row for an MItem entirely in code and picks one of three layouts from the item's
 * type. A type of -1 gives a shaded header row. Flashcard cards get a two-column term and
 * definition row, and any other type gets a single text row. Non-header rows also get a tinted
 * mark icon on the right; clicking it hands the item and the icon to AppDialog. Text sizes are
 * scaled from shared globals. The item's tween flag is cleared once its entry animation starts, so
 * only the first view built from that item animates.
 */
package listview;

import static controlvariable.C.TYPE_FLASHCARD_CARD;
import static controlvariable.MyGlobal.ScreenScale;
import static controlvariable.MyGlobal.fivedp;
import static controlvariable.MyGlobal.font_size;
import static controlvariable.MyGlobal.scaledDensity;
import static controlvariable.MyGlobal.user_id;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.worldnews.newslib.R;

import entity.MItem;

import entity_display.MTerms;

import fragment.AbsTabFragment;
import fragment.dialog_fragment.QuizDialogFragment;

import json.Item;

import others.AppDialog;
import others.MyFunc;
import others.URLImageParser;

public class ItemAdapterView<T extends MItem> extends RelativeLayout {
    Context context;
    /**
     * Kept as a field so the click listener can pass this same icon to the mark dialog together
     * with the item.
     */
    ImageView imMark;
    public ItemAdapterView(final Context context, final T mItem, final AbsTabFragment fragment, final Item item) {
        super(context);
        this.context=context;
        // Clearing the flag right after starting means any later rebuild of a row for the same
        // item shows no animation.
        if(mItem.tween) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.tween);
            this.startAnimation(animation);
            mItem.tween=false;
        }
        // Default card background; header rows replace it below with a flat colour.
        setBackgroundResource(R.drawable.cd_white);
        // Header row
        if(mItem.type==-1) {
            RelativeLayout.LayoutParams overallParam;
            final TextView tagName = new TextView(context);
            overallParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            overallParam.setMargins(fivedp,fivedp*2,fivedp,fivedp*2);
            // getTextSize gives pixels, so dividing by scaledDensity turns it back into sp before
            // scaling. For example, 14sp at scaledDensity 2 is 28px, giving 28/2 = 14; then 1.1 ×
            // font_size 1.2 × ScreenScale 1 gives 18.48sp.
            tagName.setTextSize(1.1f * font_size * tagName.getTextSize() / scaledDensity * ScreenScale);
            addView(tagName, overallParam);
            setBackgroundColor(getResources().getColor(R.color.mau_silver_light));
            // A box of -2 marks a header with a detail link. It shows the name, the mark value in
            // brackets and the underlined small detail string in the theme primary colour. A click
            // opens the quiz dialog for this item id and box.
            if(mItem.box==-2) {
                tagName.setText(Html.fromHtml(mItem.getItemName() + " (" + mItem.mark + ")" + "<font color='" + new MyFunc(context).getPrimaryColorHex() + "'>" + "  <u><small>" + context.getString(R.string.detail) + "</small></u></font>"));
                tagName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast needs the context to be a FragmentActivity; any other Context
                        // throws ClassCastException when the header is clicked.
                        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                        QuizDialogFragment quizDialogFragment = new QuizDialogFragment();
                        quizDialogFragment.quizID = mItem.ItemID;
                        quizDialogFragment.box = mItem.box;
                        quizDialogFragment.show(fm, "");
                    }
                });
            }
            // The parser source comes from item.assets first, then item.cloud; with neither, p
            // stays null. item must be non-null on header rows because both fields are read from
            // it.
            URLImageParser p = null;
            if(item.assets!=null)
                p = new URLImageParser(tagName,context, fivedp*2, MyFunc.getDicfromFullPath(item.assets),mItem.PackID);
            else if(item.cloud!=null)
                p = new URLImageParser(tagName,context, fivedp*2, MyFunc.getDicfromFullPath(item.cloud),mItem.PackID);
            // The second setText replaces this one straight away. Whatever the image-parsed text
            // shows, a header without the detail label ends up as the plain upper-cased name.
            if(mItem.box!=-2) {
                tagName.setText(Html.fromHtml(mItem.getItemName(), p, null));
                tagName.setText(Html.fromHtml(mItem.getItemName().toUpperCase()));
            }
        }
        else {
            // mItem must really be an MTerms here, or the cast below throws ClassCastException.
            if(mItem.type == TYPE_FLASHCARD_CARD) {
                LinearLayout l=new LinearLayout(context);
                l.setOrientation(LinearLayout.HORIZONTAL);
                final TextView t1 = new TextView(context);
                // Zero width with weights 1 and 1.5 splits the free width 40/60. For example,
                // 500px free gives 200px to the term and 300px to the definition.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.setMargins(fivedp,0,fivedp,0);
                p.weight=1;
                MTerms item2 = (MTerms)mItem;
                t1.setText(item2.getTerm());
                t1.setMaxLines(2);
                t1.setEllipsize(TextUtils.TruncateAt.END);
                t1.setTextSize(font_size * t1.getTextSize() / scaledDensity * ScreenScale);
                l.addView(t1,p);

                final TextView t2 = new TextView(context);
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                p1.setMargins(fivedp,0,fivedp,0);
                p1.weight = 1.5f;
                p1.gravity= Gravity.CENTER;
                t2.setGravity(Gravity.CENTER);
                t1.setEllipsize(TextUtils.TruncateAt.END);
                // getDefinition must be non-null because it is trimmed; an empty or all-whitespace
                // definition shows only the image marker.
                if(item2.getDefinition().trim().equals(""))
                    t2.setText("[Image]");
                else {
                    String s=item2.getDefinition();
                    // Longer definitions keep 95 characters plus an ellipsis, so 150 characters
                    // become 98, while exactly 100 are left whole.
                    if(s.length()>100)
                        s=s.substring(0,95)+"...";
                    // Only when the card has an image URL is the text parsed as HTML, adding a
                    // line break and an image marker. Otherwise it is shown as plain text.
                    if(item2.getImage()!=null && item2.getImage().getUrl()!=null)
                        t2.setText(Html.fromHtml(s + "<br>[image]"));
                    else
                        t2.setText(s);
                }
                t2.setTextSize(font_size * t2.getTextSize() / scaledDensity * ScreenScale);
                l.addView(t2,p1);
                RelativeLayout.LayoutParams p2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // LEFT_OF points at the mark icon's id, which is set further down. RelativeLayout
                // resolves it at layout time, so without that setId the row would run under the
                // icon.
                p2.addRule(RelativeLayout.LEFT_OF,R.id.mark);
                p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                p2.setMargins(fivedp,0,fivedp,0);
                p2.addRule(RelativeLayout.CENTER_VERTICAL);
                addView(l,p2);
            } else {
                final TextView tagName = new TextView(context);
                RelativeLayout.LayoutParams t3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                t3.addRule(RelativeLayout.LEFT_OF,R.id.mark);
                t3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                t3.setMargins(fivedp,0,fivedp,0);
                t3.addRule(RelativeLayout.CENTER_VERTICAL);
                // Opening and closing img tags become a text marker, so no images load. For
                // example, "<b>cat</b><img src='a.png'/>" becomes "<b>cat</b>[image]".
                String s=mItem.getItemName().replaceAll("[<](/)?img[^>]*[>]","[image]");
                tagName.setText(Html.fromHtml(s));
                // With a source set, the text is redone with a "[Your] " prefix only when user_id,
                // which must then be non-null, matches it. With no source, it is redone through
                // MyFunc.fromHtml.
                if (mItem.source != null){
                    if(user_id.equals(mItem.source))
                        tagName.setText(Html.fromHtml("[Your] "+s));
                }else
                    tagName.setText(MyFunc.fromHtml(s));
                tagName.setTextSize(font_size * tagName.getTextSize() / scaledDensity * ScreenScale);
                addView(tagName, t3);
            }

            //Mark
            imMark = new ImageView(context);
            VectorDrawableCompat markdrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_mark, null);
            imMark.setImageDrawable(markdrawable);
            if(mItem!=null){
                // Mark 1 tints yellow, mark 2 dark slate gray, and any other value silver.
                if (mItem.mark==1)
                    MyFunc.changeTintColor(imMark, getResources().getColor(R.color.mau_yellow));
                else if (mItem.mark==2)
                    MyFunc.changeTintColor(imMark, getResources().getColor(R.color.mau_darkslategray));
                else
                    MyFunc.changeTintColor(imMark, getResources().getColor(R.color.mau_silver));
            }
            imMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AppDialog dialog = new AppDialog(context);
                    dialog.mark_click_dialog(mItem, imMark, null);
                }
            });
            imMark.setId(R.id.mark);
            // Square icon of 8×fivedp with double left padding, pinned to the right edge that the
            // text rules stay left of.
            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(8*fivedp, 8*fivedp);
            p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imMark.setPadding(fivedp*2,fivedp,fivedp,fivedp);
            addView(imMark,p3);
        }
    }
}
