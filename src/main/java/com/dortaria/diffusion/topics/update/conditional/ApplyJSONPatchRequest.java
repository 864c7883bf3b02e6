package com.dortaria.diffusion.topics.update.conditional;

import com.dortaria.diffusion.client.features.UpdateConstraint;

import java8.util.Objects;

/**
 * State object for the apply JSON Patch update request.
 *
 */
public final class ApplyJSONPatchRequest {

    /**
     * All three fields must be non-null for equals, which dereferences each one. Objects.hash in
     * hashCode would tolerate nulls, but equals would not.
     */
    private final String path;
    private final String patch;
    private final UpdateConstraint constraint;

    /**
     * Constructs a apply JSON Patch update request.
     *
     * @param path the topic path
     * @param patch the JSON Patch update value
     * @param constraint the update constraint
     */
    public ApplyJSONPatchRequest(
        String path,
        String patch,
        UpdateConstraint constraint) {

        this.path = path;
        this.patch = patch;
        this.constraint = constraint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ApplyJSONPatchRequest.class != o.getClass()) {
            return false;
        }
        ApplyJSONPatchRequest that = (ApplyJSONPatchRequest) o;
        // Path and patch are both strings, so a request with the two swapped is unequal but has
        // the same types. Equality depends on keeping each field in its own role.
        return path.equals(that.path) &&
            patch.equals(that.patch) &&
            constraint.equals(that.constraint);
    }

    /**
     * @return the update constraint
     */
    public UpdateConstraint getConstraint() {
        return constraint;
    }

    /**
     * @return the JSON patch
     */
    public String getPatch() {
        return patch;
    }

    /**
     * @return the topic path
     */
    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, patch, constraint);
    }

    @Override
    public String toString() {
        // The full patch text is included, so a large patch produces an equally long string.
        return ApplyJSONPatchRequest.class.getSimpleName() +
            "[path='" + path + "'" +
            ", patch='" + patch + "'" +
            ", constraint=" + constraint + "]";
    }

}
