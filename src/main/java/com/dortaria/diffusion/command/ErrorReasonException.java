package com.dortaria.diffusion.command;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.ClusterRepartitionException;
import com.dortaria.diffusion.client.features.ExclusiveUpdaterConflictException;
import com.dortaria.diffusion.client.features.HandlerConflictException;
import com.dortaria.diffusion.client.features.IncompatibleDatatypeException;
import com.dortaria.diffusion.client.features.IncompatibleTopicException;
import com.dortaria.diffusion.client.features.IncompatibleTopicStateException;
import com.dortaria.diffusion.client.features.InvalidUpdateStreamException;
import com.dortaria.diffusion.client.features.NoSuchSessionException;
import com.dortaria.diffusion.client.features.NoSuchTopicException;
import com.dortaria.diffusion.client.features.RejectedRequestException;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.features.TopicUpdate;
import com.dortaria.diffusion.client.features.UnhandledMessageException;
import com.dortaria.diffusion.client.features.UnsatisfiedConstraintException;
import com.dortaria.diffusion.client.features.UpdateFailedException;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.client.internal.services.RegisteredHandlerException;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionException;
import com.dortaria.diffusion.client.session.SessionSecurityException;
import com.dortaria.diffusion.command.sender.UnsupportedServiceRequestException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import java8.util.function.Function;

/**
 * An error carrying an {@link ErrorReason}, with mappings from reason codes
 * to API exceptions.
 */
public final class ErrorReasonException extends com.dortaria.diffusion.exceptions.Error {

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 6640373042710647540L;

	/**
	 * Reason code for when no topic is found.
	 */
	public static final ErrorReason NO_SUCH_TOPIC =
		new ErrorReason(9000, "No topic was found");

	/**
	 * Reason code for when a topic is found but is not time series.
	 */
	public static final ErrorReason NOT_A_TIMESERIES_TOPIC =
		new ErrorReason(9001, "Topic is not a time series topic");

	/**
	 * Reason code for when a time series event is not found.
	 */
	public static final ErrorReason NO_SUCH_EVENT =
		new ErrorReason(9002, "No time series event was found");

	/**
	 * Request has been rejected by the recipient session.
	 */
	public static final ErrorReason REJECTED_REQUEST =
			new ErrorReason(9003, "A request has been rejected by the recipient session");

	/**
	 * Raised when attempting to create a new topic at a location in which a topic with another specification exists.
	 */
	public static final ErrorReason TOPIC_EXISTS_MISMATCH =
		new ErrorReason(9004, "A topic could not be added because one already exists with a different specification");

	/**
	 * Raised when attempting to create a new topic for which the specified path is not valid.
	 */
	public static final ErrorReason TOPIC_PATH_INVALID =
		new ErrorReason(9005, "A topic could not be added because an invalid path was specified");

	/**
	 * Raised when attempting to create a new topic for which the specification is not valid.
	 */
	public static final ErrorReason TOPIC_SPECIFICATION_INVALID =
		new ErrorReason(9006, "A topic could not be added because an invalid specification was supplied");

	/**
	 * Raised when attempting to create a new topic but doing so would breach licensing limits.
	 */
	public static final ErrorReason TOPIC_LICENSE_LIMIT =
		new ErrorReason(9007, "A topic could not be added because the topic would breach a licensing limit");

	/**
	 * Raised when attempting to create a new topic in which a parent topic is not compatible with the topic being created.
	 */
	public static final ErrorReason INCOMPATIBLE_PARENT_TOPIC =
		new ErrorReason(9008, "A topic could not be added because a topic at a parent path is incompatible");

	/**
	 * Raised when attempting to create a new slave topic in which the specified master is not compatible with the topic being created.
	 */
	public static final ErrorReason INCOMPATIBLE_MASTER_TOPIC =
		new ErrorReason(9009, "A slave topic could not be added because the topic at the master path is incompatible");

	/**
	 * Raised when attempting to create a new topic in which a topic already exists that is not compatible with the topic being created.
	 */
	public static final ErrorReason INCOMPATIBLE_TOPIC_EXISTS =
		new ErrorReason(9010, "A topic could not be added because an incompatible topic already exists at the specified path");

	/**
	 * Raised when an unexpected error occurred when attempting to create a new topic.
	 */
	public static final ErrorReason UNEXPECTED_TOPIC_ADD_FAILURE =
		new ErrorReason(9011, "An unexpected error occurred when creating a topic");

	/**
	 * Raised when a topic update is rejected due to the desired state not matching the current state of the topic.
	 */
	public static final ErrorReason UNSATISFIED_CONSTRAINT =  new ErrorReason(9012, "The topic update failed because the constraint was not satisfied");
	
	/**
	 * When an update stream instance is no longer valid, for example the source or path has been removed since the stream was opened.
	 */
	public static final ErrorReason INVALID_UPDATE_STREAM =  new ErrorReason(9013, "The topic update failed because the update stream is no longer valid");

