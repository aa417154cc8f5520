/*
 * Holds one search term in a field named search_term.
 */
package ch.selrarex.frapp.models.parameters.elastic;

public class ElasticQueryParameters {
    public String search_term;
}
