package com.dortaria.diffusion.statistics.metriccollectors;

/**
 * A metric collector for the topics selected by a topic selector, optionally grouped by topic type.
 */
public final class TopicMetricCollector extends AbstractMetricCollector {

    // the topic selector indicating the topics to be processed
    private final String topicSelector;

    // true to group by topic type
    private final boolean groupByTopicType;

    public TopicMetricCollector(String name,
        boolean exportToPrometheus,
        String topicSelector,
        boolean groupByTopicType) {
        super(name, exportToPrometheus);
        // topicSelector must be non-null, because both equals and hashCode dereference it.
        this.topicSelector = topicSelector;
        this.groupByTopicType = groupByTopicType;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TopicMetricCollector)) {
            return false;
        }
        TopicMetricCollector otherSc = (TopicMetricCollector)other;
        // This compares every field that hashCode uses, so keep the two in step when adding
        // fields. It never matches a SessionMetricCollector, even one with the same base fields.
        return super.equalFields(otherSc)
            &&
            this.topicSelector.equals(otherSc.topicSelector)
            &&
            this.groupByTopicType == otherSc.groupByTopicType;
    }

    public String getTopicSelector() {
        return topicSelector;
    }

    @Override
    public int hashCode() {
        // Fields are folded in as hash * 31 + next, in the same order that equals compares them.
        return (super.hashCode() * 31 + topicSelector.hashCode()) * 31 + Boolean.hashCode(groupByTopicType);
    }

    public boolean isGroupByTopicType() {
        return groupByTopicType;
    }

    @Override
    public String toString() {
        return super.toString() +
            ", topicSelector=" + topicSelector +
            ", groupByTopicType=" + groupByTopicType;
    }
}
