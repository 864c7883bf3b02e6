package com.dortaria.diffusion.command.services.definition;
import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.features.control.clients.SecurityControl;
import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.session.impl.SessionLockAcquisition;
import com.dortaria.diffusion.client.session.impl.SessionLockRequest;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestCancellation;
import com.dortaria.diffusion.command.commands.GetTopicDetailsRequest;
import com.dortaria.diffusion.command.commands.SetTopicDetailsLevelRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationResponse;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorResponse;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientForwardSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.CloseClientRequest;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.GetSessionDetailsRequest;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientForwardSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.commands.control.client.QueueEventRequest;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScript;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionFilterAndTopicSelector;
import com.dortaria.diffusion.command.commands.control.client.SessionListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SetClientQueueConflationRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.ThrottleClientQueueRequest;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionControlRequest;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionResponse;
import com.dortaria.diffusion.command.commands.control.subscription.SubscriptionRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponse;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicAddRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationSelection;
import com.dortaria.diffusion.command.commands.fetch.FetchQuery;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResult;
import com.dortaria.diffusion.command.commands.fetch.FetchRequest;
import com.dortaria.diffusion.command.commands.ping.PingRequest;
import com.dortaria.diffusion.command.commands.ping.PingResponse;
import com.dortaria.diffusion.command.commands.routing.ForwardedCommandRequest;
import com.dortaria.diffusion.command.commands.routing.RemoveOwnedTopicsRequest;
import com.dortaria.diffusion.command.commands.security.ChangePrincipalRequest;
import com.dortaria.diffusion.command.commands.send.MessagingSendRequest;
import com.dortaria.diffusion.command.commands.send.SendRequest;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationRequest;
import com.dortaria.diffusion.control.registration.ControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.ControlRegistrationRequestImpl;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.TopicWillParameters;
import com.dortaria.diffusion.control.registration.WillRegistrationResult;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.timeseries.query.RangeQueryRequest;
import com.dortaria.diffusion.timeseries.query.RangeQueryResult;
import com.dortaria.diffusion.timeseries.update.TimeSeriesAppendRequest;
import com.dortaria.diffusion.timeseries.update.TimeSeriesEditRequest;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;
import com.dortaria.diffusion.topics.update.UpdateResult;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequestWithPartitionContext;
import com.dortaria.diffusion.topics.update.UpdateSourceSetRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceState;
import com.dortaria.diffusion.topics.update.UpdateSourceUpdateRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicResponse;
import com.dortaria.diffusion.topics.update.UpdateTopicSetRequest;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.SetTopicRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceDeregistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceRegistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceStateRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamAndSetRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.types.ErrorReportList;

