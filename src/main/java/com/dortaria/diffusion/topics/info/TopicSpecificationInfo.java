package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;

/**
 * A topic's ID and path together with its specification.
 *
 */
public final class TopicSpecificationInfo {

	private final int topicId;

	private final String path;

	private final TopicSpecification specification;

	/**
	 * Constructor.
	 *
	 * @param topicId
	 *            the ID of the topic.
	 * @param path
	 *            the path of the topic.
	 * @param specification
	 *            the specification of the topic.
	 */
	public TopicSpecificationInfo(int topicId, String path, TopicSpecification specification) {
		this.topicId = topicId;
		this.path = path;
		this.specification = specification;
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}

		// The class is final, so instanceof accepts only this exact class.
		if (!(object instanceof TopicSpecificationInfo)) {
			return false;
		}

		final TopicSpecificationInfo other = (TopicSpecificationInfo) object;

		// Path and specification must be non-null; equals and hashCode both dereference them.
		return (topicId == other.topicId)
				&& (path.equals(other.path))
				&& (specification.equals(other.specification));
	}

	/**
	 * @return the topic's path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return the topic's specification.
	 */
	public TopicSpecification getSpecification() {
		return specification;
	}

	/**
	 * @return the topic's ID.
	 */
	public int getTopicId() {
		return topicId;
	}

	@Override
	public int hashCode() {
		// Mirrors the fields compared in equals; ID 2 becomes 34 plus the path hash after the
		// first step.
		int result = topicId;
		result = 17 * result + path.hashCode();
		result = 17 * result + specification.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return String.format("%s(%d, %s, %s)",
				TopicSpecificationInfo.class.getSimpleName(),
				topicId,
				path,
				specification);
	}
}
