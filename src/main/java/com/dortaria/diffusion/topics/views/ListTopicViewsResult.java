/*
 * Wraps a list of topic views, with equality and hash delegated to the list. Under List equality,
 * two results are equal when their lists hold equal views in the same order.
 */
package com.dortaria.diffusion.topics.views;

import com.dortaria.diffusion.client.features.control.topics.views.TopicView;

import java.util.List;

/**
 * The topic views the server holds.
 */
public final class ListTopicViewsResult {

    private final List<TopicView> views;

    public ListTopicViewsResult(List<TopicView> views) {
        this.views = views;
    }

    public List<TopicView> getViews() {
        return views;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode call the list directly, so views must not be null.
        return o instanceof ListTopicViewsResult && views.equals(((ListTopicViewsResult) o).views);
    }

    @Override
    public int hashCode() {
        return views.hashCode();
    }

    @Override
    public String toString() {
        return "ListTopicViewsResult" + views;
    }
}
