/*
 * Shows a leaderboard for one test, read once from the Firebase path
 * highscore/<end_name>/<keyword>, with the current user's local result merged in. After the stored
 * entries are sorted, the user's result goes before the first entry with fewer correct answers and
 * replaces any older entry of the same user. The result is then written back under the user's id.
 * Entries from position twelve onward have their nodes removed from the database, and every shown
 * row gets a 1-based rank.
 */
package fragment.list_fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.Test_QuestionHandler;

import entity_display.MHighScore;

import fragment.AbsTabFragment;

import java.util.ArrayList;
import java.util.Collections;

import listview.HighScoreAdapter;

import others.MyFunc;

import ui.SmoothProgressBar;

public class HighScoreFragment extends AbsTabFragment {

    private ListView lv_highscore;
    private SmoothProgressBar pb;
    private ArrayList<MHighScore> m_Objects;
    private HighScoreAdapter lvAdapter_highscore;
    private DatabaseReference myRef;
    /**
     * User ids whose nodes are removed from the database at the end of onDataChange.
     */
    private ArrayList<String> m_Delete = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    public HighScoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_highscore, container, false);


        lv_highscore = (ListView) v.findViewById(R.id.list_highscore);
        m_Objects = new ArrayList<>();
        lvAdapter_highscore = new HighScoreAdapter(context, m_Objects);
        lv_highscore.setAdapter(lvAdapter_highscore);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh only hides the spinner; the scores are read once.
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    swipeRefreshLayout.setRefreshing(false);
                }
        );

        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());

        myRef = FirebaseDatabase.getInstance().getReference("highscore/" + MyGlobal.end_name + "/" + item.keyword);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        MHighScore h = new MHighScore();
                        // The Firebase client returns whole numbers as Long, hence the casts; a
                        // missing child gives null.
                        h.wrong = (Long) postSnapshot.child("wrong").getValue();
                        h.correct = (Long) postSnapshot.child("correct").getValue();
                        h.name = (String) postSnapshot.child("name").getValue();
                        h.userID = (String) postSnapshot.child("userID").getValue();
                        m_Objects.add(h);
                    }
                }

                Collections.sort(m_Objects);
                MHighScore it = new MHighScore();
                // The user's own score comes from the local answer records, not from the server.
                it.wrong = new Test_QuestionHandler(context).getNumberWrong();
                it.correct = new Test_QuestionHandler(context).getNumberCorrect();
                it.userID = MyGlobal.user_id;
                it.name = MyGlobal.user_name;
                Log.d("debug", it.toString());

                // find where the current score goes, the user's old entry, and entries past the limit
                int position_add = -1;
                int position_delete = -1;
                int position_set = -1;
                for (MHighScore h : m_Objects) {
                    position_add++;
                    // position_set becomes the first index whose entry has fewer correct answers
                    // than the user, position_delete the index of the user's stored entry, and
                    // every index from 12 up is queued for deletion.
                    if (position_set == -1 && it.correct > h.correct) {
                        position_set = position_add;
                    }
                    if (h.userID.equals(MyGlobal.user_id)) {
                        position_delete = position_add;
                    }
                    if (position_add >= 12) {
                        m_Delete.add(h.userID);
                    }
                }
                // The user had an entry but now ranks below every stored one: the old entry is
                // dropped, and the branch below may re-add the new result at the end.
                if (position_delete != -1 && position_set == -1) {
                    m_Objects.remove(position_delete);
                }
                if (position_set != -1) {
                    if (position_delete != -1) {
                        m_Objects.remove(position_delete);
                        // Removing the old entry first shifts later rows up one, so a slot after
                        // it moves back by one: with set 5 and delete 2, the user lands at index
                        // 4.
                        if (position_set <= position_delete) {
                            m_Objects.add(position_set, it);
                        } else {
                            m_Objects.add(position_set - 1, it);
                        }
                    } else if (position_delete == -1) {
                        m_Objects.add(position_set, it);
                    }

                    // The user's own id may have been queued above; one occurrence is taken off so
                    // the entry just written is not deleted.
                    m_Delete.remove(it.userID);
                    myRef.child(it.userID).setValue(it);
                } else if (m_Objects.size() < 12) {
                    m_Objects.add(it);
                    myRef.child(it.userID).setValue(it);
                }

                // Rows from index 12 on are queued for deletion but stay in this list, so they are
                // still shown and ranked this time.
                for (int i = 12; i < m_Objects.size(); i++) {
                    m_Delete.add(m_Objects.get(i).userID);
                }

                int rank = 0;
                for (MHighScore h : m_Objects) {
                    rank++;
                    h.rank = rank;
                }
                for (String s : m_Delete) {
                    myRef.child(s).removeValue();
                }

                {
                    lvAdapter_highscore.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read the list stays empty and a short error toast appears.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, R.string.collection_error, Toast.LENGTH_SHORT).show();
            }
        });

        return v;
    }
}
