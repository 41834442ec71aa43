/*
 * Shows the end-of-test result: the HTML text in item.keyword, styled by whether item.intNum1 is
 * zero. Quit closes the whole host activity, while resume only dismisses the dialog. item must be
 * set before the dialog is created.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import fragment.AbsTabFragment;

import others.MyFunc;

public class TestFinishDialogFragment extends AbsTabFragment {

    private Button btnQuit, btnResume;
    private ImageView flare;
    private TextView tv_moreInfo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View myLayout = View.inflate(getActivity(), R.layout.dialog_result, null);
        settupToolBar(myLayout);

        flare = (ImageView) myLayout.findViewById(R.id.flare);
        tv_moreInfo = (TextView) myLayout.findViewById(R.id.tv_moreInfo);
        btnQuit = (Button) myLayout.findViewById(R.id.btnQuit);
        btnResume = (Button) myLayout.findViewById(R.id.btnResume);

        // Zero dims the flare to half opacity; any other value starts its drawable when it is
        // Animatable and turns the info text white on the circle background.
        if (item.intNum1 == 0) {
            flare.setAlpha(0.5f);
        } else {
            Drawable mDrawable = flare.getDrawable();
            if (mDrawable instanceof Animatable) {
                ((Animatable) mDrawable).start();
            }
            tv_moreInfo.setBackgroundResource(R.drawable.circle_cd);
            tv_moreInfo.setTextColor(Color.WHITE);
        }
        builder.setView(myLayout);
        tv_moreInfo.setText(MyFunc.fromHtml(item.keyword));


        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity ends the test screen, not just this dialog.
                getActivity().finish();
            }
        });
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }


}
