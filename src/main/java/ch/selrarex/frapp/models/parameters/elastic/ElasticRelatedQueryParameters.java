/*
 * Holds one document id in a field named document_id.
 */
package ch.selrarex.frapp.models.parameters.elastic;

public class ElasticRelatedQueryParameters {
    public String document_id;
}
