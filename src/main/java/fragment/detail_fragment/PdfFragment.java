/*
 * Tab fragment with no members of its own; all behaviour comes from AbsTabFragment.
 */
package fragment.detail_fragment;

import fragment.AbsTabFragment;

public class PdfFragment extends AbsTabFragment {

}
