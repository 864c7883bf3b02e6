/*
 * Pairs a topic path with the range query parameters to run against it; equality and the hash code
 * depend on both, and toString renders the request as a query expression.
 */
package com.dortaria.diffusion.timeseries.query;

/**
 * A range query request: the query parameters and the path of the topic to query.
 */
public final class RangeQueryRequest {

    private final String topicPath;

    private final RangeQueryParameters parameters;


    public RangeQueryRequest(String topicPath, RangeQueryParameters parameters) {
        this.topicPath = topicPath;
        this.parameters = parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof RangeQueryRequest)) {
            return false;
        }

        RangeQueryRequest request = (RangeQueryRequest) o;

        return topicPath.equals(request.topicPath)
               && parameters.equals(request.parameters);
    }

    public RangeQueryParameters getParameters() {
        return parameters;
    }

    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public int hashCode() {
        return parameters.hashCode() * 31 + topicPath.hashCode();
    }

    @Override
    public String toString() {
        // Appends the selection to the parameters' own text; a default query limited to 5 on topic
        // a/b reads rangeQuery().limit(5).selectFrom("a/b").
        return parameters.toString()
               + ".selectFrom(\"" + topicPath + "\")";
    }
}
