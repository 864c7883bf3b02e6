package com.dortaria.diffusion.timeseries.query;

import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.java7.Java7;

import java.util.Date;

import java8.util.Objects;

/**
 * Describes parameters for a range query.
 * <P>
 * The query is described by its {@link QueryType query type}, a <I>view range</I>, an <I>edit range</I> and a
 * {@link #getLimit() limit}.
 * <P>
 * Instances are immutable; the {@code with...} methods return updated copies.
 */
public final class RangeQueryParameters {

    /**
     * Must stay declared before DEFAULT_RANGE and DEFAULT_RANGE_QUERY. Static fields initialise in
     * textual order, and Point.atStart() returns this field while those defaults are being built.
     * The value 0 is never printed for ABSOLUTE_START, but equals still compares it.
     */
    private static final Point START_POINT = new Point(0, Point.Type.ABSOLUTE_START);

    /**
     * The default range.
     */
    static final Range DEFAULT_RANGE =
        new Range(Point.atStart(),
                  Point.offset(0));

    /**
     * The default range query parameters.
     */
    public static final RangeQueryParameters DEFAULT_RANGE_QUERY =
        new RangeQueryParameters(QueryType.VALUES,
                                 DEFAULT_RANGE,
                                 DEFAULT_RANGE,
                                 Long.MAX_VALUE);

    /**
     * The type of query requested.
     */
    private final QueryType queryType;

    /**
     * The view range.
     */
    private final Range viewRange;

    /**
     * The edit range.
     */
    private final Range editRange;

    /**
     * The result limit.
     */
    private final long limit;


    /**
     * Performs no checks; only withLimit and the Point factories validate. equals, hashCode and
     * toString dereference every field, so none of them may be null.
     */
    RangeQueryParameters(QueryType queryType, Range viewRange, Range editRange, long limit) {
        this.queryType = queryType;
        this.viewRange = viewRange;
        this.editRange = editRange;
        this.limit = limit;
    }

