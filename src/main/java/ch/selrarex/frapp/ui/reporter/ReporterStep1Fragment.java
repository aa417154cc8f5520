/*
 * Second reporter screen: it shows the title and location entered earlier and lets the user add
 * pictures and videos, kept as ReporterVisual items in the shared activity-scoped
 * ReporterViewModel. The photo button opens a SandriosCamera activity and the gallery button opens
 * an image picker. Both return through onActivityResult, which turns the result into a bitmap and
 * adds it to the view model. The grid observes the view model's list and rebuilds its adapter on
 * each change, closing a tile removes that visual, and the validate button moves on to the next
 * step.
 */
package ch.selrarex.frapp.ui.reporter;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.ReporterVisual;

import com.sandrios.sandriosCamera.internal.SandriosCamera;
import com.sandrios.sandriosCamera.internal.ui.camera.Camera1Activity;
import com.sandrios.sandriosCamera.internal.ui.camera2.Camera2Activity;
import com.sandrios.sandriosCamera.internal.ui.model.Media;
import com.sandrios.sandriosCamera.internal.utils.CameraHelper;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

import java.io.IOException;
import java.util.ArrayList;

public class ReporterStep1Fragment extends Fragment {

    private View root;
    private ReporterViewModel viewModel;
    private GridView resultGridView;
    private ReporterStep1GridAdapter gridadapter;

    /**
     * Request codes compared in onActivityResult to tell camera results from gallery results.
     */
    public static int CAMERA_REQUEST_CODE = 95655;
    public static int GALLERY_REQUEST_CODE = 95666;

