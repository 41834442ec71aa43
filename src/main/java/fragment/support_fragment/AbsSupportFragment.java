/*
 * Base fragment that, in onCreate, stores the hosting activity as context and opens that context's
 * default shared preferences; item is public and is not assigned here.
 */
package fragment.support_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import json.Item;

public class AbsSupportFragment extends Fragment {

    protected Context context;
    public Item module = null;
    public SharedPreferences preferences;
    public Item item;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Subclass views read preferences, so they rely on onCreate having run first.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
