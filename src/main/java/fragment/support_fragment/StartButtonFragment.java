/*
 * Builds a start screen with three buttons, each launching a different test for the inherited
 * item: a random run in mode 0, a review run in mode 2, and a hangman game. Each button has its
 * own AppDialog, whose interstitial ad is loaded while the view is created. A click first calls
 * showRateDialogOrAd(false). If that returns false, the test starts at once. Otherwise the ad's
 * onAdClosed callback starts the same test later. In test mode the second button instead asks for
 * text and starts mode 5 with it.
 */
package fragment.support_fragment;

import activity.ParentActivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import others.AppDialog;
import others.MyFunc;

public class StartButtonFragment extends AbsSupportFragment {

    /**
     * One dialog per button, so that each onAdClosed callback can resume its own button's mode.
     */
    private AppDialog btn_start_ad;
    private AppDialog btn_start1_ad;
    private AppDialog btn_start2_ad;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_start_button, container, false);
        btn_start_ad = new AppDialog(context);
        btn_start1_ad = new AppDialog(context);
        btn_start2_ad = new AppDialog(context);
        // Runs on every view creation, before any button or ad callback can pass item to a start
        // method.
        new MyFunc(context).fixPackID(item);

        // Each callback repeats exactly the start call made by its button's click handler, so a
        // deferred start behaves like a direct one.
        btn_start_ad.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
                new MyFunc(context).start_test(item, null, 0);
            }
        }, ((ParentActivity) context).appConfig);
        btn_start1_ad.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
                new MyFunc(context).start_test(item, null, 2);
            }
        }, ((ParentActivity) context).appConfig);
        btn_start2_ad.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
                new MyFunc(context).start_hangman_test(item);
            }
        }, ((ParentActivity) context).appConfig);

//        start
        TextView btn_start = v.findViewById(R.id.btn_start);
        btn_start.setText(MyFunc.fromHtml(getString(R.string.random_10_questions)));
        btn_start.setOnClickListener(new View.OnClickListener() {
            //                              start random
            @Override
            public void onClick(View v) {
                // When this returns true, the start is left to the onAdClosed callback registered
                // above, so the test is not started from both places.
                if (!btn_start_ad.showRateDialogOrAd(false)) {
                    new MyFunc(context).start_test(item, null, 0);
                }
            }
        });
//        review & check
        TextView btn_start1 = v.findViewById(R.id.btn_start1);

        // The test-mode check runs once, here, so the second button's behaviour is fixed for the
        // life of this view.
        if (MyGlobal.test_mode) {
            btn_start1.setText(MyFunc.fromHtml(getString(R.string.check)));
            btn_start1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Check");
                    final EditText input = new EditText(context);
                    alert.setView(input);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String value = input.getText().toString();
                            // Blank or whitespace-only input closes the dialog without starting
                            // anything, but a non-blank value is passed on untrimmed.
                            if (!value.trim().equals("")) {
                                new MyFunc(context).start_test(item, value, 5);
                            }
                        }
                    });
                    alert.show();
                }
            });
        } else {
            btn_start1.setText(MyFunc.fromHtml(getString(R.string.review)));
            btn_start1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same defer-or-start pattern as the first button, with mode 2
                    // matching the btn_start1_ad callback.
                    if (!btn_start1_ad.showRateDialogOrAd(false)) {
                        new MyFunc(context).start_test(item, null, 2);
                    }
                }
            });
        }

//        hangman and others
        TextView btn_start2 = v.findViewById(R.id.btn_start2);
        btn_start2.setText(MyFunc.fromHtml(getString(R.string.hangman_start)));
        btn_start2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hangman goes through start_hangman_test instead of start_test, again matching
                // its ad callback.
                if (!btn_start2_ad.showRateDialogOrAd(false)) {
                    new MyFunc(context).start_hangman_test(item);
                }
            }
        });
        return v;
    }
}
