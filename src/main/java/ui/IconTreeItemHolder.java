/*
 * Builds the row view for one Item in a tree list. The row is indented by depth and tinted by the
 * item's position. When the item's background names an image rather than a colour, that image is
 * shown behind the title and the icon is hidden. A bundled drawable with that name is used if one
 * exists. Otherwise the image is fetched through ImageLoaderDropbox from a remote path chosen by
 * the name's prefix. The host context must be a ParentActivity, because its appConfig is read on
 * every call.
 */
package ui;

import activity.ParentActivity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import json.AppConfig;
import json.Item;

import others.ImageLoaderDropbox;
import others.MyFunc;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<Item> {
    private AppConfig appConfig;
    /**
     * Tree depth, where 0 is a root row. It drives both the indentation and the title styling.
     */
    private int level;
    public IconTreeItemHolder(Context context, int level) {
        super(context);
        this.level=level;
    }
    @Override
    public View createNodeView(TreeNode node, Item value) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_treeview_item, null, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        AnimatedSvgView imgLeft = (AnimatedSvgView) v.findViewById(R.id.imgIcon);
         ImageView imgBackground = (ImageView) v.findViewById(R.id.imgBackground);
        RelativeLayout rlLayout = (RelativeLayout) v.findViewById(R.id.rlLayout);
        // This cast throws unless the holder was created with a ParentActivity context.
        appConfig= ((ParentActivity) context).appConfig;
        // Left padding grows by two fivedp units per level. For example, level 2 gives 4 ×
        // MyGlobal.fivedp.
        rlLayout.setPadding(2*level * MyGlobal.fivedp, 0, 0, 0);
        rlLayout.setBackgroundColor(new MyFunc(context).getColor(value.position));
        // Backgrounds starting with "mau_" or "#" are not treated as image names. They leave the
        // background image and the icon untouched.
        if(value.background!=null&&!value.background.startsWith("mau_")
                &&!value.background.startsWith("#")){
            // getIdentifier returns 0 when no drawable with that name is bundled.
            int id = context.getResources().getIdentifier(value.background, "drawable", context.getPackageName());
            if(id==0) {
                // Not bundled: load from the remote folder matching the feature prefix
                boolean isFind=false;
                String extend = "";
                if(value.background.startsWith("feature1")) {
                    isFind=true;
                    extend="feature1/"+value.background+".jpg";
                }else if(value.background.startsWith("feature2")) {
                    isFind=true;
                    extend="feature2/"+value.background+".jpg";
                }
                else if(value.background.startsWith("feature3")) {
                    isFind=true;
                    extend="feature3/"+value.background+".jpg";
                }
                else if(value.background.startsWith("feature4")) {
                    isFind=true;
                    extend="feature4/"+value.background+".jpg";
                }
                else if(value.background.startsWith("feature5")) {
                    isFind=true;
                    extend="feature5/"+value.background+".jpg";
                }
                // Names starting with feature1 to feature5 map to a JPG in that feature's folder,
                // for example "feature2_top" becomes "feature2/feature2_top.jpg". Any other name
                // maps to a PNG under the png folder. The name passed to DisplayImage uses the
                // same extension as the path.
                ImageLoaderDropbox imageLoaderDropbox =
                        isFind ? new ImageLoaderDropbox(context, "/News/1. Interface/images/" + extend) :
                                new ImageLoaderDropbox(context, "/News/1. Interface/images/png/" + value.background + ".png");
                imageLoaderDropbox.DisplayImage(
                        isFind ? value.background + ".jpg" :
                                value.background + ".png", imgBackground,false);
            }
            else
                imgBackground.setImageResource(id);
            // The icon is hidden whether the image came from resources or from the remote loader.
            imgLeft.setVisibility(View.GONE);
        }
        if(level==0&&value.background!=null&&!value.background.startsWith("#")
                &&!value.background.startsWith("mau_")){
            // Only root rows with an image background get a centred, shadowed title.
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextAppearance(context,R.style.AppNameShadowText);
            // This runs after setTextAppearance so the style's text size cannot override it. Only
            // the item at position 0 gets size 20.
            if(value.position==0)
                tvTitle.setTextSize(20);
        }
        tvTitle.setText(value.title );
        return v;
    }


}
