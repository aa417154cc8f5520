/*
 * Renders one search result as a compact card. It shows the topic and headline, a description
 * taken from the HTML highlight or else the lead, a reformatted publish date, and a cover loaded
 * with Glide. The play button is always hidden.
 */
package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.ElasticResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;

public class HomeSearchListItem extends ConstraintLayout {

    /**
     * Assigned by initView before inflating, because initSmallLayout reads every displayed value
     * from it.
     */
    public ElasticResult news;

    public HomeSearchListItem(Context context) {
        super(context);
    }

    public HomeSearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(ElasticResult news) {
        this.news = news;

        initSmallLayout();
    }


    private void initSmallLayout() {
        inflate(getContext(), R.layout.home_search_list_item, this);

        TextView categoryTV = findViewById(R.id.standard_topic_tv);
        categoryTV.setText(news.topic);

        ImageView playBtn = findViewById(R.id.home_cell_play_btn);
        // Search results never show the play button, whatever the media type.
        playBtn.setVisibility(GONE);

        TextView titleTV = findViewById(R.id.standard_title_tv);
        titleTV.setText(news.headline);

        TextView descriptionTV = findViewById(R.id.standard_description_tv);

        // The highlight is parsed as HTML so markup in it renders styled. API 24 and later use the
        // overload with flags; older versions use the single-argument form.
        if(news.highlight != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionTV.setText(Html.fromHtml(news.highlight, Html.FROM_HTML_MODE_COMPACT));
            }else {
                descriptionTV.setText(Html.fromHtml(news.highlight));
            }
        }else {
            descriptionTV.setText(news.lead);
        }

        TextView dateTV = findViewById(R.id.search_date_tv);

        try {
            // The input pattern expects ISO-8601 with an offset such as +01:00 or Z. The output
            // gives day, full month name, year, a bar and 24-hour time. If parsing fails, the date
            // view keeps whatever text the layout gave it.
            String date = DateConverter.convertDateFormat(news.published_date,"yyyy-MM-dd'T'HH:mm:ssXXX","dd MMMM yyyy | HH:mm");
            dateTV.setText(date);
        } catch (ParseException e) {
        }

        ImageView imageView = findViewById(R.id.home_list_iv);

        Glide.with(getContext())
                .load(news.cover)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }
}
