package com.dortaria.diffusion.client.features.control.topics.views;

import java.util.Set;

/**
 * A topic view of the server: a named rule that maps source topics to reference topics.
 */
public interface TopicView {

    /**
     * @return the view's name
     */
    String getName();

    /**
     * @return the view's specification, in the topic view language
     */
    String getSpecification();

    /**
     * @return the security roles the view was made with
     */
    Set<String> getRoles();
}
