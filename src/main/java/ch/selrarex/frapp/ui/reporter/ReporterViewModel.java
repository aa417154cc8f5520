/*
 * Holds the state of the reporter flow and sends it to the backend as one multipart form. The step
 * fragments share one activity-scoped instance and read title, location, stories and visuals
 * through LiveData, while setters and add/remove methods change that data. postReporterData reads
 * every attached file fully into memory, builds the form and hands it to ApiServices, then reports
 * the outcome to an IReporterListener. resetDatas builds all holders afresh, both at construction
 * and after a successful post.
 */
package ch.selrarex.frapp.ui.reporter;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.ReporterStory;
import ch.selrarex.frapp.models.entities.ReporterVisual;
import ch.selrarex.frapp.services.ApiServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReporterViewModel extends ViewModel {
    private MutableLiveData<String> mTitle;
    private MutableLiveData<String> mLocation;
    /**
     * Stored as display text in "dd MMMM yyyy HH:mm" and converted to the post format only when
     * the form is sent.
     */
    private MutableLiveData<String> mDate;

    private MutableLiveData<String> mName;
    private MutableLiveData<String> mFirstname;
    private MutableLiveData<String> mEmail;
    private MutableLiveData<String> mPhone;
    private MutableLiveData<String> mIsAnon;

    private MutableLiveData<ArrayList<ReporterVisual>> mVisuals;
    private MutableLiveData<ArrayList<ReporterStory>> mStories;

    public void setDateTime(Calendar calendar) {
        // Uses the device locale, so the month name depends on the language set on the phone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.getDefault());
        mDate.setValue(sdf.format(calendar.getTime()));
    }

    /**
     * Throws IOException when an audio or video file cannot be read, so nothing is sent unless
     * every attachment has been loaded.
     */
    public void postReporterData(IReporterListener listener) throws IOException {
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("firstname", mFirstname.getValue())
                .addFormDataPart("lastname", mName.getValue())
                .addFormDataPart("phone", mPhone.getValue())
                .addFormDataPart("email", mEmail.getValue())
                .addFormDataPart("location", mLocation.getValue())
                .addFormDataPart("anonymous", mIsAnon.getValue())
                .addFormDataPart("locale", AppModel.getInstance().getLang())
                ;

        // When the stored date cannot be parsed, the form is sent without a date part.
        try {
            requestBodyBuilder.addFormDataPart("date", this.getPostFormattedDateString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Add text descriptions and audio recordings
        for(ReporterStory s : mStories.getValue()) {
            if(s.type == ReporterStory.ReporterStoryType.text) {
                requestBodyBuilder.addFormDataPart("description[]", s.content);
            } else if (s.type == ReporterStory.ReporterStoryType.sound) {
                File f = new File(s.path);
                FileInputStream fis = new FileInputStream(f);
                requestBodyBuilder.addFormDataPart("audio[]", "snd.aac",
                        RequestBody.create(
                                readAllBytes(fis),
                                MediaType.parse("audio/aac")
                        )
                );
            }
        }

        for(ReporterVisual v : mVisuals.getValue()) {
            if(v.type == ReporterVisual.ReporterVisualType.image) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Bitmaps are encoded as JPEG at quality 80 before upload.
                v.bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                requestBodyBuilder.addFormDataPart("image[]", "img.png",
                        RequestBody.create(
                                stream.toByteArray(),
                                MediaType.parse("image/*")
                        )
                );
            }
            if(v.type == ReporterVisual.ReporterVisualType.video) {
                File f = new File(v.path);
                FileInputStream fis = new FileInputStream(f);
                requestBodyBuilder.addFormDataPart("video[]", "vid.mp4",
                        RequestBody.create(
                                readAllBytes(fis),
                                MediaType.parse("video/*")
                        )
                );
            }
        }

        // OkHttp calls these callbacks on a background thread, so the listener must switch threads
        // before touching views.
        ApiServices.getInstance().postReporter(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FRAPP_LOG", e.toString());
                listener.onPostError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.v("FRAPP_LOG", "Post reporter success");
                response.close();
                // Only status 200 counts as success; every other status, including other 2xx
                // codes, goes to onPostError.
                if(response.code() == 200) {
                    listener.onPostSuccess();
                } else {
                    listener.onPostError();
                }
            }
        }, requestBodyBuilder.build(), AppModel.getInstance().getLang());

    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks and closes the stream in every case.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int bufLen = 4 * 0x400; // 4KB
        byte[] buf = new byte[bufLen];
        int readLen;
        IOException exception = null;

        try {
            try {
                try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                    while ((readLen = inputStream.read(buf, 0, bufLen)) != -1)
                        outputStream.write(buf, 0, readLen);

                    return outputStream.toByteArray();
                }
            } catch (IOException e) {
                exception = e;
                throw e;
            }
        } finally {
            // When reading failed, a failure while closing is attached as suppressed to the read
            // error, so the original exception is the one that propagates.
            if (exception == null) inputStream.close();
            else try {
                inputStream.close();
            } catch (IOException e) {
                exception.addSuppressed(e);
            }
        }
    }

    /**
     * Receives the upload result on the HTTP callback thread, not on the main thread.
     */
    interface IReporterListener {
        void onPostSuccess();
        void onPostError();
    }

    public void addVisualStory(ReporterVisual visual) {
        // The list is changed in place and then set again, since setting the same reference is
        // what notifies observers.
        mVisuals.getValue().add(visual);
        mVisuals.setValue(mVisuals.getValue());
    }

    public void removeVisualStory(ReporterVisual visual) {
        mVisuals.getValue().remove(visual);
        mVisuals.setValue(mVisuals.getValue());
    }

    public void addStory(ReporterStory story) {
        // Inserts at the front, so the newest story comes first in every view and in the posted
        // form.
        mStories.getValue().add(0, story);
        mStories.setValue(mStories.getValue());
    }

    public void removeStory(ReporterStory story) {
        // Uses ArrayList.remove(Object), which removes the first element equal to the given story.
        mStories.getValue().remove(story);
        mStories.setValue(mStories.getValue());
    }

    public ReporterViewModel() {
        resetDatas();
    }

    public LiveData<String> getTitle() {
        return mTitle;
    }
    public LiveData<String> getLocation() {
        return mLocation;
    }
    public LiveData<String> getDate() {
        return mDate;
    }

    public String getPostFormattedDateString() throws ParseException {
        // Turns the display date into an ISO-8601 timestamp with seconds and a UTC offset for the
        // server.
        return DateConverter.convertDateFormat(mDate.getValue(), "dd MMMM yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");
    }

    /**
     * Creates new LiveData objects rather than clearing values, so observers attached to the
     * previous objects stay on those. Only the lists, location and anonymous flag get starting
     * values; the other holders stay null until set.
     */
    public void resetDatas() {
        mTitle = new MutableLiveData<>();
        mLocation = new MutableLiveData<>();
        mDate = new MutableLiveData<>();

        mName = new MutableLiveData<>();
        mFirstname = new MutableLiveData<>();
        mEmail = new MutableLiveData<>();
        mPhone = new MutableLiveData<>();
        mIsAnon = new MutableLiveData<>();

        mVisuals = new MutableLiveData<>();
        mStories = new MutableLiveData<>();

        mVisuals.setValue(new ArrayList<ReporterVisual>());
        mStories.setValue(new ArrayList<ReporterStory>());

        mLocation.setValue("");
        mIsAnon.setValue("0");
    }

    public void setTitle(String title) {
        mTitle.setValue(title);
    }
    public void setLocation(String location) {
        mLocation.setValue(location);
    }

    public void setName(String n) {
        mName.setValue(n);
    }
    public void setFirstname(String f) {
        mFirstname.setValue(f);
    }
    public void setEmail(String e) {
        mEmail.setValue(e);
    }
    public void setPhone(String p) {
        mPhone.setValue(p);
    }
    public void setIsAnonym(String a) {
        mIsAnon.setValue(a);
    }

    public LiveData<String> getName() {
        return mName;
    }
    public LiveData<String> getFirstname() {
        return mFirstname;
    }
    public LiveData<String> getEmail() {
        return mEmail;
    }
    public LiveData<String> getPhone() {
        return mPhone;
    }

    public LiveData<ArrayList<ReporterVisual>> getVisuals() {
        return mVisuals;
    }

    public LiveData<ArrayList<ReporterStory>> getStories() {
        return mStories;
    }
}
