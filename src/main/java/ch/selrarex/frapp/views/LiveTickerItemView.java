/*
 * setContent finds the views, formats the creation time, wraps the body HTML in a page with the
 * news CSS and a resize script, and loads that page. It then installs a client that runs the
 * script once the page has finished and routes every tapped link. itemId and lastItemUpdate are
 * public and are not set by any method of this class.
 */
package ch.selrarex.frapp.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.HTMLHelper;
import ch.selrarex.frapp.models.entities.LiveTickerItem;
import ch.selrarex.frapp.ui.news.ILiveRadioInterface;

import java.text.ParseException;

/**
 * Shows one ticker entry: title, time and HTML body in a WebView. Radio links go to
 * liveRadioInterface; every other link opens outside the app, if an installed app handles it.
 */
public class LiveTickerItemView extends ConstraintLayout {

    public String itemId;
    /**
     * Kept as a field so the link handler can reach it later, when a link is tapped after
     * setContent has returned.
     */
    public String lastItemUpdate;
    private ILiveRadioInterface liveRadioInterface;

    public LiveTickerItemView(Context context) {
        super(context);
        initView();
    }
    public LiveTickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.live_ticker_item, this);
    }

    public void setContent(LiveTickerItem item, ILiveRadioInterface liveRadioInterface) {
        TextView timeTV = findViewById(R.id.ticker_time_tv);
        TextView titleTV = findViewById(R.id.ticker_title_tv);
        WebView webView = findViewById(R.id.ticker_content_webview);

        titleTV.setText(item.title);
        this.liveRadioInterface = liveRadioInterface;

        try {
            // An ISO timestamp with an offset is shown as hours:minutes only. If parsing fails,
            // the time view keeps whatever text it already had.
            timeTV.setText(DateConverter.convertDateFormat(item.created_at, "yyyy-MM-dd'T'HH:mm:ssXXX", "HH:mm"));
        } catch (ParseException e) {}

        String content = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1\">" + HTMLHelper.getNewsCSS() + "</head><body>";
        content += item.body;
        // For every element carrying data-ratio, the attribute is evaluated as an expression and
        // inverted to set the height. "16/9" gives 1/1.777… = 0.5625, so an element 320 px wide
        // becomes 180 px tall.
        content += "<script>function resizeRatio(){ var matches = document.querySelectorAll('*[data-ratio]'); for (var i = 0; i < matches.length; ++i) { var obj = matches[i]; var aspectratio = 1/eval(obj.getAttribute('data-ratio')); obj.style.height = (obj.offsetWidth * aspectratio) + 'px'; } }</script>";
        content += "</body></html>";

        WebSettings myWebSettings = webView.getSettings();
        // JavaScript must be on for the inline script and for the later javascript: call.
        myWebSettings.setJavaScriptEnabled(true);
        myWebSettings.setAllowContentAccess(true);

        // The fixed base URL lets relative links and images in the body resolve against the portal
        // site.
        webView.loadDataWithBaseURL("https://www.portal.example", content, "text/html;charset=UTF-8", "utf-8", null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, java.lang.String url) {
                // Runs only after the page has finished loading, so offsetWidth reflects the
                // laid-out width when the heights are computed.
                webView.loadUrl("javascript:resizeRatio()");
            }

            public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request){
                Log.v("FRAPP_LOG", request.getUrl().toString());
                String path = request.getUrl().toString();
                if (path.contains("portal.example/radio/") || path.contains("portal.example/radio/")) {
                    // A link ending in "/radio/abc" splits into two parts, and "abc" becomes the
                    // id. A link with nothing after "/radio/" yields one part, because split drops
                    // trailing empty strings; a link with a second "/radio/" yields three parts.
                    // Both of those cases are ignored.
                    String[] pathArray = path.split("/radio/");
                    if (pathArray.length == 2) {
                        String id = pathArray[1];
                        Log.v("FRAPP_LOG", "start live radio : " + id);
                        LiveTickerItemView.this.liveRadioInterface.onLiveRadioRequired(id);
                    }
                } else {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    try {
                        getContext().startActivity(webIntent);
                    } catch (ActivityNotFoundException e) {
                        // A link no installed app handles (a mail or phone link, say) opens
                        // nothing.
                    }
                }
                // Returning true for every link keeps the WebView itself from ever navigating away
                // from the ticker body.
                return true;
            }
        });
    }
}
