/*
 * Holds the state of one story's detail screen as LiveData and runs the network calls that fill
 * it. setSelectedNews has to come first, because every fetch and post reads a route, id or type
 * from the selected story and would fail on a null value. Each comment change ends with a fresh
 * fetchCommentaries call: on success for post, answer, like and dislike, and at once for blacklist
 * changes. Observers of getCommentaries therefore see the reloaded list. Most failures only go to
 * the log. A failed comment post and both report outcomes are instead raised as one-shot events,
 * which observers read through the on...Event getters.
 */
package ch.selrarex.frapp.ui.news;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.config.Config;
import ch.selrarex.frapp.helpers.OneTimeEvent;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.Commentary;
import ch.selrarex.frapp.models.entities.ElasticResult;
import ch.selrarex.frapp.models.entities.LiveTickerItem;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.NewsHeaderContent;
import ch.selrarex.frapp.models.parameters.LoginResponse;
import ch.selrarex.frapp.models.parameters.comments.PostAnswerAttributesParameters;
import ch.selrarex.frapp.models.parameters.comments.PostAnswerCommentableDataParameters;
import ch.selrarex.frapp.models.parameters.comments.PostAnswerCommentableParameters;
import ch.selrarex.frapp.models.parameters.comments.PostAnswerDataParameters;
import ch.selrarex.frapp.models.parameters.comments.PostAnswerParameters;
import ch.selrarex.frapp.models.parameters.comments.PostAnswerRelationshipsParameters;
import ch.selrarex.frapp.models.parameters.comments.PostCommentAttributesParameters;
import ch.selrarex.frapp.models.parameters.comments.PostCommentCommentableDataParameters;
import ch.selrarex.frapp.models.parameters.comments.PostCommentCommentableParameters;
import ch.selrarex.frapp.models.parameters.comments.PostCommentDataParameters;
import ch.selrarex.frapp.models.parameters.comments.PostCommentParameters;
import ch.selrarex.frapp.models.parameters.comments.PostCommentRelationshipsParameters;
import ch.selrarex.frapp.models.parameters.comments.PostReportComment;
import ch.selrarex.frapp.models.parameters.elastic.ElasticRelatedQueryParameters;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.services.AuthApiServices;
import ch.selrarex.frapp.services.ElasticApiServices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailViewModel extends ViewModel {

    /**
     * A static copy of the last selected story, shared by every instance and outliving any one
     * ViewModel. setSelectedNews sets it together with mSelectedNews.
     */
    public static News CurrentSelectedNews;

    // News currently selected by the user.
    private MutableLiveData<News> mSelectedNews;
    /**
     * Comments of the selected story; each successful fetch replaces the whole list.
     */
    private MutableLiveData<ArrayList<Commentary>> mCommentaries;

    private MutableLiveData<ArrayList<LiveTickerItem>> mLiveTickeritems;
    private MutableLiveData<ArrayList<NewsHeaderContent>> mHeaderContents;

    /**
     * Raised when posting a comment fails. A new OneTimeEvent instance is set on each failure.
     */
    private MediatorLiveData<OneTimeEvent> completeProfileEvent = new MediatorLiveData<>();
    private MediatorLiveData<OneTimeEvent> reportCommentErrorEvent = new MediatorLiveData<>();
    private MediatorLiveData<OneTimeEvent> reportCommentSuccessEvent = new MediatorLiveData<>();

    private MutableLiveData<ArrayList<ElasticResult>> mRelatedArticles;

    public NewsDetailViewModel() {
        mSelectedNews = new MutableLiveData<>();
        mCommentaries = new MutableLiveData<>();

        mLiveTickeritems = new MutableLiveData<>();
        mHeaderContents = new MutableLiveData<>();

        mRelatedArticles = new MutableLiveData<>();
    }

    /**
     * news must be non-null, since its id is read right away to mark it as read. setValue must be
     * called on the main thread.
     */
    public void setSelectedNews(News news) {
        mSelectedNews.setValue(news);
        CurrentSelectedNews = news;
        AppModel.getInstance().markNewsAsReaded(news.realmGet$id());
    }


    public void fetchCommentaries(){

        ApiResponse<ArrayList<Commentary>> responseCallBack = new ApiResponse<ArrayList<Commentary>>() {

            @Override
            public void onSuccess(ArrayList<Commentary> response) {
                // Uses setValue, not postValue, so this callback has to arrive on the main thread
                // or LiveData throws.
                mCommentaries.setValue(response);
            }

            @Override
            public void onError(Exception ex) {
                // On error the previous list stays in place and observers see no change.
                Log.e("FRAPP_LOG", ex.toString());
            }
        };

        // The route comes from the selected story, so setSelectedNews must have run first.
        AuthApiServices.getInstance().fetchCommentaries(
                responseCallBack,
                mSelectedNews.getValue().realmGet$comments_api_route()
        );
    }

    public void fetchHeaderContent() {

        ApiResponse<ArrayList<NewsHeaderContent>> responseCallBack = new ApiResponse<ArrayList<NewsHeaderContent>>() {

            @Override
            public void onSuccess(ArrayList<NewsHeaderContent> response) {
                mHeaderContents.setValue(response);
            }

            @Override
            public void onError(Exception ex) {
                Log.e("FRAPP_LOG", ex.toString());
            }
        };

        // Header content is requested from the story's detail route in the app's current language.
        ApiServices.getInstance().fetchNewsHeaderContent(
                responseCallBack,
                mSelectedNews.getValue().realmGet$detail_api_route(),
                AppModel.getInstance().getLang()
        );
    }

    public void fetchLiveTicker() {

        // The ticker reply is parsed here by hand rather than through an ApiResponse. Each entry
        // of the "data" array becomes a LiveTickerItem through decodeObject.
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Without a "data" key nothing is published and the previous ticker items
                    // remain.
                    if (response.has("data")) {
                        JSONArray data = response.getJSONArray("data");
                        ArrayList<LiveTickerItem> tickerItems = new ArrayList<>();

                        for (int i = 0; i < data.length(); i++) {
                            LiveTickerItem tickerItem = new LiveTickerItem();
                            tickerItem.decodeObject(data.getJSONObject(i));
                            tickerItems.add(tickerItem);
                        }
                        // Published only after the whole array decodes. A JSONException on any
                        // entry drops the batch, so a three-entry array that fails on its second
                        // entry produces no update at all.
                        mLiveTickeritems.setValue(tickerItems);

                    }

                } catch (JSONException e) {
                    Log.v("FRAPP_LOG", e.toString());
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("FRAPP_LOG", error.toString());
            }
        };

        // fetchNewsDetail is given the live ticker route here, not the detail route.
        ApiServices.getInstance().fetchNewsDetail(
                response,
                error,
                mSelectedNews.getValue().realmGet$liveticker_api_route()
        );
    }

    public void fetchRelatedArticles() {

        ApiResponse<ArrayList<ElasticResult>> responseCallBack = new ApiResponse<ArrayList<ElasticResult>>() {

            @Override
            public void onSuccess(ArrayList<ElasticResult> response) {
                mRelatedArticles.setValue(response);
            }

            @Override
            public void onError(Exception ex) {

                Log.v("FRAPP_LOG", "Search Error");
            }
        };

        ElasticRelatedQueryParameters queryParams = new ElasticRelatedQueryParameters();
        // The story is identified by a prefixed id; for example, id 42 becomes "stories-42".
        queryParams.document_id = "stories-" + mSelectedNews.getValue().realmGet$id();
        // Queries the search/related path under the configured base path, in the app's current
        // language.
        ElasticApiServices.getInstance().searchRelatedArticle(
                responseCallBack,
                Config.FRAPP_API_BASE_PATH + "search/related",
                queryParams,
                AppModel.getInstance().getLang()
        );
    }

    /**
     * Builds a nested payload. data carries type "comments" and the comment body, and
     * relationships.commentable.data points at the selected story's id and type.
     */
    private PostCommentParameters getFormattedPostCommentParameters(String comment) {
        PostCommentParameters postCommentParams = new PostCommentParameters();
        PostCommentDataParameters postCommentDataParams = new PostCommentDataParameters();
        PostCommentAttributesParameters postCommentAttributesParams = new PostCommentAttributesParameters();
        PostCommentRelationshipsParameters postCommentRelationshipsParams = new PostCommentRelationshipsParameters();
        PostCommentCommentableParameters postCommentCommentableParams = new PostCommentCommentableParameters();
        PostCommentCommentableDataParameters postCommentCommentableDataParams = new PostCommentCommentableDataParameters();

        postCommentCommentableDataParams.id = mSelectedNews.getValue().realmGet$id();
        postCommentCommentableDataParams.type = mSelectedNews.getValue().realmGet$type();

        postCommentCommentableParams.data = postCommentCommentableDataParams;

        postCommentRelationshipsParams.commentable = postCommentCommentableParams;

        postCommentAttributesParams.body = comment;

        postCommentDataParams.attributes = postCommentAttributesParams;
        postCommentDataParams.relationships = postCommentRelationshipsParams;
        postCommentDataParams.type = "comments";

        postCommentParams.data = postCommentDataParams;
        return postCommentParams;
    }

    public void postComment(String comment) {

        ApiResponse<Boolean> responseCallBack = new ApiResponse<Boolean>() {

            @Override
            public void onSuccess(Boolean success) {
                // The list is reloaded on success whatever the Boolean value is.
                fetchCommentaries();
            }

            @Override
            public void onError(Exception ex) {
                // Any posting error, whatever its cause, raises the complete-profile event instead
                // of being logged.
                completeProfileEvent.setValue(new OneTimeEvent());
            }
        };
        PostCommentParameters params = getFormattedPostCommentParameters(comment);

        AuthApiServices.getInstance().postComment(
                responseCallBack,
                params
        );
    }

    /**
     * Same shape as the comment payload, plus a parent_id attribute passed in by the caller.
     */
    private PostAnswerParameters getFormattedPostAnswerParameters(String body, String parent_id) {
        PostAnswerParameters postCommentParams = new PostAnswerParameters();
        PostAnswerDataParameters postCommentDataParams = new PostAnswerDataParameters();
        PostAnswerAttributesParameters postCommentAttributesParams = new PostAnswerAttributesParameters();
        PostAnswerRelationshipsParameters postCommentRelationshipsParams = new PostAnswerRelationshipsParameters();
        PostAnswerCommentableParameters postCommentCommentableParams = new PostAnswerCommentableParameters();
        PostAnswerCommentableDataParameters postCommentCommentableDataParams = new PostAnswerCommentableDataParameters();

        postCommentCommentableDataParams.id = mSelectedNews.getValue().realmGet$id();
        postCommentCommentableDataParams.type = mSelectedNews.getValue().realmGet$type();

        postCommentCommentableParams.data = postCommentCommentableDataParams;

        postCommentRelationshipsParams.commentable = postCommentCommentableParams;

        postCommentAttributesParams.body = body;
        postCommentAttributesParams.parent_id = parent_id;

        postCommentDataParams.attributes = postCommentAttributesParams;
        postCommentDataParams.relationships = postCommentRelationshipsParams;
        postCommentDataParams.type = "comments";

        postCommentParams.data = postCommentDataParams;
        return postCommentParams;
    }

    public void postAnswer(String body, String parent_id) {

        ApiResponse<Boolean> responseCallBack = new ApiResponse<Boolean>() {

            @Override
            public void onSuccess(Boolean success) {
                fetchCommentaries();
            }

            @Override
            public void onError(Exception ex) {
                // Unlike postComment, a failed answer is only logged and raises no event.
                Log.e("FRAPP_LOG", ex.toString());
            }
        };
        PostAnswerParameters params = getFormattedPostAnswerParameters(body, parent_id);

        AuthApiServices.getInstance().postAnswer(
                responseCallBack,
                params
        );
    }

    public void likeComment(String comment_id) {

        ApiResponse<Boolean> responseCallBack = new ApiResponse<Boolean>() {

            @Override
            public void onSuccess(Boolean success) {
                // Reloads comments on success so the list reflects the server's state after the
                // like.
                fetchCommentaries();
            }

            @Override
            public void onError(Exception ex) {
                Log.v("FRAPP_LOG", "Like comment error");
            }
        };

        AuthApiServices.getInstance().like(
                responseCallBack,
                comment_id
        );
    }

    public void dislikeComment(String comment_id) {

        ApiResponse<Boolean> responseCallBack = new ApiResponse<Boolean>() {

            @Override
            public void onSuccess(Boolean success) {
                // Reloads comments on success so the list reflects the server's state after the
                // dislike.
                fetchCommentaries();
            }

            @Override
            public void onError(Exception ex) {
                Log.v("FRAPP_LOG", "Dislike comment error");
            }
        };

        AuthApiServices.getInstance().dislike(
                responseCallBack,
                comment_id
        );
    }

    public void reportComment(String descr, String comment_id) {

        LoginResponse loginR = AppModel.getInstance().getCurrentUserLoginResponse();

        PostReportComment postR = new PostReportComment();
        postR.comment_id = comment_id;
        // With no login response, user_id is sent as an empty string instead of the numeric id.
        postR.user_id = loginR != null ? Integer.toString(loginR.user_id) : "";
        postR.description = descr;

        ApiResponse<Boolean> responseCallBack = new ApiResponse<Boolean>() {

            @Override
            public void onSuccess(Boolean success) {
                // Success and failure each raise their own event, so the screen can react to
                // either outcome separately.
                reportCommentSuccessEvent.setValue(new OneTimeEvent());
            }

            @Override
            public void onError(Exception ex) {
                reportCommentErrorEvent.setValue(new OneTimeEvent());
            }
        };

        ApiServices.getInstance().postReportComment(
                responseCallBack,
                postR
        );
    }

    /**
     * Records the user in AppModel and reloads comments immediately, without waiting on any result
     * of the change.
     */
    public void blackListUser(int user_id) {
        AppModel.getInstance().addUserToBlacklist(user_id);
        fetchCommentaries();
    }

    /**
     * Mirrors blackListUser: removes the user in AppModel, then reloads comments.
     */
    public void unblackListUser(int user_id) {
        AppModel.getInstance().removeUserToBlacklist(user_id);
        fetchCommentaries();
    }

    /**
     * Getters expose the fields as read-only LiveData, so only this class can set their values.
     */
    public LiveData<News> getSelectedNews() {

        return mSelectedNews;
    }

    public LiveData<ArrayList<Commentary>> getCommentaries() {

        return mCommentaries;
    }

    public LiveData<ArrayList<LiveTickerItem>> getLiveTickerItems() {

        return mLiveTickeritems;
    }

    public LiveData<ArrayList<NewsHeaderContent>> getHeaderContents() {

        return mHeaderContents;
    }

    public LiveData<ArrayList<ElasticResult>> getRelatedArticles() {

        return mRelatedArticles;
    }

    /**
     * Each occurrence arrives to observers as a new OneTimeEvent.
     */
    public LiveData<OneTimeEvent> onRequestCompleteProfileEvent() {
        return completeProfileEvent;
    }

    public LiveData<OneTimeEvent> onReportCommentSuccessEvent() {
        return reportCommentSuccessEvent;
    }

    public LiveData<OneTimeEvent> onReportCommentErrorEvent() {
        return reportCommentErrorEvent;
    }
}
