/*
 * Shows one game's score: team names, two scores and two logos fetched with Glide. setContent
 * looks the views up again on each call, so it can be called repeatedly on the same view.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.LiveScore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class LiveScoreView extends LinearLayout {
    public LiveScoreView(Context context) {
        super(context);
        initView();
    }

    public LiveScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.live_score_view, this);
    }

    public void setContent(LiveScore score) {
        TextView teamATextView = findViewById(R.id.score_team_a_tv);
        TextView teamBTextView = findViewById(R.id.score_team_b_tv);
        TextView scoreATextView = findViewById(R.id.score_team_a_score_tv);
        TextView scoreBTextView = findViewById(R.id.score_team_b_score_tv);
        ImageView logoA = findViewById(R.id.score_team_a_logo_iv);
        ImageView logoB = findViewById(R.id.score_team_b_logo_iv);

        // The home team always goes on the A side and the away team on the B side.
        teamATextView.setText(score.realmGet$home_team());
        teamBTextView.setText(score.realmGet$away_team());
        // The scores arrive as strings. The literal text "null" shows as "-", and any other text
        // shows as given. The getters must return non-null strings, since equals is called on the
        // result.
        scoreATextView.setText(!score.realmGet$home_score().equals("null") ? score.realmGet$home_score() : "-");
        scoreBTextView.setText(!score.realmGet$away_score().equals("null") ? score.realmGet$away_score() :  "-");

        // The team's short name plus ".png" is appended to a fixed image folder; a short name
        // "HCD" loads HCD.png.
        String logoAURL = "https://portal.example/images/hockey_logos/" + score.realmGet$home_team_shortname() + ".png";
        String logoBURL = "https://portal.example/images/hockey_logos/" + score.realmGet$away_team_shortname() + ".png";
        Glide
                .with(getContext())
                .load(logoAURL)
                .apply(new RequestOptions().centerInside())
                .into(logoA);
        Glide
                .with(getContext())
                .load(logoBURL)
                .apply(new RequestOptions().centerInside())
                .into(logoB);

        int status = score.realmGet$status();
        // Only these four status codes clear the score backgrounds. Nothing here restores them, so
        // a view reused for another game keeps the transparent background.
        if (status == 5 || status == 9 || status == 11 || status == 21) {
            scoreATextView.setBackgroundColor(Color.TRANSPARENT);
            scoreBTextView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
