package ch.selrarex.frapp.ui.news;

import android.view.View;

/**
 * Receives a report's reason text together with the reported comment's id.
 */
interface IReportCommentInterface {
    void onReportCommentPosted(View v, String content, String commentId);
}
