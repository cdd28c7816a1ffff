// Stand-in for the Freshchat support-chat SDK: which FAQs to show.
package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FaqOptions {
    public enum FilterType { CATEGORY, ARTICLE }

    private boolean contactUsOnAppBar = true;
    private boolean contactUsOnFaqScreens = true;
    private boolean contactUsOnFaqNotHelpful = true;
    private final List<String> tags = new ArrayList<>();
    private String filteredViewTitle;
    private FilterType filterType;

    public FaqOptions showContactUsOnAppBar(boolean show) {
        contactUsOnAppBar = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        contactUsOnFaqScreens = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        contactUsOnFaqNotHelpful = show;
        return this;
    }

    public FaqOptions filterByTags(Collection<String> tags, String filteredViewTitle, FilterType type) {
        this.tags.addAll(tags);
        this.filteredViewTitle = filteredViewTitle;
        this.filterType = type;
        return this;
    }
}