    private static final int CAPTURE_MEDIA = 368;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(getActivity()).get(ReporterViewModel.class);
        root = inflater.inflate(R.layout.fragment_reporter_step_1, container, false);
        setupBindings();
        return root;
    }

    private void launchCamera() {

        // The options set on the builder are repeated below as intent extras for the camera
        // activity that is started directly.
        SandriosCamera.with().
                setShowPicker(false).
                setVideoFileSize(20).
                setMediaAction(102).
                enableImageCropping(true);

        // Without any camera nothing happens and no message is shown; Camera2Activity is chosen
        // when the Camera2 API is available, otherwise Camera1Activity.
        if (CameraHelper.hasCamera(getContext())) {
            Intent intent;

            if (CameraHelper.hasCamera2(getContext())) {
                intent = new Intent(getContext(), Camera2Activity.class);
            } else {
                intent = new Intent(getContext(), Camera1Activity.class);
            }

            intent.putExtra("com.sandrios.sandriosCamera.show_picker", false);
            intent.putExtra("com.sandrios.sandriosCamera.media_action", 102);
            intent.putExtra("com.sandrios.sandriosCamera.enable_crop", true);
            intent.putExtra("com.sandrios.sandriosCamera.auto_record", false);
            // The result returns to this fragment's onActivityResult under CAMERA_REQUEST_CODE.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    private void setupBindings() {
        ImageButton pickImageButton = root.findViewById(R.id.lr_pick_image_button);
        ImageButton pickVideoButton = root.findViewById(R.id.lr_pick_video_button);
        Button step1ValidateButton = root.findViewById(R.id.lr_step1_validate_button);
        TextView titleTextView = root.findViewById(R.id.step1_title_tv);
        TextView locationTextView = root.findViewById(R.id.step1_location_tv);
        resultGridView = root.findViewById(R.id.lr_step1_result_grid_view);

        // Reads the current values once instead of observing them, so it relies on the intro
        // screen having set both before navigating here.
        titleTextView.setText(viewModel.getTitle().getValue());
        locationTextView.setText(viewModel.getLocation().getValue());


        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        pickVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only gallery picking is enabled, with no compression, camera or cropping; the
                // chosen file path comes back in the result intent.
                Intent galleryIntent = new Intent(getContext(), ImageSelectActivity.class);
                galleryIntent.putExtra("flag_compress", false);
                galleryIntent.putExtra("flag_camera", false);
                galleryIntent.putExtra("flag_gallery", true);
                galleryIntent.putExtra("flag_crop", false);
                startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
            }
        });

        step1ValidateButton.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                Navigation.findNavController(v).navigate(R.id.action_navigation_lr_1_to_lr_2, bundle);
        });

        // Each emission builds a new adapter over the emitted list, so the grid always wraps the
        // view model's current list; recap mode is off, so tiles keep their close buttons.
        viewModel.getVisuals().observe(getViewLifecycleOwner(), new Observer<ArrayList<ReporterVisual>>() {
            @Override
            public void onChanged(ArrayList<ReporterVisual> visuals) {
                gridadapter = new ReporterStep1GridAdapter(getContext(), visuals, new ReporterStep1GridAdapter.ReporterStep1GridListener() {
                    @Override
                    public void onClose(ReporterVisual visual) {
                        viewModel.removeVisualStory(visual);
                        // Refreshes the grid from the list the adapter wraps after the visual is
                        // removed.
                        gridadapter.notifyDataSetChanged();
                    }

                }, false);
                resultGridView.setAdapter(gridadapter);
            }
        });
    }

    private Boolean checkCameraPermission() {
        try {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } catch (
                Exception e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("FRAPP_LOG", "Image activity result : " + requestCode);

            // Only a successful camera result carrying a Media object is used; the instanceof test
            // also rejects a missing extra.
            if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
                if (data != null && data.getSerializableExtra(SandriosCamera.MEDIA) instanceof Media) {
                    Media media = (Media) data.getSerializableExtra(SandriosCamera.MEDIA);
                    Log.v("FRAPP_LOG", "" + media.getPath());
                    Log.v("FRAPP_LOG", "" + media.getType());

                    // Media type 1 is a video, 0 an image
                    switch (media.getType()) {
                        case 1:
                            // For a video both the path and a preview frame are kept; the frame is
                            // what the grid shows under its play icon.
                            Bitmap bitmap = extractImageFromVideo(media.getPath());
                            ReporterVisual videoVisual = new ReporterVisual();
                            videoVisual.path = media.getPath();
                            videoVisual.type = ReporterVisual.ReporterVisualType.video;
                            videoVisual.bmp = bitmap;
                            viewModel.addVisualStory(videoVisual);
                            break;
                        case 0:
                            // EXIF orientation becomes a rotation: ROTATE_90 gives a 90 degree
                            // matrix, so a photo stored as 4000x3000 comes out 3000x4000 and
                            // upright; any other value leaves the identity matrix.
                            Matrix matrix = new Matrix();
                            int orientation = getBitmapOrientation(media.getPath());
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    matrix.postRotate(90);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrix.postRotate(180);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    matrix.postRotate(270);
                                    break;
                            }
                            Bitmap b = BitmapFactory.decodeFile(media.getPath());
                            ReporterVisual imageVisual = new ReporterVisual();
                            imageVisual.type = ReporterVisual.ReporterVisualType.image;
                            // createBitmap applies the matrix to the whole decoded image with
                            // filtering; image visuals keep only the bitmap, not the path.
                            imageVisual.bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                            viewModel.addVisualStory(imageVisual);
                            break;
                    }
                }
            }
            // Gallery picks are used as decoded, with no orientation correction and no stored
            // path.
            if(requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK){
                String path = data.getStringExtra("result_file_path");
                Bitmap b = BitmapFactory.decodeFile(path);
                ReporterVisual visual = new ReporterVisual();
                visual.type = ReporterVisual.ReporterVisualType.image;
                visual.bmp = b;
                viewModel.addVisualStory(visual);
            }
            // Runs after every result, including a cancelled capture or pick.
            gridadapter.notifyDataSetChanged();
    }

    private Bitmap extractImageFromVideo(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        // getFrameAtTime takes microseconds, so 1000 asks for a frame near the 1 ms mark, not one
        // second in.
        Bitmap b = mmr.getFrameAtTime(1000);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns 0 when the file cannot be read, which matches none of the rotate cases, so the image
     * stays unrotated; a file without the tag gives ORIENTATION_NORMAL.
     */
    private int getBitmapOrientation(String path) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }
}
