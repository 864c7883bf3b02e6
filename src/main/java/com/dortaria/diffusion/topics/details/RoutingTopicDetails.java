package com.dortaria.diffusion.topics.details;

/**
 * Details of a routing topic.
 * 
 */
@Deprecated
public interface RoutingTopicDetails extends TopicDetails {

    /**
     * The attributes of a routing topic.
     * 
     */
    public static interface Attributes extends TopicDetails.Attributes {

        /**
         * @return the name of the handler
         */
        public String getHandler();
    }
}
