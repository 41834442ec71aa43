package fragment.detail_fragment;

/**
 * Detail screen whose content is not read from the item.
 */
public class VideoDetailFragment extends AbsDetailFragment {
    @Override
    boolean readContent() {
        return false;
    }
}
