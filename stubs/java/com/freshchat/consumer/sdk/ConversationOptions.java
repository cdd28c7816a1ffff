// Stand-in for the Freshchat support-chat SDK: which conversations to show.
package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversationOptions {
    private final List<String> tags = new ArrayList<>();
    private String filteredViewTitle;

    public ConversationOptions filterByTags(Collection<String> tags, String filteredViewTitle) {
        this.tags.addAll(tags);
        this.filteredViewTitle = filteredViewTitle;
        return this;
    }
}
