package ch.selrarex.frapp.ui.news;

import android.view.View;

/**
 * Receives text from FragmentPostCommentary: new comments, or replies with the parent comment's
 * id.
 */
interface IPostCommentInterface {
    void onCommentPosted(View v, String content);
    void onAnswerPosted(View v, String content, String parentId);
}
