/*
 * A dialog for reporting a comment with a written reason. The caller sets originalComment, shown
 * above the field, and commentId before the view is created; the keyboard opens on the field and a
 * counter tracks the typed length. On validation, text longer than one character goes to the
 * listener with the comment id and the dialog closes. onResume sizes the window to a fixed share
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

public class FragmentReportCommentary extends DialogFragment {

    private EditText mEditText;
    /**
     * Both must be assigned before the dialog's view is created: originalComment is shown when the
     * view is set up, and commentId is passed to the listener on send.
     */
    public String originalComment, commentId;
    /**
     * Must be set through setReportCommentListener before validation, or the click throws.
     */
    private IReportCommentInterface mReportCommentListener;

    public FragmentReportCommentary() { }

    /**
     * Stores the title in the arguments bundle, which survives recreation of the fragment.
     */
    public static FragmentReportCommentary newInstance(String title) {
        FragmentReportCommentary frag = new FragmentReportCommentary();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    public void setReportCommentListener(IReportCommentInterface reportCommentListener) {
        mReportCommentListener = reportCommentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_comment_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditText = view.findViewById(R.id.report_comment_et);
        final TextView originalCommentTv = getView().findViewById(R.id.comment_to_report);
        final TextView commentCountTV = view.findViewById(R.id.report_comment_edit_count_tv);
        final Button validateBTN = view.findViewById(R.id.validate_report_comment_btn);

        originalCommentTv.setText(originalComment);
        // Show soft keyboard automatically and request focus to field
        mEditText.requestFocus();
        // Requests the soft keyboard as soon as the dialog window shows.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after 25 typed characters the label reads "25/400".
                commentCountTV.setText(mEditText.getText().length() + "/400");
            }
        });

        validateBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reasons of fewer than two characters are ignored and the dialog stays open.
                if (mEditText.getText().toString().length() > 1) {
                    mReportCommentListener.onReportCommentPosted(v, mEditText.getText().toString(), commentId);
                    // Closes only after the listener has received the report.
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
        // Example: a 1080 by 1920 display gives a 928 by 960 window, fractions dropped by the int
        // casts.
        int width = (int) (size.x * 0.86);
        int height = (int) (size.y * 0.5);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}
