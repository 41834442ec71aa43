/*
 * Collects a name, an email and a comment and checks them in order. When all pass, it starts a
 * feedback upload, thanks the user and closes the activity.
 */
package fragment.single_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dropbox.core.v2.files.FileMetadata;
import com.worldnews.newslib.R;

import fragment.AbsTabFragment;

import others.DropboxClientFactory;
import others.UploadFileTask;

public class FeedbackFragment extends AbsTabFragment {

    private EditText etName, etEmail, etComment;
    private Button btnSend;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        etName = (EditText) rootView.findViewById(R.id.etName);
        etEmail = (EditText) rootView.findViewById(R.id.etEmail);
        etComment = (EditText) rootView.findViewById(R.id.etComment);
        btnSend = (Button) rootView.findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing old errors first means only the field that fails on this tap shows a
                // message.
                etName.setError(null);
                etEmail.setError(null);
                etComment.setError(null);

                final Animation animShake = AnimationUtils.loadAnimation(context, R.anim.shake);

                // Checking stops at the first failure. That field gets the shake animation, an
                // error and focus, and later fields are not checked on that tap.
                if(etName.getText().toString().equals("")){
                    etName.startAnimation(animShake);
                    etName.setError("Name cannot be blank");
                    etName.requestFocus();
                }else if(etEmail.getText().toString().equals("")) {
                    etEmail.startAnimation(animShake);
                    etEmail.setError("Email cannot be blank");
                    etEmail.requestFocus();
                }else if(etComment.getText().toString().equals("")){
                    etComment.startAnimation(animShake);
                    etComment.setError("Comment cannot be blank");
                    etComment.requestFocus();
                }else if(etComment.getText().toString().length() < 32){
                    etComment.startAnimation(animShake);
                    etComment.setError("Comment must be at least 32 characters");
                    etComment.requestFocus();
                }else{
                    getActivity().supportInvalidateOptionsMenu();

                    // The payload is the three fields in brackets, comment first:
                    // [comment][name][email]. Both callbacks are empty, so the toast and finish
                    // below run as soon as the task starts, whatever the upload result.
                    new UploadFileTask(context, DropboxClientFactory.getClient(), new UploadFileTask.Callback() {
                        @Override
                        public void onUploadComplete(FileMetadata result) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    }, UploadFileTask.UPLOAD_FEEDBACK,null,"[" + etComment.getText().toString() + "][" + etName.getText().toString() + "][" + etEmail.getText().toString() + "]").execute();

                    Toast.makeText(context,"Thank you for your feedback!",Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }

            }
        });

        return rootView;
    }

}
