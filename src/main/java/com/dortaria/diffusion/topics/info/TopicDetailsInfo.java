package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.topics.details.InternalTopicDetails;

/**
 * A topic's ID and path together with its details.
 * 
 */
public final class TopicDetailsInfo {

	private final int theTopicId;
	private final String theTopicPath;
	private final InternalTopicDetails theTopicDetails;

	/**
	 * Constructor.
	 * 
	 * @param topicId
	 * 			  the ID of the topic.
	 * @param topicPath
	 * 			  the path of the topic.
	 * @param topicDetails
	 * 			  the details of the topic.
	 */
	public TopicDetailsInfo(int topicId, String topicPath, InternalTopicDetails topicDetails) {
		this.theTopicId = topicId;
		this.theTopicPath = topicPath;
		this.theTopicDetails = topicDetails;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		boolean result = false;

		// Exact class comparison rather than instanceof; the class is final, so the two give the
		// same answer here.
		if (TopicDetailsInfo.class.equals(obj.getClass())) {
			final TopicDetailsInfo other = (TopicDetailsInfo)obj;

			// Path and details are dereferenced, so both must be non-null for equals and hashCode
			// to work.
			result =
				(this.theTopicId == other.theTopicId)
				&&
				(this.theTopicPath.equals(other.theTopicPath))
				&&
				(this.theTopicDetails.equals(other.theTopicDetails));
		}

		return result;
	}

	/**
	 * @return the topic's details.
	 */
	public InternalTopicDetails getDetails() {
		return this.theTopicDetails;
	}

	/**
	 * @return the topic's path.
	 */
	public String getPath() {
		return this.theTopicPath;
	}

	/**
	 * @return the topic's ID.
	 */
	public int getTopicId() {
		return this.theTopicId;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal instances hash alike; ID 3 gives 120,
		// then 9 * 120 plus the path hash.
		int result = 117 + this.theTopicId;
		result = 9 * result + this.theTopicPath.hashCode();
		result = 9 * result + this.theTopicDetails.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return String.format("ID: %s, Path: %s, Details: %s",
			this.theTopicId,
			this.theTopicPath,
			this.theTopicDetails);
	}
}
