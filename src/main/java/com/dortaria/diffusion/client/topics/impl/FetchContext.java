package com.dortaria.diffusion.client.topics.impl;

import com.dortaria.diffusion.command.commands.fetch.FetchQuery;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResult;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.datatype.impl.TopicTypeToDataType;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;

/**
 * Encapsulates the context required for the requests and results of
 * {@link com.dortaria.diffusion.command.commands.fetch.FetchQuery}.
 *
 */
public final class FetchContext {

    /**
     * Immutable holder shared by every FetchRequestImpl derived from one initial request. Each
     * builder call passes the same context along.
     */
    private final ServiceReference<FetchQuery, FetchQueryResult> service;
    private final TopicSelectorParser selectorParser;

    private final TopicTypeToDataType topicTypeToDataType;

    /**
     * Serves as the default result size for a new request, and also as the ceiling that
     * maximumResultSize() clamps to.
     */
    private final int maximumMessageSize;

    /**
     * Constructor.
     *
     * @param service {@link ServiceReference}
     * @param selectorParser {@link TopicSelectorParser}
     * @param topicTypeToDataType {@link TopicTypeToDataType}
     * @param maximumMessageSize the maximum message size
     */
    public FetchContext(
        ServiceReference<FetchQuery, FetchQueryResult> service,
        TopicSelectorParser selectorParser,
        TopicTypeToDataType topicTypeToDataType,
        int maximumMessageSize) {

        this.service = service;
        this.selectorParser = selectorParser;
        this.topicTypeToDataType = topicTypeToDataType;
        this.maximumMessageSize = maximumMessageSize;
    }

    /**
     * Package-private accessors. They are used only within this package, by the fetch request and
     * result classes.
     */
    int getMaximumMessageSize() {
        return maximumMessageSize;
    }

    /**
     * Obtain the selector parser.
     *
     * @return {@link TopicSelectorParser}
     */
    TopicSelectorParser selectorParser() {
        return selectorParser;
    }

    /**
     * Accesses the service for sending the fetch query.
     *
     * @return {@link ServiceReference} for fetch query.
     */
    ServiceReference<FetchQuery, FetchQueryResult> service() {
        return service;
    }

    /**
     * Accesses the data types associated with each topic type.
     *
     * @return {@link TopicTypeToDataType}
     */
    TopicTypeToDataType topicTypeToDataType() {
        return topicTypeToDataType;
    }
}