/**
 * Registry of the standard service definitions, each held in a public static final constant. All
 * the constants are built once, in the order they are declared, when this class is initialised.
 * The JVM makes them visible to every thread once that initialisation completes. If any
 * definition's constructor throws, initialisation fails with ExceptionInInitializerError, and
 * every later use of the class throws NoClassDefFoundError.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

  /**
   * Static initialisers run in textual order, so this array is allocated before any definition
   * constant below is constructed. If it were moved below them, it would still be null while they
   * are built. Its length is fixed at 156, and any index outside 0 to 155 throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final ServiceDefinition<?,?>[] DEFINITIONS =
    new ServiceDefinition<?,?>[156];
  /**
   * A constant whose initialiser reads a constant declared further down sees null, because that
   * field has not been assigned yet. Keep any such dependency pointing upwards. Wherever Void is a
   * type argument, the only value that position can carry is null.
   */
  public static final ServiceDefinition<FetchRequest, Void> FETCH = new FetchDefinition();
  /**
   * SUBSCRIBE and UNSUBSCRIBE have identical type arguments, so using one in place of the other
   * still compiles. Only the distinct instance tells them apart.
   */
  public static final ServiceDefinition<String, Void> SUBSCRIBE = new SubscribeDefinition();
  public static final ServiceDefinition<String, Void> UNSUBSCRIBE = new UnsubscribeDefinition();
  public static final ServiceDefinition<ChangePrincipalRequest, Boolean> CHANGE_PRINCIPAL = new ChangePrincipalDefinition();
  public static final ServiceDefinition<SendRequest, Void> SEND = new SendDefinition();
  /**
   * SUBSCRIBE_CONTROL and UNSUBSCRIBE_CONTROL share both type arguments, so the compiler cannot
   * catch a swap between them.
   */
  public static final ServiceDefinition<SubscriptionRequest, Void> SUBSCRIBE_CONTROL = new SubscribeControlDefinition();
  public static final ServiceDefinition<SubscriptionRequest, Void> UNSUBSCRIBE_CONTROL = new UnsubscribeControlDefinition();
  public static final ServiceDefinition<QueueEventRequest, Void> QUEUE_EVENT_HANDLER = new QueueEventHandlerDefinition();
  public static final ServiceDefinition<CloseClientRequest, Void> CLOSE_CLIENT = new CloseClientDefinition();
  public static final ServiceDefinition<SetClientQueueConflationRequest, Void> SET_CLIENT_CONFLATION = new SetClientConflationDefinition();
  public static final ServiceDefinition<ThrottleClientQueueRequest, Void> THROTTLE_CLIENT = new ThrottleClientDefinition();
  public static final ServiceDefinition<GetSessionDetailsRequest, SessionDetails> GET_SESSION_DETAILS = new GetSessionDetailsDefinition();
  public static final ServiceDefinition<ControlRegistrationRequestImpl, Void> SERVER_CONTROL_REGISTRATION = new ServerControlRegistrationDefinition();
  /**
   * The deregistration constants take the parameters type rather than the request type used by the
   * matching registration. Passing the registration's request type here does not compile.
   */
  public static final ServiceDefinition<ControlRegistrationParameters, Void> SERVER_CONTROL_DEREGISTRATION = new ServerControlDeregistrationDefinition();
  public static final ServiceDefinition<TopicControlRegistrationRequest, Void> TOPIC_CONTROL_REGISTRATION = new TopicControlRegistrationDefinition();
  public static final ServiceDefinition<TopicControlRegistrationParameters, Void> TOPIC_CONTROL_DEREGISTRATION = new TopicControlDeregistrationDefinition();
  public static final ServiceDefinition<AuthenticationControlRegistrationRequest, Void> AUTHENTICATION_CONTROL_REGISTRATION = new AuthenticationControlRegistrationDefinition();
  public static final ServiceDefinition<AuthenticationControlRegistrationParameters, Void> AUTHENTICATION_CONTROL_DEREGISTRATION = new AuthenticationControlDeregistrationDefinition();
  public static final ServiceDefinition<AuthenticationRequest, AuthenticationResponse> AUTHENTICATION = new AuthenticationDefinition();
  public static final ServiceDefinition<SessionListenerRegistrationRequest, Void> SESSION_DETAILS_REGISTRATION = new SessionDetailsRegistrationDefinition();
  public static final ServiceDefinition<SessionDetailsEvent, Void> SESSION_DETAILS_EVENT = new SessionDetailsEventDefinition();
  public static final ServiceDefinition<ClientSendRequest, Void> SEND_RECEIVER_SERVER = new SendReceiverServerDefinition();
  public static final ServiceDefinition<ClientFilterSendRequest, CountOrParserErrors> FILTER_SENDER = new FilterSenderDefinition();
  public static final ServiceDefinition<UpdateSourceRegistrationRequest, UpdateSourceState> UPDATE_SOURCE_REGISTRATION = new UpdateSourceRegistrationDefinition();
  public static final ServiceDefinition<UpdateSourceDeregistrationRequest, Void> UPDATE_SOURCE_DEREGISTRATION = new UpdateSourceDeregistrationDefinition();
  public static final ServiceDefinition<UpdateSourceStateRequest, Void> UPDATE_SOURCE_STATE = new UpdateSourceStateDefinition();
  public static final ServiceDefinition<UpdateSourceUpdateRequest, UpdateResult> UPDATE_SOURCE_UPDATE = new UpdateSourceUpdateDefinition();
  public static final ServiceDefinition<GetTopicDetailsRequest, InternalTopicDetails> GET_TOPIC_DETAILS = new GetTopicDetailsDefinition();
  public static final ServiceDefinition<AddTopicRequest, AddTopicResponse> ADD_TOPIC = new AddTopicDefinition();
  public static final ServiceDefinition<RemoveTopicsRequest, Void> REMOVE_TOPICS = new RemoveTopicsDefinition();
  public static final ServiceDefinition<MissingTopicPropagationRequest, Boolean> MISSING_TOPIC_PROPAGATION = new MissingTopicPropagationDefinition();
  public static final ServiceDefinition<MissingTopicRequest, Boolean> MISSING_TOPIC = new MissingTopicDefinition();
  /**
   * ROUTING_SUBSCRIBE_CONTROL and ROUTING_SUBSCRIBE_CALLBACK take different first type arguments,
   * so neither can be used in place of the other.
   */
  public static final ServiceDefinition<RoutingSubscriptionControlRequest, Void> ROUTING_SUBSCRIBE_CONTROL = new RoutingSubscribeControlDefinition();
  public static final ServiceDefinition<RoutingSubscriptionResponse, Boolean> ROUTING_SUBSCRIBE_CALLBACK = new RoutingSubscribeCallbackDefinition();
  /**
   * The will registration and will deregistration constants take the same TopicWillParameters type
   * but differ in their second type argument.
   */
  public static final ServiceDefinition<TopicWillParameters, WillRegistrationResult> TOPIC_SCOPED_WILL_REGISTRATION = new TopicScopedWillRegistrationDefinition();
  public static final ServiceDefinition<TopicWillParameters, Void> TOPIC_SCOPED_WILL_DEREGISTRATION = new TopicScopedWillDeregistrationDefinition();
  /**
   * SYSTEM_PING and USER_PING have identical type arguments and are separate instances. Choosing
   * the wrong one compiles without complaint.
   */
  public static final ServiceDefinition<PingRequest, PingResponse> SYSTEM_PING = new SystemPingDefinition();
  public static final ServiceDefinition<PingRequest, PingResponse> USER_PING = new UserPingDefinition();
  /**
   * The first type argument is Void here and in GET_SECURITY, so the only value that position can
   * hold is null.
   */
  public static final ServiceDefinition<Void, SystemAuthenticationControl.SystemAuthenticationConfiguration> GET_SYSTEM_AUTHENTICATION = new GetSystemAuthenticationDefinition();
  /**
   * UPDATE_SYSTEM_AUTHENTICATION and UPDATE_SECURITY share both type arguments, so a mix-up
   * between them is not caught by type checking.
   */
  public static final ServiceDefinition<SecurityCommandScript, ErrorReportList> UPDATE_SYSTEM_AUTHENTICATION = new UpdateSystemAuthenticationDefinition();
  public static final ServiceDefinition<Void, SecurityControl.SecurityConfiguration> GET_SECURITY = new GetSecurityDefinition();
  public static final ServiceDefinition<SecurityCommandScript, ErrorReportList> UPDATE_SECURITY = new UpdateSecurityDefinition();
  public static final ServiceDefinition<UpdateTopicRequest, UpdateTopicResponse> UPDATE_TOPIC = new UpdateTopicDefinition();
  public static final ServiceDefinition<ClientForwardSendRequest, Void> SEND_RECEIVER_CLIENT = new SendReceiverClientDefinition();
  /**
   * MESSAGE_RECEIVER_CONTROL_REGISTRATION and MESSAGING_RECEIVER_CONTROL_REGISTRATION have
   * identical type arguments. The same holds for the two deregistration constants that follow
   * each. These are four distinct instances whose names differ by a single word.
   */
  public static final ServiceDefinition<MessageReceiverControlRegistrationRequest, Void> MESSAGE_RECEIVER_CONTROL_REGISTRATION = new MessageReceiverControlRegistrationDefinition();
  public static final ServiceDefinition<MessageReceiverControlRegistrationParameters, Void> MESSAGE_RECEIVER_CONTROL_DEREGISTRATION = new MessageReceiverControlDeregistrationDefinition();
  /**
   * FILTER_SUBSCRIBE and FILTER_UNSUBSCRIBE have identical type arguments, so only the chosen
   * instance decides which one applies.
   */
  public static final ServiceDefinition<SessionFilterAndTopicSelector, CountOrParserErrors> FILTER_SUBSCRIBE = new FilterSubscribeDefinition();
  public static final ServiceDefinition<SessionFilterAndTopicSelector, CountOrParserErrors> FILTER_UNSUBSCRIBE = new FilterUnsubscribeDefinition();
  public static final ServiceDefinition<GetSessionPropertiesRequest, GetSessionPropertiesResult> GET_SESSION_PROPERTIES = new GetSessionPropertiesDefinition();
  public static final ServiceDefinition<SetTopicDetailsLevelRequest, Void> SET_TOPIC_DETAILS_LEVEL = new SetTopicDetailsLevelDefinition();
  public static final ServiceDefinition<SessionPropertiesListenerRegistrationRequest, Void> SESSION_PROPERTIES_REGISTRATION = new SessionPropertiesRegistrationDefinition();
  public static final ServiceDefinition<TopicEventRegistrationRequest, Void> TOPIC_EVENT_REGISTRATION = new TopicEventRegistrationDefinition();
  /**
   * TOPIC_EVENT_DEREGISTRATION and TOPIC_NOTIFICATION_DEREGISTRATION both take a ConversationId
   * and both have Void as their second type argument. A swap between them compiles.
   */
  public static final ServiceDefinition<ConversationId, Void> TOPIC_EVENT_DEREGISTRATION = new TopicEventDeregistrationDefinition();
  public static final ServiceDefinition<TopicEventRequest, Void> TOPIC_EVENTS = new TopicEventsDefinition();
  public static final ServiceDefinition<UpdateSourceSetRequest, UpdateResult> UPDATE_SOURCE_SET = new UpdateSourceSetDefinition();
  public static final ServiceDefinition<UpdateSourceDeltaRequest, UpdateResult> UPDATE_SOURCE_DELTA = new UpdateSourceDeltaDefinition();
  public static final ServiceDefinition<UpdateTopicSetRequest, UpdateTopicResponse> UPDATE_TOPIC_SET = new UpdateTopicSetDefinition();
  public static final ServiceDefinition<UpdateTopicDeltaRequest, UpdateTopicResponse> UPDATE_TOPIC_DELTA = new UpdateTopicDeltaDefinition();
  /**
   * This constant has exactly the same type arguments as SESSION_PROPERTIES_REGISTRATION, but it
   * is a separate instance.
   */
  public static final ServiceDefinition<SessionPropertiesListenerRegistrationRequest, Void> SESSION_PROPERTIES_REGISTRATION_2 = new SessionPropertiesRegistration2Definition();
  /**
   * TOPIC_REMOVAL has the same type arguments as REMOVE_TOPICS, so the compiler cannot tell them
   * apart.
   */
  public static final ServiceDefinition<RemoveTopicsRequest, Void> TOPIC_REMOVAL = new TopicRemovalDefinition();
  public static final ServiceDefinition<RangeQueryRequest, RangeQueryResult> RANGE_QUERY = new RangeQueryDefinition();
  public static final ServiceDefinition<MessagingSendRequest, MessagingResponse> MESSAGING_SEND = new MessagingSendDefinition();
  public static final ServiceDefinition<MessagingClientSendRequest, MessagingResponse> MESSAGING_RECEIVER_SERVER = new MessagingReceiverServerDefinition();
  public static final ServiceDefinition<MessagingClientForwardSendRequest, MessagingResponse> MESSAGING_RECEIVER_CLIENT = new MessagingReceiverClientDefinition();
  public static final ServiceDefinition<ConversationId, Void> TOPIC_NOTIFICATION_DEREGISTRATION = new TopicNotificationDeregistrationDefinition();
  /**
   * TOPIC_NOTIFICATION_SELECTION and TOPIC_NOTIFICATION_DESELECTION share both type arguments.
   */
  public static final ServiceDefinition<TopicNotificationSelection, Void> TOPIC_NOTIFICATION_SELECTION = new TopicNotificationSelectionDefinition();
  public static final ServiceDefinition<TopicNotificationSelection, Void> TOPIC_NOTIFICATION_DESELECTION = new TopicNotificationDeselectionDefinition();
  public static final ServiceDefinition<ForwardedCommandRequest, IBytes> FORWARDING_COMMAND_SERVICE = new ForwardingCommandServiceDefinition();
  public static final ServiceDefinition<MessageReceiverControlRegistrationRequest, Void> MESSAGING_RECEIVER_CONTROL_REGISTRATION = new MessagingReceiverControlRegistrationDefinition();
  public static final ServiceDefinition<MessageReceiverControlRegistrationParameters, Void> MESSAGING_RECEIVER_CONTROL_DEREGISTRATION = new MessagingReceiverControlDeregistrationDefinition();
  public static final ServiceDefinition<TimeSeriesAppendRequest, TimeSeries.EventMetadata> TIME_SERIES_APPEND = new TimeSeriesAppendDefinition();
  public static final ServiceDefinition<TimeSeriesEditRequest, TimeSeries.EventMetadata> TIME_SERIES_EDIT = new TimeSeriesEditDefinition();
  public static final ServiceDefinition<MessagingClientFilterSendRequest, CountOrParserErrors> MESSAGING_FILTER_SENDER = new MessagingFilterSenderDefinition();
  public static final ServiceDefinition<SetSessionPropertiesRequest, SetSessionPropertiesResult> SET_SESSION_PROPERTIES = new SetSessionPropertiesDefinition();
  public static final ServiceDefinition<SetSessionPropertiesFilterRequest, Void> SET_SESSION_PROPERTIES_FILTER = new SetSessionPropertiesFilterDefinition();
  /**
   * ADD_TOPIC_WITHOUT_CACHING has the same type arguments as ADD_TOPIC, so only the chosen
   * instance decides which definition applies.
   */
  public static final ServiceDefinition<AddTopicRequest, AddTopicResponse> ADD_TOPIC_WITHOUT_CACHING = new AddTopicWithoutCachingDefinition();
  public static final ServiceDefinition<RemoveOwnedTopicsRequest, Integer> OWNED_TOPIC_REMOVAL = new OwnedTopicRemovalDefinition();
  public static final ServiceDefinition<UpdateSourceDeltaRequestWithPartitionContext, UpdateResult> UPDATE_SOURCE_DELTA_WITH_PARTITION_CONTEXT = new UpdateSourceDeltaWithPartitionContextDefinition();
  public static final ServiceDefinition<TopicAddRequest, TopicControl.AddTopicResult> TOPIC_ADD = new TopicAddDefinition();
  /**
   * RELEASE_SESSION_LOCK takes SessionLockAcquisition, the same type that ACQUIRE_SESSION_LOCK has
   * as its second type argument. CANCEL_ACQUIRE_SESSION_LOCK takes a separate cancellation type.
   */
  public static final ServiceDefinition<SessionLockRequest, SessionLockAcquisition> ACQUIRE_SESSION_LOCK = new AcquireSessionLockDefinition();
  public static final ServiceDefinition<SessionLockRequestCancellation, Void> CANCEL_ACQUIRE_SESSION_LOCK = new CancelAcquireSessionLockDefinition();
  public static final ServiceDefinition<SessionLockAcquisition, Boolean> RELEASE_SESSION_LOCK = new ReleaseSessionLockDefinition();
  public static final ServiceDefinition<FetchQuery, FetchQueryResult> FETCH_QUERY = new FetchQueryDefinition();
  public static final ServiceDefinition<SetTopicRequest, Void> SET_TOPIC = new SetTopicDefinition();
  /**
   * Both AUTHENTICATOR_REGISTRATION and AUTHENTICATION_CONTROL_REGISTRATION exist, with different
   * request types, so each registration must be paired with its own deregistration constant.
   */
  public static final ServiceDefinition<AuthenticatorRegistrationRequest, Void> AUTHENTICATOR_REGISTRATION = new AuthenticatorRegistrationDefinition();
  public static final ServiceDefinition<AuthenticatorRequest, AuthenticatorResponse> AUTHENTICATOR = new AuthenticatorDefinition();
  public static final ServiceDefinition<AuthenticatorRegistrationParameters, Void> AUTHENTICATOR_DEREGISTRATION = new AuthenticatorDeregistrationDefinition();
  /**
   * ADD_AND_SET_TOPIC and TOPIC_ADD share the second type argument TopicControl.AddTopicResult but
   * take different request types.
   */
  public static final ServiceDefinition<AddAndSetTopicRequest, TopicControl.AddTopicResult> ADD_AND_SET_TOPIC = new AddAndSetTopicDefinition();
  public static final ServiceDefinition<ChangeAuthorisationRolesRequest, Void> CHANGE_AUTHORISATION_ROLES = new ChangeAuthorisationRolesDefinition();
  public static final ServiceDefinition<ChangeAuthorisationRolesFilterRequest, CountOrParserErrors> CHANGE_AUTHORISATION_ROLES_FILTER = new ChangeAuthorisationRolesFilterDefinition();
  public static final ServiceDefinition<CreateUpdateStreamRequest, UpdateStreamId> CREATE_UPDATE_STREAM = new CreateUpdateStreamDefinition();
  public static final ServiceDefinition<CreateUpdateStreamAndSetRequest, UpdateStreamId> CREATE_UPDATE_STREAM_AND_SET = new CreateUpdateStreamAndSetDefinition();
  /**
   * CHECK_UPDATE_STREAM takes UpdateStreamId, the type that CREATE_UPDATE_STREAM and
   * CREATE_UPDATE_STREAM_AND_SET have as their second type argument.
   */
  public static final ServiceDefinition<UpdateStreamId, Void> CHECK_UPDATE_STREAM = new CheckUpdateStreamDefinition();

}
