/*
 * Shows a clickable MathView that holds a fixed sample string. The fragment has no text to read
 * aloud, so readContent returns false.
 */
package fragment.detail_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.worldnews.newslib.R;

import ui.MathView;

public class MathDetailFragment extends AbsDetailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_math, container, false);

        MathView mathView=(MathView)view.findViewById(R.id.mathView);
        mathView.setClickable(true);
        mathView.setText("abc$a+bbc$");

        return view;
    }

    @Override
    boolean readContent() {
        return false;
    }

}
