package com.dortaria.diffusion.client.features.control.topics.views;

import com.dortaria.diffusion.client.session.Feature;

import java.util.List;

import java8.util.concurrent.CompletableFuture;

/**
 * Creates, lists and removes the server's topic views.
 */
public interface TopicViews extends Feature {

    /**
     * @param name the view's name; a view of the same name is replaced
     * @param specification the view's specification
     * @return completes with the view
     */
    CompletableFuture<TopicView> createTopicView(String name, String specification);

    /**
     * @return completes with the views
     */
    CompletableFuture<List<TopicView>> listTopicViews();

    /**
     * @param name a view's name
     * @return completes when the view is removed, or if there was none
     */
    CompletableFuture<?> removeTopicView(String name);
}
