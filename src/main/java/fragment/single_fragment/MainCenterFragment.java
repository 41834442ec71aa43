/*
 * Fills a RelativeLayout built in code with one tile layout, chosen from the app configuration and
 * the shape of the screen. display_metro runs when the view is created and again on every
 * configuration change. Each time it clears the container, applies the configured background
 * colour and adds one new layout. metroType picks the layout class, with n and n+10 mapping to the
 * same one, and whether width is less than height picks the portrait or the landscape family.
 */
package fragment.single_fragment;

import activity.ParentActivity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import fragment.AbsTabFragment;

import json.AppConfig;

import metro.Layout_Landscape;
import metro.Layout_Landscape_0;
import metro.Layout_Landscape_1;
import metro.Layout_Landscape_2;
import metro.Layout_Landscape_3;
import metro.Layout_Landscape_4;
import metro.Layout_Landscape_5;
import metro.Layout_Landscape_6;
import metro.Layout_Landscape_7;
import metro.Layout_Landscape_8;
import metro.Layout_Portrait;
import metro.Layout_Portrait_0;
import metro.Layout_Portrait_1;
import metro.Layout_Portrait_2;
import metro.Layout_Portrait_3;
import metro.Layout_Portrait_4;
import metro.Layout_Portrait_5;
import metro.Layout_Portrait_6;
import metro.Layout_Portrait_7;
import metro.Layout_Portrait_8;
import metro.Layout_Portrait_9;

public class MainCenterFragment extends AbsTabFragment{

    private RelativeLayout relativeLayout;
    private RelativeLayout.LayoutParams mLayoutParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ParentActivity, since its appConfig is read through a cast.
        relativeLayout = new RelativeLayout(context);
        display_metro(((ParentActivity)context).appConfig);
        return relativeLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilding here lets rotation swap between the portrait and landscape layouts without
        // creating the fragment again.
        display_metro(((ParentActivity) context).appConfig);
        super.onConfigurationChanged(newConfig);
    }

    public void display_metro(AppConfig appConfig){
        // A null or blank background leaves the current colour as it is; otherwise the text goes
        // to Color.parseColor, which accepts forms such as #RRGGBB.
        if(appConfig != null && appConfig.background != null) {
            if(!appConfig.background.trim().equals("")){
                relativeLayout.setBackgroundColor(Color.parseColor(appConfig.background));
            }
        }
        // Clearing first keeps repeated calls from stacking layouts on top of each other.
        relativeLayout.removeAllViews();

        Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();  // deprecated
        final int width = display.getWidth();  // deprecated

        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.BELOW, 12);

        // With a null appConfig the container is left empty.
        if (appConfig != null) {
            // Equal width and height count as landscape.
            if (width < height) {
                Layout_Portrait layout;

                // Example: metroType 13 in portrait builds Layout_Portrait_3 with both width and
                // height, while types 1, 2 and the default case pass only the width.
                if(appConfig.metroType == 1 || appConfig.metroType == 11) {
                    layout = new Layout_Portrait_1(context, width);
                }else if(appConfig.metroType == 2 || appConfig.metroType == 12) {
                    layout = new Layout_Portrait_2(context, width);
                }else if(appConfig.metroType == 3 || appConfig.metroType == 13) {
                    layout = new Layout_Portrait_3(context, width, height);
                }else if(appConfig.metroType == 4 || appConfig.metroType == 14) {
                    layout = new Layout_Portrait_4(context, width, height);
                }else if(appConfig.metroType == 5 || appConfig.metroType == 15) {
                    layout = new Layout_Portrait_5(context, width, height);
                }else if(appConfig.metroType == 6 || appConfig.metroType == 16) {
                    layout = new Layout_Portrait_6(context, width, height);
                }else if(appConfig.metroType == 7 || appConfig.metroType == 17) {
                    layout = new Layout_Portrait_7(context, width, height);
                }else if(appConfig.metroType == 8 || appConfig.metroType == 18) {
                    layout = new Layout_Portrait_8(context, width, height);
                }else if(appConfig.metroType == 9 || appConfig.metroType == 19) {
                    layout = new Layout_Portrait_9(context, width, height);
                }else {
                    layout = new Layout_Portrait_0(context, width);
                }
                // Only the portrait layout gets mLayoutParams with its BELOW rule; the landscape
                // one is added with default parameters.
                relativeLayout.addView(layout, mLayoutParams);
            } else {
                Layout_Landscape layout;
                // Landscape has no case for 9 or 19, so those values fall to Layout_Landscape_0,
                // as does any value not listed.
                if(appConfig.metroType == 1 || appConfig.metroType == 11) {
                    layout = new Layout_Landscape_1(context, height);
                }else if(appConfig.metroType == 2 || appConfig.metroType == 12) {
                    layout = new Layout_Landscape_2(context, height);
                }else if(appConfig.metroType == 3 || appConfig.metroType == 13) {
                    layout = new Layout_Landscape_3(context, width, height);
                }else if(appConfig.metroType == 4 || appConfig.metroType == 14) {
                    layout = new Layout_Landscape_4(context, width, height);
                }else if(appConfig.metroType == 5 || appConfig.metroType == 15) {
                    layout = new Layout_Landscape_5(context, width, height);
                }else if(appConfig.metroType == 6 || appConfig.metroType == 16) {
                    layout = new Layout_Landscape_6(context, width, height);
                }else if(appConfig.metroType == 7 || appConfig.metroType == 17) {
                    layout = new Layout_Landscape_7(context, width, height);
                }else if(appConfig.metroType == 8 || appConfig.metroType == 18) {
                    layout = new Layout_Landscape_8(context, width, height);
                }else {
                    layout = new Layout_Landscape_0(context, height);
                }
                relativeLayout.addView(layout);
            }
        }
    }

}
