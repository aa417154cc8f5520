/*
 * Holder for a booklet: id, type, a self link, and attributes with a name, lang, share text and an
 * array of Immo items.
 */
package ch.selrarex.frapp.models.entities;

public class ImmoBooklet {
    public ImmoBookletLinks links;
    public String id;
    public String type;
    public ImmoBookletAttributes attributes;

    public class ImmoBookletAttributes {
        public String name;
        public String lang;
        public String share_text;
        public Immo[] items;
    }

    public class ImmoBookletLinks {
        public String self;
    }
}
