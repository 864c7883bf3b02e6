package com.dortaria.diffusion.command.commands.fetch;

import java8.util.Objects;

/**
 * A fetchers range to fetch over.
 */
public final class FetchRange {
    /**
     * A {@link FetchRange} that is unbound on both ends.
     */
    public static final FetchRange UNBOUNDED = new FetchRange(null, null);

    /**
     * A null limit leaves that end of the range open, so UNBOUNDED, with both limits null, is open
     * at both ends.
     */
    private final Limit from;
    private final Limit to;

    /**
     * Constructor.
     *
     * @param from the start of the range being fetched, {@code NULL} if unbound.
     * @param to the end of the range being fetched, {@code NULL} if unbound.
     */
    public FetchRange(Limit from, Limit to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Two ranges are equal when both limits match. Objects.equals treats a null limit as equal
     * only to another null limit.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FetchRange other = (FetchRange) obj;
        if (!Objects.equals(from, other.from)) {
            return false;
        }
        if (!Objects.equals(to, other.to)) {
            return false;
        }
        return true;
    }

    /**
     * @return the start of the range being fetched, {@code NULL} if unbound.
     */
    public Limit from() {
        return from;
    }

    /**
     * A null limit contributes 0, so UNBOUNDED hashes to 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((from == null) ? 0 : from.hashCode());
        result = prime * result + ((to == null) ? 0 : to.hashCode());
        return result;
    }

    /**
     * @return the end of the range being fetched, {@code NULL} if unbound.
     */
    public Limit to() {
        return to;
    }

    @Override
    public String toString() {
        // An open end prints as "start" or "end", so UNBOUNDED prints as "[from=start, to=end]".
        StringBuilder buf = new StringBuilder(100);
        buf.append("[from=");
        if (from == null) {
            buf.append("start");
        }
        else {
            buf.append(from);
        }
        buf.append(", to=");
        if (to == null) {
            buf.append("end");
        }
        else {
            buf.append(to);
        }
        buf.append(']');
        return buf.toString();
    }

    /**
     * The bounds of a range expressed in terms of a topic path and an inclusion modifier.
     *
     */
    public static final class Limit {
        /**
         * equals and hashCode dereference path, so a Limit is expected to carry a non-null path.
         */
        private final String path;
        private final boolean includesPath;

        /**
         * Constructor.
         *
         * @param path the path of the boundary topic
         * @param includesPath whether or not the range includes the limiting topic (i.e. inclusive or exclusive)
         */
        public Limit(String path, boolean includesPath) {
            this.path = path;
            this.includesPath = includesPath;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Limit other = (Limit) obj;
            // Both the inclusion flag and the path must match. The same path with a different
            // inclusion flag is a different limit.
            if (includesPath != other.includesPath) {
                return false;
            }
            if (!path.equals(other.path)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The flag hashes to 1231 or 1237, the values Boolean.hashCode uses. An inclusive
            // limit therefore hashes to 31 * (31 + 1231) + path.hashCode(), which is 39122 plus
            // the path hash.
            result = prime * result + (includesPath ? 1231 : 1237);
            result = prime * result + path.hashCode();
            return result;
        }

        /**
         * @return whether or not the range includes the limiting topic (i.e. inclusive or exclusive)
         */
        public boolean includesPath() {
            return includesPath;
        }

        /**
         * @return the path of the limiting topic
         */
        public String path() {
            return path;
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder(50);
            buf.append("[path=").append(path);
            buf.append(", includesPath=").append(includesPath);
            buf.append(']');
            return buf.toString();
        }
    }

}
