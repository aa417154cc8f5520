/*
 * Plain holder for a promotion booklet: an id and type, plus a nested attributes object with
 * display fields and an array of PromoItem vouchers.
 */
package ch.selrarex.frapp.models.entities;

@SuppressWarnings("unused")
public class PromoBooklet {

    public String id;
    public String type;
    public PromoBookletAttributes attributes;

    @SuppressWarnings("unused")
    public class PromoBookletAttributes {

        public String show_more_cover;
        public String show_more_url;
        public String logo;
        public String name;
        public PromoItem[] vouchers;
    }
}
