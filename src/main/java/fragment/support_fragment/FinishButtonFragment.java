/*
 * Shows the end-of-quiz buttons. Finish closes the host activity, while retry and new quiz close
 * it and then start a test with mode 1 or mode 0. Each restart button has its own preloaded
 * interstitial; if the ad or rate dialog is shown, the test starts from that ad's close callback
 * instead of directly. The content stays hidden until showFinishButton supplies a score text.
 */
package fragment.support_fragment;

import activity.ParentActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.worldnews.newslib.R;

import others.AppDialog;
import others.MyFunc;

public class FinishButtonFragment extends AbsSupportFragment {
    private AppDialog btn_start1_ad;
    private View rlContent;
    private TextView tvFinish;
    private AppDialog btn_start_ad;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        btn_start_ad = new AppDialog(context);
        btn_start1_ad = new AppDialog(context);
        // Loading casts context to ParentActivity to read its appConfig, so the host must be a
        // ParentActivity. Each callback restarts the test with the matching mode.
        btn_start_ad.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
                MyFunc myFunc = new MyFunc(context);
                myFunc.start_test(item, null, 0);
            }
        }, ((ParentActivity) context).appConfig);
        btn_start1_ad.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
                MyFunc myFunc = new MyFunc(context);
                myFunc.start_test(item, null, 1);
            }
        }, ((ParentActivity) context).appConfig);
        View view = inflater.inflate(R.layout.fragment_finish_button, container, false);
        rlContent = view.findViewById(R.id.rlContent);
        TextView btnFinish = view.findViewById(R.id.btnFinish);
        TextView btnReTry = view.findViewById(R.id.btnReTry);
        TextView btnNewQuiz = view.findViewById(R.id.btnNewQuiz);
        btnNewQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                // When showRateDialogOrAd returns true, the direct start is skipped, so the test
                // is launched once, by the ad callback.
                if(btn_start_ad.showRateDialogOrAd(true))return;
                MyFunc myFunc = new MyFunc(context);
                myFunc.start_test(item, null, 0);
            }
        });
        btnReTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                if(btn_start1_ad.showRateDialogOrAd(true))return;
                MyFunc myFunc = new MyFunc(context);
                myFunc.start_test(item, null, 1);
            }
        });
        tvFinish = view.findViewById(R.id.tvFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }


    /**
     * Reveals the hidden content and shows the given score text; rlContent and tvFinish are set in
     * onCreateView, so that must have run first.
     */
    public void showFinishButton(String score) {
        rlContent.setVisibility(View.VISIBLE);
        tvFinish.setText(score);
    }
}
