/*
 * Shows one header media image full screen in a zoomable view with its legend and credit below it.
 * The media arrives as a serialized NewsHeaderContent under "zoomable_media"; Glide downloads it
 * as a bitmap and fills both views once it is ready. Without that argument the fragment shows only
 * the empty layout.
 */
package ch.selrarex.frapp.ui.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.NewsHeaderContent;
import ch.selrarex.frapp.views.ZoomableImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class MediaModalFragment extends Fragment {

    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_zoomable_image, container, false);

        // Guards against missing arguments or key, so opening without media shows an empty screen
        // instead of throwing.
        if (getArguments() != null && getArguments().containsKey("zoomable_media")) {
            final NewsHeaderContent media = (NewsHeaderContent) getArguments().getSerializable("zoomable_media");
            final ZoomableImageView zoomableImageView = root.findViewById(R.id.zoomable_image_view);
            final TextView legendTv = root.findViewById(R.id.zoomable_image_tv);
            // Memory and disk caching are both off, so the image is downloaded again each time the
            // modal opens.
            Glide.with(this)
                    .asBitmap()
                    .load(media.url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            zoomableImageView.setImageBitmap(resource);
                            // Legend and credit are only set once the image is ready, so the text
                            // appears together with the picture; a null legend or credit prints as
                            // "null".
                            legendTv.setText(media.legend + "\n" + media.credit);
                        }
                    });

        }

        // Returned even if no media was given or the image has not loaded yet.
        return root;
    }


}
