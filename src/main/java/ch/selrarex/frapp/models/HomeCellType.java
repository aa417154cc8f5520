/*
 * Fixed set of twenty-three cell kinds, plain constants with no fields or methods, named in
 * lowercase as declared.
 */
package ch.selrarex.frapp.models;

public enum HomeCellType {
  news,
  wideboardAd,
  halfpageAd,
  rectangleAd,
  rectangleAdAdTop,
  wideboardCategoryAd,
  halfpageCategoryAd,
  rectangleCategoryAd,
  wideboardCategoryAdNoSport,
  halfpageCategoryAdNoSport,
  rectangleCategoryAdNoSport,
  agenda,
  categoryTitle,
  promo,
  adventCalendar,
  video,
  searchResult,
  immo,
  extraListing,
  job,
  kariyon,
  jobAd,
  podcasts
}
