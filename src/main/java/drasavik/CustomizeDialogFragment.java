package drasavik;

import androidx.fragment.app.DialogFragment;

/**
 * Empty DialogFragment subclass with no behaviour of its own.
 */
public class CustomizeDialogFragment extends DialogFragment {
}