	/**
	 * When a JSON patch cannot be parsed
	 */
	public static final ErrorReason INVALID_JSON_PATCH = new ErrorReason(9014, "Parsing the JSON patch failed");

	/**
	 * When a JSON patch fails to apply.
	 */
	public static final ErrorReason APPLY_PATCH_FAIL = new ErrorReason(9015, "The JSON patch failed to apply. This happens when attempting to parse an illegal CBOR value.");

	/**
	 * The {@link ErrorReason} provided by the constructor.
	 */
	private final ErrorReason reason;

	/**
	 * Mappings from {@link ErrorReason} codes to API exception factories.
	 */
	private static final Map<Integer, Function<String, Exception>> CODE_TO_EXCEPTION;

	static {
		// Filled only during class initialisation and only read afterwards. Class initialisation
		// makes the entries visible to every thread that calls get.
		CODE_TO_EXCEPTION = new HashMap<Integer, Function<String, Exception>>();

		mapException(ErrorReason.ACCESS_DENIED, SessionSecurityException::new);
		// One mapper is shared by two codes, so NO_SUCH_TOPIC and MISSING_TOPIC both become
		// NoSuchTopicException.
		Function<String, Exception> noSuchTopicMapper = NoSuchTopicException::new;
		mapException(NO_SUCH_TOPIC, noSuchTopicMapper);
		mapException(TopicUpdateControl.MISSING_TOPIC, noSuchTopicMapper);
		// NOT_A_TIMESERIES_TOPIC and INCOMPATIBLE_UPDATE both become IncompatibleTopicException.
		Function<String, Exception> incompatibleTopicMapper = IncompatibleTopicException::new;
		mapException(NOT_A_TIMESERIES_TOPIC, incompatibleTopicMapper);
		mapException(
			ErrorReason.HANDLER_CONFLICT, HandlerConflictException::new);
		mapException(TopicUpdateControl.INCOMPATIBLE_UPDATE, incompatibleTopicMapper);
		mapException(TopicUpdateControl.UPDATE_FAILED, UpdateFailedException::new);
		mapException(NO_SUCH_EVENT, TimeSeries.NoSuchEventException::new);
		mapException(ErrorReason.NO_SUCH_SESSION, NoSuchSessionException::new);
		mapException(
			ErrorReason.UNHANDLED_MESSAGE, UnhandledMessageException::new);
		mapException(
			ErrorReason.INCOMPATIBLE_DATATYPE, IncompatibleDatatypeException::new);
		mapException(REJECTED_REQUEST, RejectedRequestException::new);
		// This pairs with localExceptionToErrorReason, which maps CancellationException back to
		// REQUEST_TIME_OUT.
		mapException(
			ErrorReason.REQUEST_TIME_OUT, CancellationException::new);
		mapException(
			ErrorReason.CLUSTER_REPARTITION,
			ClusterRepartitionException::new);
		mapException(TOPIC_EXISTS_MISMATCH, TopicControl.ExistingTopicException::new);
		mapException(TOPIC_PATH_INVALID, TopicControl.InvalidTopicPathException::new);
		mapException(TOPIC_SPECIFICATION_INVALID, TopicControl.InvalidTopicSpecificationException::new);
		mapException(TOPIC_LICENSE_LIMIT, TopicControl.TopicLicenseLimitException::new);
		mapException(INCOMPATIBLE_PARENT_TOPIC, TopicControl.IncompatibleParentTopicException::new);
		mapException(INCOMPATIBLE_MASTER_TOPIC, TopicControl.IncompatibleMasterTopicException::new);
		mapException(INCOMPATIBLE_TOPIC_EXISTS, TopicControl.IncompatibleExistingTopicException::new);
		mapException(UNEXPECTED_TOPIC_ADD_FAILURE, TopicControl.AddTopicException::new);
		mapException(UNSATISFIED_CONSTRAINT, UnsatisfiedConstraintException::new);
		mapException(TopicUpdateControl.EXCLUSIVE_UPDATER_CONFLICT, ExclusiveUpdaterConflictException::new);
		mapException(ErrorReason.INCOMPATIBLE_STATE, IncompatibleTopicStateException::new);
		mapException(INVALID_UPDATE_STREAM,  InvalidUpdateStreamException::new);
		mapException(INVALID_JSON_PATCH, TopicUpdate.InvalidPatchException::new);
		mapException(APPLY_PATCH_FAIL, TopicUpdate.FailedPatchException::new);
	}

	/**
	 * Construct a new {@link ErrorReasonException} using the reason's string
	 * form as the message.
	 *
	 * @param reason the reason to include in the exception
	 */
	public ErrorReasonException(ErrorReason reason) {
		// The message is the reason's toString form.
		this(reason, reason.toString());
	}

