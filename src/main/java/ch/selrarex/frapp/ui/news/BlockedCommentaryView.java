/*
 * A LinearLayout that inflates the blocked-comment layout into itself and shows a comment's author
 * nickname and publication date. Both constructors run initView, so rootView is set before
 * hideSeparator or setContent is called.
 */
package ch.selrarex.frapp.ui.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.Commentary;

import java.text.ParseException;

public class BlockedCommentaryView extends LinearLayout {

    ViewGroup rootView;

    public BlockedCommentaryView(Context context) {
        super(context);
        initView();
    }

    public BlockedCommentaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With this view as root, inflate attaches the layout to it and returns this view, so the
        // lookups below search the inflated children.
        rootView = (ViewGroup) inflate(getContext(), R.layout.blocked_commentary_item, this);
    }

    public void hideSeparator(){
        // INVISIBLE hides the separator but keeps its space in the layout, unlike GONE.
        rootView.findViewById(R.id.comment_separator).setVisibility(View.INVISIBLE);
    }

    public void setContent(Commentary commentary) {
        TextView nickNameTV = rootView.findViewById(R.id.commentary_nickname_tv);
        TextView dateTV = rootView.findViewById(R.id.commentary_date_tv);
        TextView contentTV = rootView.findViewById(R.id.blocked_commentary_content_tv);

        nickNameTV.setText(commentary.user);
        try {
            // Reparses the ISO-8601 timestamp with zone offset into day, full month name, year and
            // 24-hour time; an unparsable date leaves the field empty.
            dateTV.setText(DateConverter.convertDateFormat(commentary.publicationDate, "yyyy-MM-dd'T'HH:mm:ssXXX", "dd MMMM yyyy HH:mm"));
        } catch (ParseException e) {
            dateTV.setText("");
        }
    }
}
