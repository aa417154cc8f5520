package ch.selrarex.frapp.ui.news;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Lets an HTML5 video of the article body go full screen: the video view that the WebView hands
 * over is laid over the whole window of the hosting Activity, with the system bars hidden, and
 * taken away again when the page leaves full screen.
 */
public class ChromeClientFullScreen extends WebChromeClient {

    private final Context context;
    private View customView;
    private CustomViewCallback customViewCallback;
    private int originalSystemUiVisibility;

    public ChromeClientFullScreen(Context context) {
        this.context = context;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one video can be full screen; a second request is refused at once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        customView = view;
        customViewCallback = callback;
        originalSystemUiVisibility = decorView.getSystemUiVisibility();
        decorView.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.removeView(customView);
        decorView.setSystemUiVisibility(originalSystemUiVisibility);
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
