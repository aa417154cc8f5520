/*
 * Callbacks a news list raises toward its host: taps on news and search results, promo and
 * external links, closing, opening the full agenda, sharing a real-estate item or listing a
 * real-estate group, and fullscreen video. The list passes the tapped data, and the host decides
 * what to open.
 */
package ch.selrarex.frapp.ui.news;

import android.view.View;

import ch.selrarex.frapp.models.entities.ElasticResult;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.Video;

interface INewsListClickListener {
    void searchItemViewClicked(View v, ElasticResult searchResult);
    void itemViewClicked(View v, News news);
    void promoItemClicked(String promoUrl);
    void externalURLClicked(String url);
    void closeClicked();
    void viewallAgendaClicked();
    void shareImmoItem(Immo immo, String url);
    void immoSeeAllTouched(View v, String immoGroup);
    void requestVideoFullscreen(Video video);
}