    /**
     * Zero is accepted and only negatives are rejected. The nested Point factories call this too.
     */
    private static long requireNonNegative(String name, long value) {
        if (value < 0L)
            throw new IllegalArgumentException(name + " is negative: " + value);
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RangeQueryParameters))
            return false;

        RangeQueryParameters parameters = (RangeQueryParameters) o;

        // Compares the same four fields that hashCode combines; keep the two methods in step.
        return limit == parameters.limit
               && queryType.equals(parameters.queryType)
               && viewRange.equals(parameters.viewRange)
               && editRange.equals(parameters.editRange);
    }

    /**
     * Get the edit range (see {@link #editRange}).
     *
     * @return the edit range
     */
    public Range getEditRange() {
        return editRange;
    }

    /**
     * Get the result limit.
     *
     * @return the limit
     */
    public long getLimit() {
        return limit;
    }

    /**
     * Get the type of query requested.
     *
     * @return the type of query requested
     */
    public QueryType getQueryType() {
        return queryType;
    }

    /**
     * Get the view range (see {@link #viewRange}).
     *
     * @return the view range
     */
    public Range getViewRange() {
        return viewRange;
    }

    @Override
    public int hashCode() {
        // The fields are mixed in a different order than equals lists them. That is harmless as
        // long as both methods use the same set of fields.
        int hash = viewRange.hashCode();

        hash = hash * 31 + editRange.hashCode();
        hash = hash * 31 + Java7.longHashCode(limit);
        hash = hash * 31 + queryType.hashCode();

        return hash;
    }

    /**
     * Determine whether the query is historic, that is, whether it is not a values query or has a non-default
     * edit range.
     *
     * @return true if the query is historic
     */
    public boolean isHistoricQuery() {
        // Any edit query counts as historic. A VALUES query counts only when its edit range
        // differs from DEFAULT_RANGE; the default query gives false.
        return queryType != QueryType.VALUES
               || !editRange.equals(DEFAULT_RANGE);
    }

    /**
     * Produce a textual representation of the query parameters (without the {@code selectFrom} call).
     *
     * @return a readable string
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(256);

        builder.append("rangeQuery()");

        // VALUES is the default, so ".forValues()" is never written.
        if (queryType != QueryType.VALUES)
            builder.append(queryType.primaryOperator);

        // Default parts are omitted, so DEFAULT_RANGE_QUERY prints just "rangeQuery()".
        if (!viewRange.equals(DEFAULT_RANGE_QUERY.viewRange))
            builder.append(viewRange);

        // ALL_EDITS with the default edit range prints only ".forEdits()". LATEST_EDITS always
        // adds ".latestEdits()", giving "rangeQuery().forEdits().latestEdits()". A VALUES query
        // with a non-default edit range writes ".editRange()" followed by the range.
        if (!editRange.equals(DEFAULT_RANGE_QUERY.editRange)) {
            builder.append(queryType.editRangeOperator);
            builder.append(editRange);
        } else if (queryType == QueryType.LATEST_EDITS)
            builder.append(QueryType.LATEST_EDITS.editRangeOperator);

        // The default limit is Long.MAX_VALUE and is omitted; withLimit(10) adds ".limit(10)".
        if (limit != DEFAULT_RANGE_QUERY.limit) {
            builder.append(".limit(");
            builder.append(limit);
            builder.append(')');
        }

        return builder.toString();
    }

    /**
     * Create an updated query specification with a different edit range.
     * <P>
     * This is shorthand for:
     * <PRE>
     * <CODE>queryParameterObject = new RangeQueryParameters(queryParameterObject.getQueryType(),
     *                                   queryParameterObject.getViewRange(),
     *                                   newEditRange,
     *                                   queryParameterObject.getLimit());</CODE>
     * </PRE>
     *
     * @param newEditRange the new edit range
     * @return the new range query parameters object
     */
    public RangeQueryParameters withEditRange(Range newEditRange) {
        return new RangeQueryParameters(queryType,
                                        viewRange,
                                        newEditRange,
                                        limit);
    }

    /**
     * Create an updated query specification with a different limit.
     * <P>
     * This is shorthand for:
     * <PRE>
     * <CODE>queryParameterObject = new RangeQueryParameters(queryParameterObject.getQueryType(),
     *                                   queryParameterObject.getViewRange(),
     *                                   queryParameterObject.getEditRange(),
     *                                   newLimit);</CODE>
     * </PRE>
     *
     * @param newLimit the new limit
     * @return the new range query parameters object
     */
    public RangeQueryParameters withLimit(long newLimit) {
        // This is the only with-method that validates its argument. 0 is allowed, and the error
        // message names it "count".
        return new RangeQueryParameters(queryType, viewRange, editRange, requireNonNegative("count", newLimit));
    }

    /**
     * Create an updated query specification with a different query type.
     * <P>
     * This is shorthand for:
     * <PRE>
     * <CODE>queryParameterObject = new RangeQueryParameters(newQueryType,
     *                                   queryParameterObject.getViewRange(),
     *                                   queryParameterObject.getEditRange(),
     *                                   queryParameterObject.getLimit());</CODE>
     * </PRE>
     *
     * @param newQueryType the new query type
     * @return the new range query parameters object
     */
    public RangeQueryParameters withQueryType(QueryType newQueryType) {
        return new RangeQueryParameters(newQueryType,
                                        viewRange,
                                        editRange,
                                        limit);
    }

    /**
     * Create an updated query specification with a different view range.
     * <P>
     * This is shorthand for:
     * <PRE>
     * <CODE>queryParameterObject = new RangeQueryParameters(queryParameterObject.getQueryType(),
     *                                   newViewRange,
     *                                   queryParameterObject.getEditRange(),
     *                                   queryParameterObject.getLimit());</CODE>
     * </PRE>
     *
     * @param newViewRange the new view range
     * @return the new range query parameters object
     */
    public RangeQueryParameters withViewRange(Range newViewRange) {
        return new RangeQueryParameters(queryType,
                                        newViewRange,
                                        editRange,
                                        limit);
    }

    /**
     * Defines what sort of query is requested.
     */
    public enum QueryType {

        /**
         * Query for values, producing a value event stream.
         */
        VALUES(".forValues()",
               ".editRange()",
               TimeSeries.QueryResult.StreamStructure.VALUE_EVENT_STREAM),
        /**
         * Query for all edits, producing an edit event stream.
         */
        ALL_EDITS(".forEdits()",
                  ".allEdits()",
                  TimeSeries.QueryResult.StreamStructure.EDIT_EVENT_STREAM),
        /**
         * Query for the latest edits, producing an edit event stream.
         */
        LATEST_EDITS(".forEdits()",
                     ".latestEdits()",
                     TimeSeries.QueryResult.StreamStructure.EDIT_EVENT_STREAM)
        ;


        /**
         * ALL_EDITS and LATEST_EDITS share ".forEdits()", so toString tells them apart only
         * through editRangeOperator.
         */
        private final String primaryOperator;

        private final String editRangeOperator;

        /**
         * What kind of event stream is returned in a query result.
         */
        private final TimeSeries.QueryResult.StreamStructure streamStructure;


        QueryType(String primaryOperator,
                  String editRangeOperator,
                  TimeSeries.QueryResult.StreamStructure streamStructure) {

            this.primaryOperator = primaryOperator;
            this.editRangeOperator = editRangeOperator;
            this.streamStructure = streamStructure;
        }

        /**
         * ALL_EDITS and LATEST_EDITS both map to EDIT_EVENT_STREAM.
         */
        TimeSeries.QueryResult.StreamStructure streamStructure() {
            return streamStructure;
        }
    }

    /**
     * Represents a point in a time series event stream.
     * <P>
     * Query range endpoints are specified as points. A point has a {@link Type type} and a value.
     * Only points whose type has an anchor operator are {@link #isAbsolute() absolute} and may be used as a range
     * anchor.
     */
    public static final class Point {

        private final long value;

        private final Type type;


        /**
         * Performs no validation. The factories below reject negative values, and the serialiser
         * checks Type.validate before calling this.
         */
        Point(long value, Type type) {
            this.value = value;
            this.type = type;
        }

        /**
         * Stored as epoch milliseconds. Because ABSOLUTE_TIME accepts any value, dates before 1970
         * give negative values.
         */
        static Point at(Date date) {
            return new Point(Objects.requireNonNull(date, "date is null").getTime(), Type.ABSOLUTE_TIME);
        }

        static Point at(long sequence) {
            return new Point(requireNonNegative("sequence", sequence), Type.ABSOLUTE_SEQUENCE);
        }

        /**
         * Returns the shared instance; equality is by value and type, so identity is never relied
         * on.
         */
        static Point atStart() {
            return START_POINT;
        }

        static Point next(long count) {
            return new Point(requireNonNegative("count", count), Type.NEXT_COUNT);
        }

        static Point nextMillis(long timeSpan) {
            return new Point(requireNonNegative("timeSpan", timeSpan), Type.NEXT_TIME);
        }

        static Point offset(long count) {
            return new Point(requireNonNegative("count", count), Type.OFFSET_SEQUENCE);
        }

        static Point offsetMillis(long timeSpan) {
            return new Point(requireNonNegative("timeSpan", timeSpan), Type.OFFSET_TIME);
        }

        static Point previous(long count) {
            return new Point(requireNonNegative("count", count), Type.PREVIOUS_COUNT);
        }

        static Point previousMillis(long timeSpan) {
            return new Point(requireNonNegative("timeSpan", timeSpan), Type.PREVIOUS_TIME);
        }

        /**
         * The result has the form ".op(value suffix)". For example, offsetMillis(500) as a span
         * gives ".untilLast(500 ms)", and the start anchor gives ".fromStart()".
         */
        private String toOperatorDescription(String operator) {
            StringBuilder builder = new StringBuilder();

            builder.append('.');
            builder.append(operator);
            builder.append('(');

            if (type != Type.ABSOLUTE_START) {
                builder.append(value);
                builder.append(type.unitsSuffix);
            }

            builder.append(')');

            return builder.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof Point))
                return false;

            Point point = (Point) o;

            return value == point.value
                   && type.equals(point.type);
        }

        /**
         * Get the type of value (see {@link #value}).
         *
         * @return the type of value (see {@link #value})
         */
        public Type getType() {
            return type;
        }

        /**
         * Get the value (see {@link #value}).
         *
         * @return the value (see {@link #value})
         */
        public long getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + Java7.longHashCode(value);
        }

        /**
         * Determine whether the point is absolute, that is, whether it may be used as a range anchor.
         *
         * @return true if the point is absolute
         */
        public boolean isAbsolute() {
            // Points with an ABSOLUTE or OFFSET type have an anchor operator. NEXT and PREVIOUS
            // types are span-only.
            return type.anchorOperator != null;
        }

        /**
         * Intended for points where isAbsolute() holds; other types have a null anchorOperator.
         */
        String toAnchorDescription() {
            return toOperatorDescription(type.anchorOperator);
        }

        String toSpanDescription() {
            return toOperatorDescription(type.spanOperator);
        }

        @Override
        public String toString() {
            // A diagnostic form such as "OFFSET_TIME 500", unlike the operator form used by
            // Range.toString.
            return type.toString() + ' ' + value;
        }

        /**
         * Defines the kind of point.
         * @see Point
         */
        public enum Type {

            /**
             * Used for {@code fromStart()} and {@code toStart()}.
             */
            ABSOLUTE_START("fromStart", "toStart", "") {

                // Any value passes, because the value is never printed. Only value 0 equals
                // START_POINT and the default range, though.
                @Override
                boolean validate(long value) {
                    return true;
                }
            },
            /**
             * Used for {@code from(<I>n</I>)} and {@code to(<I>n</I>)}.
             * The value is a sequence number.
             */
            ABSOLUTE_SEQUENCE("from", "to", ""),
            /**
             * Used for {@code from(<I>date</I>)} and {@code to(<I>date</I>)}.
             * The value is a timestamp in milliseconds.
             */
            ABSOLUTE_TIME("from", "to", " ms") {

                // Timestamps may be negative, so the non-negative default check is skipped.
                @Override
                boolean validate(long value) {
                    return true;
                }
            },
            /**
             * Used for {@code fromLast(<I>n</I>)} and {@code untilLast(<I>n</I>)}.
             * The value is a number of events.
             */
            OFFSET_SEQUENCE("fromLast", "untilLast", ""),
            /**
             * Used for {@code fromLastMillis(<I>n</I>)} and {@code untilLastMillis(<I>n</I>)}.
             * The value is a time span in milliseconds.
             */
            OFFSET_TIME("fromLast", "untilLast", " ms"),
            /**
             * Used for {@code next(<I>n</I>)}.
             * The value is a number of events.
             */
            NEXT_COUNT(null, "next", ""),
            /**
             * Used for {@code nextMillis(<I>n</I>)}.
             * The value is a time span in milliseconds.
             */
            NEXT_TIME(null, "next", " ms"),
            /**
             * Used for {@code previous(<I>n</I>)}.
             * The value is a number of events.
             */
            PREVIOUS_COUNT(null, "previous", ""),
            /**
             * Used for {@code previousMillis(<I>n</I>)}.
             * The value is a time span in milliseconds.
             */
            PREVIOUS_TIME(null, "previous", " ms")
            ;


            /**
             * null marks a span-only type; see isAbsolute().
             */
            private final String anchorOperator;

            private final String spanOperator;

            /**
             * The leading space yields "500 ms"; count and sequence types use an empty suffix.
             */
            private final String unitsSuffix;


            Type(String anchorOperator, String spanOperator, String unitsSuffix) {
                this.anchorOperator = anchorOperator;
                this.spanOperator = spanOperator;
                this.unitsSuffix = unitsSuffix;
            }

            /**
             * Default rule for counts, sequences and time spans: zero or more.
             */
            boolean validate(long value) {
                return value >= 0L;
            }
        }
    }

    /**
     * Represents an event selection range.
     * <P>
     * Event selection ranges are expressed in terms of an <I>anchor</I> and a <I>span</I>.
     * The <I>span</I> is relative to the anchor.
     * <P>
     * A range is immutable.
     * @see #getAnchor()
     * @see #getSpan()
     */
    public static final class Range {

        private final Point anchor;

        private final Point span;


        /**
         * Does not check that the anchor is absolute. The public builders only set anchors from
         * absolute factories, and readRange rejects relative anchors.
         */
        Range(Point anchor, Point span) {
            this.anchor = anchor;
            this.span = span;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof Range))
                return false;

            Range range = (Range) o;

            return anchor.equals(range.anchor)
                   && span.equals(range.span);
        }

        /**
         * Create an updated range with a different {@link #anchor} which is an absolute sequence number.
         *
         * @param absoluteSequence the absolute sequence number
         * @return the new range
         */
        public Range from(long absoluteSequence) {
            return new Range(Point.at(absoluteSequence), span);
        }

        /**
         * Create an updated range with a different {@link #anchor} which is a relative <I>count</I> measured
         * <I>from the last point in the selected sequence</I>.
         *
         * @param count the sequence count
         * @return the new range
         */
        public Range fromLast(long count) {
            // fromLast and untilLast build the same OFFSET_SEQUENCE point. Whether it is used as
            // anchor or span decides which operator is printed.
            return new Range(Point.offset(count), span);
        }

        /**
         * Create an updated range with a different {@link #anchor} which is a relative timestamp measured
         * <I>from the last point in the selected sequence</I>.
         *
         * @param millisFromLast the timestamp difference from the last point in the selected sequence in milliseconds
         * @return the new range
         */
        public Range fromLastMillis(long millisFromLast) {
            return new Range(Point.offsetMillis(millisFromLast), span);
        }

        /**
         * Create an updated range with a different {@link #anchor} which is logically at start.
         *
         * @return the new range
         */
        public Range fromStart() {
            return new Range(Point.atStart(), span);
        }

        /**
         * Get the anchor point (see {@link #anchor}).
         *
         * @return the anchor point (see {@link #anchor})
         */
        public Point getAnchor() {
            return anchor;
        }

        /**
         * Get the span point (see {@link #span}).
         *
         * @return the span point (see {@link #span})
         */
        public Point getSpan() {
            return span;
        }

        @Override
        public int hashCode() {
            return anchor.hashCode() * 31 + span.hashCode();
        }

        /**
         * Create an updated range with a different {@link #span} which is a relative <I>count</I> measured
         * from the anchor point.
         * @param count the sequence count
         * @return the new range
         */
        public Range next(long count) {
            return new Range(anchor, Point.next(count));
        }

        /**
         * Create an updated range with a different {@link #span} which is a relative timestamp measured
         * from the anchor point.
         * @param millisAfter the timestamp in milliseconds
         * @return the new range
         */
        public Range nextMillis(long millisAfter) {
            return new Range(anchor, Point.nextMillis(millisAfter));
        }

        /**
         * Create an updated range with a different {@link #span} which is a relative <I>count</I> measured
         * backwards from the anchor point.
         *
         * @param count the sequence count
         * @return the new range
         */
        public Range previous(long count) {
            return new Range(anchor, Point.previous(count));
        }

        /**
         * Create an updated range with a different {@link #span} which is a relative timestamp measured
         * backwards from the anchor point.
         * @param millisAfter the timestamp in milliseconds
         * @return the new range
         */
        public Range previousMillis(long millisAfter) {
            return new Range(anchor, Point.previousMillis(millisAfter));
        }

        /**
         * Create an updated range with a different {@link #span} which is an absolute sequence number.
         *
         * @param absoluteSequence the absolute sequence number
         * @return the new range
         */
        public Range to(long absoluteSequence) {
            return new Range(anchor, Point.at(absoluteSequence));
        }

        /**
         * Create an updated range with a different {@link #span} which is logically at start.
         *
         * @return the new range
         */
        public Range toStart() {
            return new Range(anchor, Point.atStart());
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            // Each end is printed only when it differs from DEFAULT_RANGE, so the default range
            // prints nothing. DEFAULT_RANGE.fromLast(5).next(10) prints ".fromLast(5).next(10)".
            if (!anchor.equals(DEFAULT_RANGE.anchor))
                builder.append(anchor.toAnchorDescription());

            if (!span.equals(DEFAULT_RANGE.span))
                builder.append(span.toSpanDescription());

            return builder.toString();
        }

        /**
         * Create an updated range with a different {@link #span} which is a relative <I>count</I> measured backwards
         * <I>from the last point in the selected sequence</I>.
         *
         * @param count the sequence count
         * @return the new range
         */
        public Range untilLast(long count) {
            return new Range(anchor, Point.offset(count));
        }

        /**
         * Create an updated range with a different {@link #span} which is a relative timestamp measured
         * backwards <I>from the last point in the selected sequence</I>.
         *
         * @param millisFromLast the timestamp difference from the last point in the selected sequence in milliseconds
         * @return the new range
         */
        public Range untilLastMillis(long millisFromLast) {
            return new Range(anchor, Point.offsetMillis(millisFromLast));
        }

        /**
         * Create an updated range with a different {@link #anchor} which is an absolute date.
         *
         * @param date the absolute date
         * @return the new range
         */
        public Range from(Date date) {
            return new Range(Point.at(date), span);
        }

        /**
         * Create an updated range with a different {@link #span} which is an absolute date.
         *
         * @param date the absolute date
         * @return the new range
         */
        public Range to(Date date) {
            return new Range(anchor, Point.at(date));
        }
    }
}
