/*
 * Builds its whole view in code as one centred text label, without a layout resource.
 */
package fragment.single_fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fragment.AbsTabFragment;

/**
 * Placeholder tab: shows the item's title until a real tab replaces it.
 */
public class WelcomeFragment extends AbsTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvWelcome = new TextView(context);
        tvWelcome.setGravity(Gravity.CENTER);
        // setTextSize with one argument uses scaled pixels, so 20 follows the user's font size.
        tvWelcome.setTextSize(20);
        // Without an item the label stays blank instead of failing.
        if (item != null) {
            tvWelcome.setText(item.title);
        }
        return tvWelcome;
    }
}
