/*
 * A LinearLayout that renders a top-level comment: author, body, vote counts, formatted date and
 * active thumb icons for the reader's own votes. Both constructors inflate the comment layout into
 * this view, and hideSeparator can hide the dividing line, for example on the last row.
 */
package ch.selrarex.frapp.ui.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.Commentary;

import java.text.ParseException;

public class CommentaryView extends LinearLayout {

    ViewGroup rootView;

    public CommentaryView(Context context) {
        super(context);
        initView();
    }

    public CommentaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With this view as root, inflate attaches the layout and returns this view, which all
        // later findViewById calls search.
        rootView = (ViewGroup) inflate(getContext(), R.layout.commentary_item, this);
    }

    public void hideSeparator(){
        // INVISIBLE hides the line but keeps its height, so rows stay evenly spaced.
        rootView.findViewById(R.id.comment_separator).setVisibility(View.INVISIBLE);
    }

    public void setContent(Commentary commentary) {
        TextView nickNameTV = rootView.findViewById(R.id.commentary_nickname_tv);
        TextView dateTV = rootView.findViewById(R.id.commentary_date_tv);
        TextView contentTV = rootView.findViewById(R.id.commentary_content_tv);
        TextView likeTV = rootView.findViewById(R.id.like_count_tv);
        TextView dislikeTV = rootView.findViewById(R.id.dislike_count_tv);
        ImageButton likeBTN = rootView.findViewById(R.id.comment_like_btn);
        ImageButton dislikeBTN = rootView.findViewById(R.id.comment_dislike_btn);

        nickNameTV.setText(commentary.user);
        contentTV.setText(commentary.body);
        likeTV.setText(Integer.toString(commentary.like));
        // Integer.toString is needed because setText with an int would look up a string resource.
        dislikeTV.setText(Integer.toString(commentary.dislike));
        try {
            // Converts the ISO-8601 timestamp with offset into day, month name, year and 24-hour
            // time; on a parse failure the date is blanked.
            dateTV.setText(DateConverter.convertDateFormat(commentary.publicationDate, "yyyy-MM-dd'T'HH:mm:ssXXX", "dd MMMM yyyy HH:mm"));
        } catch (ParseException e) {
            dateTV.setText("");
        }
        // Only the active icons are set; a false flag keeps the layout's default, and both flags
        // are checked on their own.
        if (commentary.has_liked) {
            likeBTN.setImageResource(R.drawable.ic_thumb_up_active);
        }
        if (commentary.has_disliked) {
            dislikeBTN.setImageResource(R.drawable.ic_thumb_down_active);
        }
    }
}
