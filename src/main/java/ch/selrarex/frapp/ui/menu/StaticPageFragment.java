/*
 * Shows a static page's HTML body in a WebView, wrapped in a fixed dark page template, and clears
 * the action bar logo each time the fragment resumes. The page must arrive as a serialized
 * argument under "static_page".
 */
package ch.selrarex.frapp.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.StaticPage;

public class StaticPageFragment extends Fragment {

    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_static_page, container, false);
        Bundle bundle = this.getArguments();
        // Callers must set arguments that hold a StaticPage under "static_page"; with no arguments
        // the bundle is null and this line throws.
        StaticPage staticPage = (StaticPage) bundle.getSerializable("static_page");
        WebView webview = root.findViewById(R.id.static_page_content_webview);
        // The body is inserted as-is between the fixed head markup and the closing tags, so it
        // must already be HTML. The style block loads Roboto Slab fonts from the app assets, uses
        // light text on a near-black background and blue links without underline.
        webview.loadDataWithBaseURL(null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1\"><style type=\"text/css\">@font-face {font-family: RobotoSlab;src: url(\"file:///android_asset/fonts/RobotoSlab-Regular.ttf\")} @font-face {font-family: RobotoSlabBold;src: url(\"file:///android_asset/fonts/RobotoSlab-Bold.ttf\")} body{font-family: RobotoSlab;color: #ffffff; background-color: #0F0F0F;} h1, h2, h3, h4, h5 {font-family: RobotoSlabBold; font-size: 1.15em;} body { margin: 0; padding: 0; font-size:14px;line-height:22px;} a { color:#00A6E0; text-decoration: none;} </style></head><body>"
                + staticPage.realmGet$body() + "</body></html>", "text/html;charset=UTF-8", "utf-8", null);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    /**
     * The cast requires the hosting activity to be MainActivity.
     */
    private void setupToolbar() {
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }

}
