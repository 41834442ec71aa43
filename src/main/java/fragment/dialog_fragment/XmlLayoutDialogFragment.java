/*
 * Builds an AlertDialog from the layout whose resource ID is in item.intNum1. It sets up the
 * toolbar, puts item.title into tvTitle when that view exists, and shows item.keyword as HTML when
 * it is non-null.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import fragment.AbsTabFragment;

import others.MyFunc;

public class XmlLayoutDialogFragment extends AbsTabFragment {

    public XmlLayoutDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View rootView = View.inflate(getActivity(), item.intNum1, null);

        settupToolBar(rootView);

        TextView textView = (TextView) rootView.findViewById(R.id.tvTitle);
        // Not every layout has tvTitle, so a missing one is skipped.
        if (textView != null) {
            textView.setText(item.title);
        }

        builder.setView(rootView);

        // tv_moreInfo is not null-checked, so any layout used with a non-null keyword must contain
        // it.
        if (item.keyword != null) {
            TextView tvMoreInfo = (TextView) rootView.findViewById(R.id.tv_moreInfo);
            tvMoreInfo.setText(MyFunc.fromHtml(item.keyword));
        }

        return builder.create();
    }

}