	/**
	 * Get an {@link ErrorReason} that describes the local exception. Used for
	 * local exceptions that need to be translated to {@link ErrorReason}s for
	 * responses to the server.
	 *
	 * @param throwable The local exception.
	 * @return The {@link ErrorReason} to be used.
	 */
	public static ErrorReason localExceptionToErrorReason(
		Throwable throwable) {
		// Tests run top to bottom and the first match wins. Reordering them changes the result for
		// a throwable that is an instance of more than one listed type.
		if (throwable instanceof ErrorReasonException) {
			return ((ErrorReasonException) throwable).getErrorReason();
		} else if (throwable instanceof SessionClosedException) {
			return ErrorReason.SESSION_CLOSED;
		} else if (throwable instanceof CancellationException) {
			return ErrorReason.REQUEST_TIME_OUT;
		} else if (throwable instanceof UnsupportedServiceRequestException) {
			return ErrorReason.UNSUPPORTED;
		} else if (throwable instanceof RegisteredHandlerException) {
			return ErrorReason.CALLBACK_EXCEPTION;
		} else if (throwable instanceof SessionSecurityException) {
			return ErrorReason.ACCESS_DENIED;
		} else if (throwable instanceof ClusterRepartitionException) {
			return ErrorReason.CLUSTER_REPARTITION;
		} else {
			// Every unlisted type ends up here, and so does null, since instanceof is false for
			// null.
			return ErrorReason.COMMUNICATION_FAILURE;
		}
	}

	/**
	 * Add a {@link ErrorReason} to exception mapping.
	 *
	 * @param reason The {@link ErrorReason} the mapping is from.
	 * @param e A function to create an exception for the reason.
	 */
	private static void mapException(ErrorReason reason, Function<String, Exception> e) {
		// Keyed by reason code alone, so a later mapping for the same code replaces the earlier
		// one. Integer keys compare by value, so a separately boxed code still finds the entry.
		CODE_TO_EXCEPTION.put(new Integer(reason.getReasonCode()), e);
	}

	/**
	 * Factory method to create an {@link ErrorReason} suitable for
	 * sending to the server.
	 *
	 * @param throwable The exception.
	 * @return The {@link ErrorReason}.
	 */
	public static ErrorReason serviceExceptionToErrorReason(Throwable throwable) {
		// This differs from localExceptionToErrorReason only here, where SessionClosedException
		// becomes NO_SUCH_SESSION instead of SESSION_CLOSED.
		if (throwable instanceof SessionClosedException) {
			return ErrorReason.NO_SUCH_SESSION;
		} else {
			return localExceptionToErrorReason(throwable);
		}
	}

	/**
	 * Convert a {@link Throwable} to an API exception. An
	 * {@link ErrorReasonException} with no mapped exception is wrapped in a
	 * {@link SessionException}; any other throwable is returned unmodified.
	 *
	 * @param exception The exception to be converted.
	 * @return The converted exception, or the provided exception if it could
	 * not be converted.
	 */
	public static Throwable toApiException(Throwable exception) {
		// Null is not an ErrorReasonException, so it is returned as null.
		if (exception instanceof ErrorReasonException) {
			final ErrorReasonException reasonException = (ErrorReasonException)exception;
			final Function<String, Exception> mapper = CODE_TO_EXCEPTION.get(
				new Integer(reasonException.reason.getReasonCode()));
			if (mapper != null) {
				// The new exception's message is the reason's description, not this exception's
				// message.
				return mapper.apply(reasonException.reason.getDescription());
			} else {
				// An unmapped code still reaches callers as a SessionException, built around the
				// original exception.
				return new SessionException(reasonException);
			}
		} else {
			return exception;
		}
	}

	/**
	 * Retrieve the {@link ErrorReason} that was given by the constructor.
	 *
	 * @return the reason given in the constructor.
	 */
	public ErrorReason getErrorReason() {
		return reason;
	}

	/**
	 * Construct a new {@link ErrorReasonException}.
	 *
	 * @param reason the reason to include in the exception
	 * @param description the exception message
	 */
	private ErrorReasonException(ErrorReason reason, String description) {
		// The description is the message, so it can differ from reason.toString() when
		// toApiException(ErrorReason, String) passes its own text.
		super(description);
		this.reason = reason;
	}

	/**
	 * Return an {@link Exception} appropriate to the error reason specified,
	 * using the exception message provided.
	 *
	 * @param errorReason The {@link ErrorReason} to be used as a key to get
	 * the correct type of exception.
	 * @param exceptionMessage The exception message to be used.
	 * @return The exception.
	 */
	public static Exception toApiException(ErrorReason errorReason, String exceptionMessage) {
		// Unlike toApiException(Throwable), this keeps the caller's message instead of the
		// reason's description.
		final Function<String, Exception> mapper = CODE_TO_EXCEPTION.get(
			new Integer(errorReason.getReasonCode()));
		if (mapper != null) {
			return mapper.apply(exceptionMessage);
		} else {
			return new SessionException(
				new ErrorReasonException(errorReason, exceptionMessage));
		}
	}
}
