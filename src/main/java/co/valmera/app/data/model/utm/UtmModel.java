/*
 * Bundles six string values, source, medium, campaign, term, content and anid, fixed at
 * construction since there are no setters.
 */
package co.valmera.app.data.model.utm;

public class UtmModel {
    private String source;
    private String medium;
    private String campaign;
    private String term;
    private String content;
    private String anid;

    /**
     * Arguments are stored in the given order without checks, so swapping two at a call site
     * silently mislabels them; nulls are kept as null.
     */
    public UtmModel(String source, String medium, String campaign, String term, String content, String anid) {
        this.source = source;
        this.medium = medium;
        this.campaign = campaign;
        this.term = term;
        this.content = content;
        this.anid = anid;
    }

    public String getSource() {
        return source;
    }

    public String getMedium() {
        return medium;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getTerm() {
        return term;
    }

    public String getContent() {
        return content;
    }

    public String getAnid() {
        return anid;
    }
}
