package com.dortaria.diffusion.topics.details;

/**
 * Details of a slave topic.
 * 
 */
@Deprecated
public interface SlaveTopicDetails extends TopicDetails {

    /**
     * The attributes of a slave topic.
     * 
     */
    public static interface Attributes extends TopicDetails.Attributes {

        /**
         * @return the path of the master topic
         */
        public String getMasterTopic();
    }
}
