/*
 * A dialog for writing a new comment or a reply. The title comes from the arguments set in
 * newInstance, the keyboard opens on the text field, and a counter tracks the typed length. On
 * send, text longer than one character goes to the listener, as a reply when parentId is set and
 * as a comment otherwise, and then the dialog closes. onResume sizes the window to a fixed share
 * of the screen.
 */
package ch.selrarex.frapp.ui.news;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ch.selrarex.frapp.R;

public class FragmentPostCommentary extends DialogFragment {

    private EditText mEditText;
    /**
     * When set, the text is posted as an answer to the comment with this id; left null, it becomes
     * a new top-level comment.
     */
    public String parentId;
    /**
     * Must be set through setPostCommentListener before the send button is tapped, or the click
     * throws.
     */
    private IPostCommentInterface mPostCommentListener;

    public FragmentPostCommentary() { }

    /**
     * The title travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static FragmentPostCommentary newInstance(String title) {
        FragmentPostCommentary frag = new FragmentPostCommentary();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    public void setPostCommentListener(IPostCommentInterface postCommentListener) {
        mPostCommentListener = postCommentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commentary_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditText = view.findViewById(R.id.post_comment_et);
        final TextView commentCountTV = view.findViewById(R.id.comment_edit_count_tv);
        final Button validateBTN = view.findViewById(R.id.send_post_comment_btn);

        // Fetch arguments from bundle and set title
        String title = getArguments().getString("title", "Enter Name");
        // "Enter Name" is used only when the arguments carry no "title".
        getDialog().setTitle(title);
        // Show soft keyboard automatically and request focus to field
        mEditText.requestFocus();
        // Asks for the soft keyboard to be shown when the dialog window appears, so the user can
        // type at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after typing 12 characters the label reads "12/400".
                commentCountTV.setText(mEditText.getText().length() + "/400");
            }
        });

        validateBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two characters; empty or one-character text does nothing and
                // keeps the dialog open.
                if (mEditText.getText().toString().length() > 1) {
                    if (parentId != null) {
                        mPostCommentListener.onAnswerPosted(v, mEditText.getText().toString(), parentId);
                    } else {
                        mPostCommentListener.onCommentPosted(v, mEditText.getText().toString());
                    }
                    // Dismisses only after the listener has been called, so the listener receives
                    // the text first.
                    dismiss();
                }
            }
        });
        // Make modal background disappear
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        // Fit modal window size to screen
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Example: on a 1080 by 1920 display the window becomes 928 by 960 pixels, as the casts
        // drop the fractions.
        int width = (int) (size.x * 0.86);
        int height = (int) (size.y * 0.5);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        // The layout is set before super.onResume runs.
        super.onResume();
    }
}
