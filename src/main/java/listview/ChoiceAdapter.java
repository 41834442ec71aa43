/*
 * A list adapter over a list of MChoice, where each row is a ChoiceAdapterView. That view also
 * receives the shared question, the owning QuestionDetailFragment, the item and the row position.
 * Counts and lookups read straight from the list passed in, with no copy made here, so changes to
 * that list appear on the next refresh.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import entity_display.MChoice;
import entity_display.MQuestion;

import fragment.detail_fragment.QuestionDetailFragment;

import java.util.List;

import json.Item;

public class ChoiceAdapter extends BaseAdapter {

    private Context context;
    private List<MChoice> list;
    private MQuestion question;
    private QuestionDetailFragment questionDetailFragment;
    private Item item;

    public ChoiceAdapter(Context context, List<MChoice> list, MQuestion question, QuestionDetailFragment questionDetailFragment, Item item) {
        this.context = context;
        this.list = list;
        this.question = question;
        this.questionDetailFragment = questionDetailFragment;
        this.item = item;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused, so each row reflects
        // its choice's current state.
        return new ChoiceAdapterView(context, list.get(position), question, questionDetailFragment, position, item);
    }
}
