/*
 * Maps numeric service ids to service definitions. For each definition it also picks the request
 * and response serialisers that suit a peer's client type and protocol version. Every public
 * constant is an instance of a private nested class, and the static block stores each constant in
 * DEFINITIONS at the index equal to the id that class passes to its superclass constructor, so
 * getService is a bounds-checked array read. Each nested class fills volatile cache fields from
 * the SerialisationContext on first use. Its serialisersFor then tests version and client-type
 * thresholds from newest to oldest and returns null when no encoding applies. One-way definitions
 * also expose serialiserFor for the request alone and pair it with null for the response side.
 */
package com.dortaria.diffusion.command.services.definition;
import com.dortaria.diffusion.client.details.ClientSummary.ClientType;
import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.features.control.clients.SecurityControl;
import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.session.impl.SessionLockAcquisition;
import com.dortaria.diffusion.client.session.impl.SessionLockAcquisitionSerialiser;
import com.dortaria.diffusion.client.session.impl.SessionLockRequest;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestCancellation;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestCancellationSerialiser;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestSerialiser;
import com.dortaria.diffusion.command.commands.GetTopicDetailsRequest;
import com.dortaria.diffusion.command.commands.GetTopicDetailsRequestSerialiser;
import com.dortaria.diffusion.command.commands.Protocol14UnsubscriptionNotificationSerialiser;
import com.dortaria.diffusion.command.commands.Protocol5UnsubscriptionNotificationSerialiser;
import com.dortaria.diffusion.command.commands.Protocol9UnsubscriptionNotificationSerialiser;
import com.dortaria.diffusion.command.commands.SetTopicDetailsLevelRequest;
import com.dortaria.diffusion.command.commands.SetTopicDetailsLevelRequestSerialiser;
import com.dortaria.diffusion.command.commands.UnsubscriptionNotification;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationResponse;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorResponse;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorRequest;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorResponse;
import com.dortaria.diffusion.command.commands.control.authentication.PeerAuthenticatorResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesFilterRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesRequest;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientFilterSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ClientForwardSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientForwardSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.CloseClientRequest;
import com.dortaria.diffusion.command.commands.control.client.CloseClientRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors2Serialiser;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrorsSerialiser;
import com.dortaria.diffusion.command.commands.control.client.FilterResponse;
import com.dortaria.diffusion.command.commands.control.client.FilterResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.client.GetSessionDetailsRequest;
import com.dortaria.diffusion.command.commands.control.client.GetSessionDetailsRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesResultSerialiser;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientFilterSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientForwardSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientForwardSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.client.Protocol15SessionPropertiesEventBatchSerialiser;
import com.dortaria.diffusion.command.commands.control.client.Protocol16SessionPropertiesEventBatchSerialiser;
import com.dortaria.diffusion.command.commands.control.client.Protocol5CloseClientRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.QueueEventRequest;
import com.dortaria.diffusion.command.commands.control.client.QueueEventRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScript;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScriptSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsEventSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionFilterAndTopicSelector;
import com.dortaria.diffusion.command.commands.control.client.SessionFilterAndTopicSelectorSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SessionListenerRegistrationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEventBatch;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEventSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetClientQueueConflationRequest;
import com.dortaria.diffusion.command.commands.control.client.SetClientQueueConflationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesFilterRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesResultSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ThrottleClientQueueRequest;
import com.dortaria.diffusion.command.commands.control.client.ThrottleClientQueueRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionControlRequest;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionControlRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionResponse;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.subscription.SubscriptionRequest;
import com.dortaria.diffusion.command.commands.control.subscription.SubscriptionRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponse;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResultSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12TopicAddRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol12TopicNotificationEventSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol14AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol14TopicAddRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol14TopicNotificationEventSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol5AddTopicRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.Protocol5AddTopicResponseSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequest;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicAddRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicDescendantEvent;
import com.dortaria.diffusion.command.commands.control.topics.TopicDescendantEventSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRegistrationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationEvent;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationSelection;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationSelectionSerialiser;
import com.dortaria.diffusion.command.commands.fetch.FetchQuery;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResult;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResultSerialiser;
import com.dortaria.diffusion.command.commands.fetch.FetchRequest;
import com.dortaria.diffusion.command.commands.fetch.FetchRequestSerialiser;
import com.dortaria.diffusion.command.commands.fetch.Protocol15FetchQuerySerialiser;
import com.dortaria.diffusion.command.commands.fetch.Protocol16FetchQuerySerialiser;
import com.dortaria.diffusion.command.commands.fetch.Protocol17FetchQuerySerialiser;
import com.dortaria.diffusion.command.commands.log.EntriesFetchRequest;
import com.dortaria.diffusion.command.commands.log.EntriesFetchRequestSerialiser;
import com.dortaria.diffusion.command.commands.log.EntriesFetchResponse;
import com.dortaria.diffusion.command.commands.log.EntriesFetchResponseSerialiser;
import com.dortaria.diffusion.command.commands.management.JMXObjectNames;
import com.dortaria.diffusion.command.commands.management.JMXObjectNamesSerialiser;
import com.dortaria.diffusion.command.commands.ping.PingRequest;
import com.dortaria.diffusion.command.commands.ping.PingRequestSerialiser;
import com.dortaria.diffusion.command.commands.ping.PingResponse;
import com.dortaria.diffusion.command.commands.ping.PingResponseSerialiser;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateChangeEvent;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateChangeEventSerialiser;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateRequest;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateRequestSerialiser;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponse;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateResponseSerialiser;
import com.dortaria.diffusion.command.commands.routing.ForwardedCommandRequest;
import com.dortaria.diffusion.command.commands.routing.ForwardedCommandRequestSerialiser;
import com.dortaria.diffusion.command.commands.routing.IBytesSerialiser;
import com.dortaria.diffusion.command.commands.routing.RemoveOwnedTopicsRequest;
import com.dortaria.diffusion.command.commands.routing.RemoveOwnedTopicsRequestSerialiser;
import com.dortaria.diffusion.command.commands.routing.SerialisableKey;
import com.dortaria.diffusion.command.commands.routing.SerialisableKeySerialiser;
import com.dortaria.diffusion.command.commands.routing.SerialisableObject;
import com.dortaria.diffusion.command.commands.routing.SerialisableObjectSerialiser;
import com.dortaria.diffusion.command.commands.routing.TopicRemovalClusterStateRequest;
import com.dortaria.diffusion.command.commands.routing.TopicRemovalClusterStateRequestSerialiser;
import com.dortaria.diffusion.command.commands.security.ChangePrincipalRequest;
import com.dortaria.diffusion.command.commands.security.ChangePrincipalRequestSerialiser;
import com.dortaria.diffusion.command.commands.security.ListGlobalPermissionsResult;
import com.dortaria.diffusion.command.commands.security.ListGlobalPermissionsResultSerialiser;
import com.dortaria.diffusion.command.commands.security.ListPathPermissionsResult;
import com.dortaria.diffusion.command.commands.security.ListPathPermissionsResultSerialiser;
import com.dortaria.diffusion.command.commands.send.MessagingSendRequest;
import com.dortaria.diffusion.command.commands.send.MessagingSendRequestSerialiser;
import com.dortaria.diffusion.command.commands.send.SendRequest;
import com.dortaria.diffusion.command.commands.send.SendRequestSerialiser;
import com.dortaria.diffusion.command.services.OneWayServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequestSerialiser;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationRequest;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationRequestSerialiser;
import com.dortaria.diffusion.control.registration.ControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.ControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.ControlRegistrationRequestImpl;
import com.dortaria.diffusion.control.registration.ControlRegistrationRequestImplSerialiser;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequestSerialiser;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationRequestSerialiser;
import com.dortaria.diffusion.control.registration.TopicWillParameters;
import com.dortaria.diffusion.control.registration.TopicWillParametersSerialiser;
import com.dortaria.diffusion.control.registration.WillRegistrationResult;
import com.dortaria.diffusion.control.registration.WillRegistrationResultSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.io.serialisation.common.IntegerSerialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.io.serialisation.common.StringSerialiser;
import com.dortaria.diffusion.replication.topic.partitions.PartitionEvent;
import com.dortaria.diffusion.replication.topic.partitions.PartitionEventSerialiser;
import com.dortaria.diffusion.replication.topic.streams.TopicRemoved;
import com.dortaria.diffusion.replication.topic.streams.TopicRemovedSerialiser;
import com.dortaria.diffusion.security.common.Protocol14SecurityConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol16SecurityConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol17SecurityConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol17SystemAuthenticationConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol4SystemAuthenticationConfigurationSerialiser;
import com.dortaria.diffusion.security.common.Protocol9SecurityConfigurationSerialiser;
import com.dortaria.diffusion.statistics.MeasuredEntityClassMetrics;
import com.dortaria.diffusion.statistics.MeasuredEntityClassMetricsSerialiser;
import com.dortaria.diffusion.statistics.ServerMetrics;
import com.dortaria.diffusion.statistics.ServerMetricsSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollectorSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollectorSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.service.SessionMetricCollectorList;
import com.dortaria.diffusion.statistics.metriccollectors.service.SessionMetricCollectorListSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.service.TopicMetricCollectorList;
import com.dortaria.diffusion.statistics.metriccollectors.service.TopicMetricCollectorListSerialiser;
import com.dortaria.diffusion.timeseries.query.RangeQueryRequest;
import com.dortaria.diffusion.timeseries.query.RangeQueryRequestSerialiser;
import com.dortaria.diffusion.timeseries.query.RangeQueryResult;
import com.dortaria.diffusion.timeseries.query.RangeQueryResultSerialiser;
import com.dortaria.diffusion.timeseries.update.TimeSeriesAppendRequest;
import com.dortaria.diffusion.timeseries.update.TimeSeriesAppendRequestSerialiser;
import com.dortaria.diffusion.timeseries.update.TimeSeriesEditRequest;
import com.dortaria.diffusion.timeseries.update.TimeSeriesEditRequestSerialiser;
import com.dortaria.diffusion.timeseries.update.TimeSeriesUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;
import com.dortaria.diffusion.topics.details.serialisers.Protocol12TopicDetailsSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol14TopicDetailsSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol5TopicDetailsSerialiser;
import com.dortaria.diffusion.topics.info.Protocol12TopicDetailsInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol12TopicSpecificationInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol14TopicDetailsInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol14TopicSpecificationInfoSerialiser;
import com.dortaria.diffusion.topics.info.Protocol5TopicDetailsInfoSerialiser;
import com.dortaria.diffusion.topics.info.TopicDetailsInfo;
import com.dortaria.diffusion.topics.info.TopicSpecificationInfo;
import com.dortaria.diffusion.topics.update.Protocol12UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol12UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol13UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol13UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol5UpdateSourceUpdateResponseSerialiser;
import com.dortaria.diffusion.topics.update.Protocol5UpdateTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.UpdateResult;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequestWithPartitionContext;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequestWithPartitionContextSerialiser;
import com.dortaria.diffusion.topics.update.UpdateSourceSetRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceSetRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateSourceState;
import com.dortaria.diffusion.topics.update.UpdateSourceStateSerialiser;
import com.dortaria.diffusion.topics.update.UpdateSourceUpdateRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceUpdateRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateTopicDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicDeltaRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateTopicRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicRequestSerialiser;
import com.dortaria.diffusion.topics.update.UpdateTopicResponse;
import com.dortaria.diffusion.topics.update.UpdateTopicSetRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicSetRequestSerialiser;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequestSerialiser;
import com.dortaria.diffusion.topics.update.conditional.ApplyJSONPatchRequest;
import com.dortaria.diffusion.topics.update.conditional.ApplyJSONPatchRequestSerialiser;
import com.dortaria.diffusion.topics.update.conditional.SetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.SetTopicRequestSerialiser;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceDeregistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceDeregistrationRequestSerialiser;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceRegistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceRegistrationRequestSerialiser;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceStateRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceStateRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamAndSetRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamAndSetRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicRequestSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicResponse;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicResponseSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamIdSerialiser;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequestSerialiser;
import com.dortaria.diffusion.topics.views.CreateTopicViewResult;
import com.dortaria.diffusion.topics.views.CreateTopicViewResultSerialiser;
import com.dortaria.diffusion.topics.views.ListTopicViewsResult;
import com.dortaria.diffusion.topics.views.ListTopicViewsResultSerialiser;
import com.dortaria.diffusion.topics.views.NamedTopicViewSpecification;
import com.dortaria.diffusion.topics.views.NamedTopicViewSpecificationSerialiser;
import com.dortaria.diffusion.types.ErrorReportList;
import com.dortaria.diffusion.types.ErrorReportListSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * Holds no instance state: every lookup goes through the static DEFINITIONS table, so any two
 * instances of this registry answer identically and can be shared freely.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

  //CHECKSTYLE:OFF

  private static final ServiceDefinition<?,?>[] DEFINITIONS =
    new ServiceDefinition<?,?>[156];
  /**
   * DEFINITIONS is declared above these constants and the static block below them. Java runs
   * static initialisers in textual order, so the array exists and every constant is already
   * constructed when the block writes them into it. Moving the block above any constant
   * declaration would store null in that slot. The array length of 156 is one more than the
   * highest id used, 155, so adding a definition with a larger id also means enlarging the array.
   */
  public static final ServiceDefinition<FetchRequest, Void> FETCH = new ServiceDefinition2();
  /**
   * SUBSCRIBE and UNSUBSCRIBE both carry a bare String request and a Void reply, and both accept
   * any client from protocol 4; only their ids, 3 and 4, tell the two operations apart.
   */
  public static final ServiceDefinition<String, Void> SUBSCRIBE = new ServiceDefinition3();
  public static final ServiceDefinition<String, Void> UNSUBSCRIBE = new ServiceDefinition4();
  /**
   * CHANGE_PRINCIPAL answers with a Boolean, encoded by BooleanSerialiser in its class, and, like
   * the other low-numbered services, is available to any client type from protocol 4.
   */
  public static final ServiceDefinition<ChangePrincipalRequest, Boolean> CHANGE_PRINCIPAL = new ServiceDefinition5();
  public static final ServiceDefinition<SendRequest, Void> SEND = new ServiceDefinition6();
  /**
   * SUBSCRIBE_CONTROL and UNSUBSCRIBE_CONTROL share the SubscriptionRequest type and identical
   * version rules, so a caller must pick the right constant; nothing in the payload distinguishes
   * them.
   */
  public static final ServiceDefinition<SubscriptionRequest, Void> SUBSCRIBE_CONTROL = new ServiceDefinition10();
  public static final ServiceDefinition<SubscriptionRequest, Void> UNSUBSCRIBE_CONTROL = new ServiceDefinition11();
  /**
   * QUEUE_EVENT_HANDLER, SET_CLIENT_CONFLATION and THROTTLE_CLIENT accept only JAVA and DOTNET
   * clients from protocol 4; other client types get null serialisers.
   */
  public static final ServiceDefinition<QueueEventRequest, Void> QUEUE_EVENT_HANDLER = new ServiceDefinition13();
  public static final ServiceDefinition<CloseClientRequest, Void> CLOSE_CLIENT = new ServiceDefinition14();
  public static final ServiceDefinition<SetClientQueueConflationRequest, Void> SET_CLIENT_CONFLATION = new ServiceDefinition15();
  public static final ServiceDefinition<ThrottleClientQueueRequest, Void> THROTTLE_CLIENT = new ServiceDefinition16();
  /**
   * GET_SESSION_DETAILS is still registered at id 17, but its class returns null from protocol 13
   * up. On newer peers the lookup succeeds yet no serialisers are offered.
   */
  public static final ServiceDefinition<GetSessionDetailsRequest, SessionDetails> GET_SESSION_DETAILS = new ServiceDefinition17();
  /**
   * The control registration and deregistration pairs below use different request types for
   * registering (a request object) and deregistering (parameters), so each direction has its own
   * serialiser.
   */
  public static final ServiceDefinition<ControlRegistrationRequestImpl, Void> SERVER_CONTROL_REGISTRATION = new ServiceDefinition18();
  public static final ServiceDefinition<ControlRegistrationParameters, Void> SERVER_CONTROL_DEREGISTRATION = new ServiceDefinition19();
  public static final ServiceDefinition<TopicControlRegistrationRequest, Void> TOPIC_CONTROL_REGISTRATION = new ServiceDefinition20();
  public static final ServiceDefinition<TopicControlRegistrationParameters, Void> TOPIC_CONTROL_DEREGISTRATION = new ServiceDefinition21();
  public static final ServiceDefinition<AuthenticationControlRegistrationRequest, Void> AUTHENTICATION_CONTROL_REGISTRATION = new ServiceDefinition22();
  public static final ServiceDefinition<AuthenticationControlRegistrationParameters, Void> AUTHENTICATION_CONTROL_DEREGISTRATION = new ServiceDefinition23();
  /**
   * AUTHENTICATION and its two control registration services refuse IOS clients at every protocol
   * version.
   */
  public static final ServiceDefinition<AuthenticationRequest, AuthenticationResponse> AUTHENTICATION = new ServiceDefinition24();
  /**
   * SESSION_DETAILS_REGISTRATION and SESSION_DETAILS_EVENT share GET_SESSION_DETAILS's cut-off:
   * their classes return null at protocol 13 and above.
   */
  public static final ServiceDefinition<SessionListenerRegistrationRequest, Void> SESSION_DETAILS_REGISTRATION = new ServiceDefinition25();
  public static final ServiceDefinition<SessionDetailsEvent, Void> SESSION_DETAILS_EVENT = new ServiceDefinition26();
  public static final ServiceDefinition<ClientSendRequest, Void> SEND_RECEIVER_SERVER = new ServiceDefinition28();
  /**
   * FILTER_SENDER replies with CountOrParserErrors through CountOrParserErrorsSerialiser, while
   * the FILTER_SUBSCRIBE, FILTER_UNSUBSCRIBE and MESSAGING_FILTER_SENDER services decode the same
   * reply type with CountOrParserErrors2Serialiser.
   */
  public static final ServiceDefinition<ClientFilterSendRequest, CountOrParserErrors> FILTER_SENDER = new ServiceDefinition29();
  public static final ServiceDefinition<UpdateSourceRegistrationRequest, UpdateSourceState> UPDATE_SOURCE_REGISTRATION = new ServiceDefinition30();
  public static final ServiceDefinition<UpdateSourceDeregistrationRequest, Void> UPDATE_SOURCE_DEREGISTRATION = new ServiceDefinition31();
  public static final ServiceDefinition<UpdateSourceStateRequest, Void> UPDATE_SOURCE_STATE = new ServiceDefinition32();
  /**
   * UPDATE_SOURCE_UPDATE, UPDATE_SOURCE_SET and UPDATE_SOURCE_DELTA all reply with UpdateResult
   * but choose among protocol 5, 12 and 13 response encodings by different client rules.
   */
  public static final ServiceDefinition<UpdateSourceUpdateRequest, UpdateResult> UPDATE_SOURCE_UPDATE = new ServiceDefinition35();
  /**
   * GET_TOPIC_DETAILS has three reply encodings and returns null for every client from protocol 17
   * onward.
   */
  public static final ServiceDefinition<GetTopicDetailsRequest, InternalTopicDetails> GET_TOPIC_DETAILS = new ServiceDefinition41();
  /**
   * ADD_TOPIC and ADD_TOPIC_WITHOUT_CACHING, at ids 46 and 109, share request and reply types.
   * Their classes choose encodings by different client rules, so the same peer can receive
   * different serialisers from each.
   */
  public static final ServiceDefinition<AddTopicRequest, AddTopicResponse> ADD_TOPIC = new ServiceDefinition46();
  public static final ServiceDefinition<RemoveTopicsRequest, Void> REMOVE_TOPICS = new ServiceDefinition47();
  /**
   * MISSING_TOPIC_PROPAGATION replies with a Boolean and accepts JAVA from protocol 4.
   * PEER_HANDLE_MISSING_TOPIC, further down, takes the same request type but replies with an
   * Integer and needs JAVA at 17.
   */
  public static final ServiceDefinition<MissingTopicPropagationRequest, Boolean> MISSING_TOPIC_PROPAGATION = new ServiceDefinition49();
  public static final ServiceDefinition<MissingTopicRequest, Boolean> MISSING_TOPIC = new ServiceDefinition50();
  public static final ServiceDefinition<RoutingSubscriptionControlRequest, Void> ROUTING_SUBSCRIBE_CONTROL = new ServiceDefinition51();
  public static final ServiceDefinition<RoutingSubscriptionResponse, Boolean> ROUTING_SUBSCRIBE_CALLBACK = new ServiceDefinition52();
  /**
   * The topic-scoped will registration and deregistration share TopicWillParameters as the
   * request; only registration returns a result object.
   */
  public static final ServiceDefinition<TopicWillParameters, WillRegistrationResult> TOPIC_SCOPED_WILL_REGISTRATION = new ServiceDefinition53();
  public static final ServiceDefinition<TopicWillParameters, Void> TOPIC_SCOPED_WILL_DEREGISTRATION = new ServiceDefinition54();
  /**
   * SYSTEM_PING and USER_PING use the same ping serialisers and the same protocol 4 rule for all
   * clients; only the id separates them.
   */
  public static final ServiceDefinition<PingRequest, PingResponse> SYSTEM_PING = new ServiceDefinition55();
  public static final ServiceDefinition<PingRequest, PingResponse> USER_PING = new ServiceDefinition56();
  /**
   * GET_SYSTEM_AUTHENTICATION and GET_SECURITY take no request value, so their request side is
   * Void and is handled by NullSerialiser in their classes.
   */
  public static final ServiceDefinition<Void, SystemAuthenticationControl.SystemAuthenticationConfiguration> GET_SYSTEM_AUTHENTICATION = new ServiceDefinition57();
  /**
   * UPDATE_SYSTEM_AUTHENTICATION and UPDATE_SECURITY both send a SecurityCommandScript and get an
   * ErrorReportList back. Both exclude IOS clients.
   */
  public static final ServiceDefinition<SecurityCommandScript, ErrorReportList> UPDATE_SYSTEM_AUTHENTICATION = new ServiceDefinition58();
  public static final ServiceDefinition<Void, SecurityControl.SecurityConfiguration> GET_SECURITY = new ServiceDefinition59();
  public static final ServiceDefinition<SecurityCommandScript, ErrorReportList> UPDATE_SECURITY = new ServiceDefinition60();
  /**
   * UPDATE_TOPIC, UPDATE_TOPIC_SET and UPDATE_TOPIC_DELTA reply with UpdateTopicResponse encoded
   * by protocol 5, 12 or 13 serialisers, and each class has its own table of which client reaches
   * which encoding.
   */
  public static final ServiceDefinition<UpdateTopicRequest, UpdateTopicResponse> UPDATE_TOPIC = new ServiceDefinition61();
  public static final ServiceDefinition<ClientForwardSendRequest, Void> SEND_RECEIVER_CLIENT = new ServiceDefinition62();
  /**
   * MESSAGE_RECEIVER_CONTROL_REGISTRATION (63) and MESSAGING_RECEIVER_CONTROL_REGISTRATION (97)
   * share a request type. The first accepts any client from 4; the second has per-client
   * thresholds from 12 upward.
   */
  public static final ServiceDefinition<MessageReceiverControlRegistrationRequest, Void> MESSAGE_RECEIVER_CONTROL_REGISTRATION = new ServiceDefinition63();
  public static final ServiceDefinition<MessageReceiverControlRegistrationParameters, Void> MESSAGE_RECEIVER_CONTROL_DEREGISTRATION = new ServiceDefinition64();
  /**
   * FILTER_SUBSCRIBE and FILTER_UNSUBSCRIBE carry the same SessionFilterAndTopicSelector request
   * and share serialiser classes; the id decides the operation.
   */
  public static final ServiceDefinition<SessionFilterAndTopicSelector, CountOrParserErrors> FILTER_SUBSCRIBE = new ServiceDefinition65();
  public static final ServiceDefinition<SessionFilterAndTopicSelector, CountOrParserErrors> FILTER_UNSUBSCRIBE = new ServiceDefinition66();
  public static final ServiceDefinition<GetSessionPropertiesRequest, GetSessionPropertiesResult> GET_SESSION_PROPERTIES = new ServiceDefinition67();
  public static final ServiceDefinition<SetTopicDetailsLevelRequest, Void> SET_TOPIC_DETAILS_LEVEL = new ServiceDefinition68();
  public static final ServiceDefinition<SessionPropertiesListenerRegistrationRequest, Void> SESSION_PROPERTIES_REGISTRATION = new ServiceDefinition69();
  /**
   * The three TOPIC_EVENT services accept only JAVA, DOTNET and IOS clients from protocol 4.
   */
  public static final ServiceDefinition<TopicEventRegistrationRequest, Void> TOPIC_EVENT_REGISTRATION = new ServiceDefinition71();
  /**
   * TOPIC_EVENT_DEREGISTRATION and TOPIC_NOTIFICATION_DEREGISTRATION both identify the
   * registration by ConversationId. The first accepts JAVA, DOTNET and IOS from 4; the second
   * accepts any client from 12.
   */
  public static final ServiceDefinition<ConversationId, Void> TOPIC_EVENT_DEREGISTRATION = new ServiceDefinition72();
  public static final ServiceDefinition<TopicEventRequest, Void> TOPIC_EVENTS = new ServiceDefinition73();
  public static final ServiceDefinition<UpdateSourceSetRequest, UpdateResult> UPDATE_SOURCE_SET = new ServiceDefinition77();
  public static final ServiceDefinition<UpdateSourceDeltaRequest, UpdateResult> UPDATE_SOURCE_DELTA = new ServiceDefinition78();
  public static final ServiceDefinition<UpdateTopicSetRequest, UpdateTopicResponse> UPDATE_TOPIC_SET = new ServiceDefinition79();
  public static final ServiceDefinition<UpdateTopicDeltaRequest, UpdateTopicResponse> UPDATE_TOPIC_DELTA = new ServiceDefinition80();
  /**
   * SESSION_PROPERTIES_REGISTRATION_2 has the same request type and the same non-IOS, protocol 4
   * rule as SESSION_PROPERTIES_REGISTRATION at id 69.
   */
  public static final ServiceDefinition<SessionPropertiesListenerRegistrationRequest, Void> SESSION_PROPERTIES_REGISTRATION_2 = new ServiceDefinition81();
  /**
   * TOPIC_REMOVAL (83) and REMOVE_TOPICS (47) share RemoveTopicsRequest and the same any-client,
   * protocol 4 rule, differing only in id.
   */
  public static final ServiceDefinition<RemoveTopicsRequest, Void> TOPIC_REMOVAL = new ServiceDefinition83();
  public static final ServiceDefinition<RangeQueryRequest, RangeQueryResult> RANGE_QUERY = new ServiceDefinition84();
  public static final ServiceDefinition<MessagingSendRequest, MessagingResponse> MESSAGING_SEND = new ServiceDefinition85();
  public static final ServiceDefinition<MessagingClientSendRequest, MessagingResponse> MESSAGING_RECEIVER_SERVER = new ServiceDefinition86();
  public static final ServiceDefinition<MessagingClientForwardSendRequest, MessagingResponse> MESSAGING_RECEIVER_CLIENT = new ServiceDefinition88();
  public static final ServiceDefinition<ConversationId, Void> TOPIC_NOTIFICATION_DEREGISTRATION = new ServiceDefinition91();
  /**
   * Selection and deselection share the TopicNotificationSelection type and the protocol 12 rule;
   * the id determines whether topics are added or removed.
   */
  public static final ServiceDefinition<TopicNotificationSelection, Void> TOPIC_NOTIFICATION_SELECTION = new ServiceDefinition94();
  public static final ServiceDefinition<TopicNotificationSelection, Void> TOPIC_NOTIFICATION_DESELECTION = new ServiceDefinition95();
  /**
   * FORWARDING_COMMAND_SERVICE replies with raw IBytes, so the caller interprets the forwarded
   * reply itself.
   */
  public static final ServiceDefinition<ForwardedCommandRequest, IBytes> FORWARDING_COMMAND_SERVICE = new ServiceDefinition96();
  public static final ServiceDefinition<MessageReceiverControlRegistrationRequest, Void> MESSAGING_RECEIVER_CONTROL_REGISTRATION = new ServiceDefinition97();
  public static final ServiceDefinition<MessageReceiverControlRegistrationParameters, Void> MESSAGING_RECEIVER_CONTROL_DEREGISTRATION = new ServiceDefinition98();
  /**
   * TIME_SERIES_APPEND and TIME_SERIES_EDIT both reply with event metadata through
   * TimeSeriesUpdateResponseSerialiser, from protocol 12 for any client.
   */
  public static final ServiceDefinition<TimeSeriesAppendRequest, TimeSeries.EventMetadata> TIME_SERIES_APPEND = new ServiceDefinition99();
  public static final ServiceDefinition<TimeSeriesEditRequest, TimeSeries.EventMetadata> TIME_SERIES_EDIT = new ServiceDefinition100();
  public static final ServiceDefinition<MessagingClientFilterSendRequest, CountOrParserErrors> MESSAGING_FILTER_SENDER = new ServiceDefinition102();
  public static final ServiceDefinition<SetSessionPropertiesRequest, SetSessionPropertiesResult> SET_SESSION_PROPERTIES = new ServiceDefinition105();
  public static final ServiceDefinition<SetSessionPropertiesFilterRequest, Void> SET_SESSION_PROPERTIES_FILTER = new ServiceDefinition106();
  public static final ServiceDefinition<AddTopicRequest, AddTopicResponse> ADD_TOPIC_WITHOUT_CACHING = new ServiceDefinition109();
  /**
   * OWNED_TOPIC_REMOVAL replies with an Integer and is restricted to JAVA from protocol 12.
   */
  public static final ServiceDefinition<RemoveOwnedTopicsRequest, Integer> OWNED_TOPIC_REMOVAL = new ServiceDefinition110();
  public static final ServiceDefinition<UpdateSourceDeltaRequestWithPartitionContext, UpdateResult> UPDATE_SOURCE_DELTA_WITH_PARTITION_CONTEXT = new ServiceDefinition111();
  /**
   * TOPIC_ADD replies with TopicControl.AddTopicResult rather than AddTopicResponse, so its
   * serialisers are separate from the ADD_TOPIC family.
   */
  public static final ServiceDefinition<TopicAddRequest, TopicControl.AddTopicResult> TOPIC_ADD = new ServiceDefinition112();
  /**
   * The three session lock services form a request, cancel and release trio. Acquire and release
   * share identical client rules, while cancel accepts fewer client types.
   */
  public static final ServiceDefinition<SessionLockRequest, SessionLockAcquisition> ACQUIRE_SESSION_LOCK = new ServiceDefinition114();
  public static final ServiceDefinition<SessionLockRequestCancellation, Void> CANCEL_ACQUIRE_SESSION_LOCK = new ServiceDefinition115();
  public static final ServiceDefinition<SessionLockAcquisition, Boolean> RELEASE_SESSION_LOCK = new ServiceDefinition116();
  /**
   * FETCH_QUERY has three request encodings, for protocols 15, 16 and 17, all paired with the same
   * result serialiser.
   */
  public static final ServiceDefinition<FetchQuery, FetchQueryResult> FETCH_QUERY = new ServiceDefinition117();
  public static final ServiceDefinition<SetTopicRequest, Void> SET_TOPIC = new ServiceDefinition118();
  public static final ServiceDefinition<AuthenticatorRegistrationRequest, Void> AUTHENTICATOR_REGISTRATION = new ServiceDefinition119();
  public static final ServiceDefinition<AuthenticatorRequest, AuthenticatorResponse> AUTHENTICATOR = new ServiceDefinition120();
  public static final ServiceDefinition<AuthenticatorRegistrationParameters, Void> AUTHENTICATOR_DEREGISTRATION = new ServiceDefinition121();
  /**
   * ADD_AND_SET_TOPIC and STREAM_ADD_AND_SET_TOPIC share AddAndSetTopicRequest but reply with
   * different types, AddTopicResult versus UpdateStreamAddTopicResponse.
   */
  public static final ServiceDefinition<AddAndSetTopicRequest, TopicControl.AddTopicResult> ADD_AND_SET_TOPIC = new ServiceDefinition122();
  public static final ServiceDefinition<ChangeAuthorisationRolesRequest, Void> CHANGE_AUTHORISATION_ROLES = new ServiceDefinition123();
  public static final ServiceDefinition<ChangeAuthorisationRolesFilterRequest, CountOrParserErrors> CHANGE_AUTHORISATION_ROLES_FILTER = new ServiceDefinition124();
  /**
   * The update stream services from id 125 to 131 share one acceptance rule: IOS clients need
   * protocol 16, other clients need 15.
   */
  public static final ServiceDefinition<CreateUpdateStreamRequest, UpdateStreamId> CREATE_UPDATE_STREAM = new ServiceDefinition125();
  public static final ServiceDefinition<CreateUpdateStreamAndSetRequest, UpdateStreamId> CREATE_UPDATE_STREAM_AND_SET = new ServiceDefinition126();
  public static final ServiceDefinition<UpdateStreamId, Void> CHECK_UPDATE_STREAM = new ServiceDefinition127();

  /**
   * Update the topic contents in the stream.
   */
  public static final ServiceDefinition<UpdateStreamRequest, Void>
      STREAM_SET_TOPIC =
      new ServiceDefinition128();

  /**
   * Update the topic contents in the stream.
   */
  public static final ServiceDefinition<UpdateStreamRequest, Void>
      STREAM_APPLY_DELTA =
      new ServiceDefinition129();

  /**
   * Add a topic on the stream.
   */
  public static final ServiceDefinition<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse>
      STREAM_ADD_TOPIC =
      new ServiceDefinition130();

  /**
   * Add a topic and update the contents in the stream.
   */
  public static final ServiceDefinition<AddAndSetTopicRequest, UpdateStreamAddTopicResponse>
      STREAM_ADD_AND_SET_TOPIC =
      new ServiceDefinition131();

  /**
   * Fetch entries from the transaction log for a partition.
   */
  public static final ServiceDefinition<EntriesFetchRequest, EntriesFetchResponse>
      FETCH_LOG_ENTRIES =
      new ServiceDefinition132();

  /**
   * Request that the server ensure that the specific partition has finished
   * replicating.
   */
  public static final ServiceDefinition<Integer, Void>
      ENSURE_PARTITION_REPLICATED =
      new ServiceDefinition133();

  /**
   * Send a plugin-serialisable object to the server.
   */
  public static final OneWayServiceDefinition<SerialisableObject>
      SEND_SERIALISABLE_OBJECT =
      new ServiceDefinition134();

  /**
   * Register and extract error reports for a session metric collector.
   */
  public static final ServiceDefinition<SessionMetricCollector, ErrorReportList>
      PUT_SESSION_METRIC_COLLECTOR =
        new ServiceDefinition135();

  /**
   * Remove a session metric collector.
   */
  public static final ServiceDefinition<String, Void>
      REMOVE_SESSION_METRIC_COLLECTOR =
        new ServiceDefinition136();

  /**
   * Gets the metric collectors and their error reports.
   */
  public static final ServiceDefinition<Void, SessionMetricCollectorList>
      FETCH_SESSION_METRIC_COLLECTORS =
        new ServiceDefinition137();

  /**
   * Create a topic view.
   */
  public static final ServiceDefinition<NamedTopicViewSpecification, CreateTopicViewResult>
      CREATE_TOPIC_VIEW =
      new ServiceDefinition138();

  /**
   * Remove a topic view.
   */
  public static final ServiceDefinition<String, Void>
      REMOVE_TOPIC_VIEW =
      new ServiceDefinition139();

  /**
   * Remove anything stored against a valueKey.
   */
  public static final OneWayServiceDefinition<SerialisableKey>
      REMOVE_SERIALISABLE_OBJECT =
      new ServiceDefinition140();

  /**
   * Gets a list of the topic views of the server.
   */
  public static final ServiceDefinition<Void, ListTopicViewsResult>
      LIST_TOPIC_VIEWS =
      new ServiceDefinition141();

  /**
   * Get the current server metrics.
   */
  public static final ServiceDefinition<Void, ServerMetrics>
      GET_SERVER_METRICS =
      new ServiceDefinition142();

  /**
   * Get the global permissions.
   */
  public static final ServiceDefinition<Void, ListGlobalPermissionsResult>
      LIST_GLOBAL_PERMISSIONS =
      new ServiceDefinition143();

  /**
   * Get the permissions for a path.
   */
  public static final ServiceDefinition<String, ListPathPermissionsResult>
      LIST_PATH_PERMISSIONS =
      new ServiceDefinition144();

  /**
   * Get metrics for all streams of a given type.
   */
  public static final ServiceDefinition<String, MeasuredEntityClassMetrics>
      GET_MEASURED_ENTITY_CLASS_METRICS =
      new ServiceDefinition145();

  /**
   * Register a topic metric collector.
   */
  public static final ServiceDefinition<TopicMetricCollector, Void>
      PUT_TOPIC_METRIC_COLLECTOR =
      new ServiceDefinition146();

  /**
   * Remove a topic metric collector.
   */
  public static final ServiceDefinition<String, Void>
      REMOVE_TOPIC_METRIC_COLLECTOR =
      new ServiceDefinition147();

  /**
   * Gets the topic metric collectors.
   */
  public static final ServiceDefinition<Void, TopicMetricCollectorList>
      FETCH_TOPIC_METRIC_COLLECTORS =
      new ServiceDefinition148();

  /**
   * Get JMX values.
   */
  public static final ServiceDefinition<JMXObjectNames, IBytes>
      FETCH_JMX_VALUES =
      new ServiceDefinition149();

  /**
   * Peer server has received a peer authentication request.
   */
  public static final ServiceDefinition<PeerAuthenticatorRequest, PeerAuthenticatorResponse>
      PEER_AUTHENTICATOR =
      new ServiceDefinition150();

  /**
   * Applies a JSON patch to a topic.
   */
  public static final ServiceDefinition<ApplyJSONPatchRequest, Integer>
      APPLY_JSON_PATCH =
      new ServiceDefinition151();

  /**
   * Handles a topic that was missing.
   */
  public static final ServiceDefinition<MissingTopicPropagationRequest, Integer>
      PEER_HANDLE_MISSING_TOPIC =
      new ServiceDefinition152();

  /**
   * Notification of topic removal state change.
   */
  public static final ServiceDefinition<TopicRemovalStateChangeEvent, Void>
      NOTIFY_TOPIC_REMOVAL_STATE_CHANGE =
      new ServiceDefinition153();

  /**
   * Query the state of removal of a set of topic selectors.
   */
  public static final ServiceDefinition<TopicRemovalStateRequest, TopicRemovalStateResponse>
      QUERY_TOPIC_REMOVAL_STATE =
      new ServiceDefinition154();

  /**
   * Query the state of removal of a set of topic selectors from peers in the cluster.
   */
  public static final ServiceDefinition<TopicRemovalClusterStateRequest, TopicRemovalStateResponse>
      QUERY_CLUSTER_TOPIC_REMOVAL_STATE =
      new ServiceDefinition155();

  /**
   * Notify the server of a subscription by a client session. Used for control
   * notifications (i.e. session X is subscribed to topic Y).
   */
  public static final OneWayServiceDefinition<TopicDetailsInfo>
      NOTIFY_SUBSCRIPTION_TOPIC_DETAILS =
      new ServiceDefinition40();

  /**
   * Notify the server of a unsubscription by a client session. Used for control
   * notifications (i.e. session X is unsubscribed from topic Y).
   */
  public static final OneWayServiceDefinition<UnsubscriptionNotification>
      NOTIFY_UNSUBSCRIPTION =
      new ServiceDefinition42();

  /**
   * Triggers a session property event.
   */
  public static final OneWayServiceDefinition<SessionPropertiesEvent>
      SESSION_PROPERTIES_EVENT =
      new ServiceDefinition70();

  /**
   * Triggers a session property event.
   */
  public static final OneWayServiceDefinition<SessionPropertiesEventBatch>
      SESSION_PROPERTIES_EVENT_2 =
      new ServiceDefinition82();

  /**
   * Notify the server of a subscription by a client session. Used for control
   * notifications (i.e. session X is subscribed to topic Y).
   */
  public static final OneWayServiceDefinition<TopicSpecificationInfo>
      NOTIFY_SUBSCRIPTION =
      new ServiceDefinition87();

  /**
   * The topic notification events.
   */
  public static final OneWayServiceDefinition<TopicNotificationEvent>
      TOPIC_NOTIFICATION_EVENTS =
      new ServiceDefinition92();

  /**
   * The descendant events.
   */
  public static final OneWayServiceDefinition<TopicDescendantEvent>
      TOPIC_DESCENDANT_EVENTS =
      new ServiceDefinition93();

  /**
   * The filter response.
   */
  public static final OneWayServiceDefinition<FilterResponse>
      FILTER_RESPONSE =
      new ServiceDefinition103();

  /**
   * The partition events service.
   */
  public static final OneWayServiceDefinition<PartitionEvent>
      PARTITION_EVENT =
      new ServiceDefinition104();

  /**
   * The replication stream topic added service.
   */
  public static final OneWayServiceDefinition<TopicSpecificationInfo>
      REPLICATION_STREAM_TOPIC_ADDED =
      new ServiceDefinition107();

  /**
   * The replication stream topic removed service.
   */
  public static final OneWayServiceDefinition<TopicRemoved>
      REPLICATION_STREAM_TOPIC_REMOVED =
      new ServiceDefinition108();

    static {
        // Index each definition by its service id.
        DEFINITIONS[2] = FETCH;
        // Slots 0 and 1 are never written, so getService returns null for those ids.
        DEFINITIONS[3] = SUBSCRIBE;
        DEFINITIONS[4] = UNSUBSCRIBE;
        DEFINITIONS[5] = CHANGE_PRINCIPAL;
        DEFINITIONS[6] = SEND;
        // Ids 7, 8 and 9 are skipped here and nowhere else assigned, leaving those slots null.
        DEFINITIONS[10] = SUBSCRIBE_CONTROL;
        DEFINITIONS[11] = UNSUBSCRIBE_CONTROL;
        // Id 12 has no definition and stays null.
        DEFINITIONS[13] = QUEUE_EVENT_HANDLER;
        DEFINITIONS[14] = CLOSE_CLIENT;
        DEFINITIONS[15] = SET_CLIENT_CONFLATION;
        DEFINITIONS[16] = THROTTLE_CLIENT;
        DEFINITIONS[17] = GET_SESSION_DETAILS;
        DEFINITIONS[18] = SERVER_CONTROL_REGISTRATION;
        DEFINITIONS[19] = SERVER_CONTROL_DEREGISTRATION;
        DEFINITIONS[20] = TOPIC_CONTROL_REGISTRATION;
        DEFINITIONS[21] = TOPIC_CONTROL_DEREGISTRATION;
        DEFINITIONS[22] = AUTHENTICATION_CONTROL_REGISTRATION;
        DEFINITIONS[23] = AUTHENTICATION_CONTROL_DEREGISTRATION;
        DEFINITIONS[24] = AUTHENTICATION;
        DEFINITIONS[25] = SESSION_DETAILS_REGISTRATION;
        DEFINITIONS[26] = SESSION_DETAILS_EVENT;
        // Id 27 is left empty.
        DEFINITIONS[28] = SEND_RECEIVER_SERVER;
        DEFINITIONS[29] = FILTER_SENDER;
        DEFINITIONS[30] = UPDATE_SOURCE_REGISTRATION;
        DEFINITIONS[31] = UPDATE_SOURCE_DEREGISTRATION;
        DEFINITIONS[32] = UPDATE_SOURCE_STATE;
        // Ids 33 and 34 are never assigned.
        DEFINITIONS[35] = UPDATE_SOURCE_UPDATE;
        // Ids 36 to 39 stay null. Id 40 is filled further down with the one-way
        // NOTIFY_SUBSCRIPTION_TOPIC_DETAILS.
        DEFINITIONS[41] = GET_TOPIC_DETAILS;
        // Id 42 is written later with NOTIFY_UNSUBSCRIPTION; 43 to 45 remain null.
        DEFINITIONS[46] = ADD_TOPIC;
        DEFINITIONS[47] = REMOVE_TOPICS;
        // Id 48 is never written.
        DEFINITIONS[49] = MISSING_TOPIC_PROPAGATION;
        DEFINITIONS[50] = MISSING_TOPIC;
        DEFINITIONS[51] = ROUTING_SUBSCRIBE_CONTROL;
        DEFINITIONS[52] = ROUTING_SUBSCRIBE_CALLBACK;
        DEFINITIONS[53] = TOPIC_SCOPED_WILL_REGISTRATION;
        DEFINITIONS[54] = TOPIC_SCOPED_WILL_DEREGISTRATION;
        DEFINITIONS[55] = SYSTEM_PING;
        DEFINITIONS[56] = USER_PING;
        DEFINITIONS[57] = GET_SYSTEM_AUTHENTICATION;
        DEFINITIONS[58] = UPDATE_SYSTEM_AUTHENTICATION;
        DEFINITIONS[59] = GET_SECURITY;
        DEFINITIONS[60] = UPDATE_SECURITY;
        DEFINITIONS[61] = UPDATE_TOPIC;
        DEFINITIONS[62] = SEND_RECEIVER_CLIENT;
        DEFINITIONS[63] = MESSAGE_RECEIVER_CONTROL_REGISTRATION;
        DEFINITIONS[64] = MESSAGE_RECEIVER_CONTROL_DEREGISTRATION;
        DEFINITIONS[65] = FILTER_SUBSCRIBE;
        DEFINITIONS[66] = FILTER_UNSUBSCRIBE;
        DEFINITIONS[67] = GET_SESSION_PROPERTIES;
        DEFINITIONS[68] = SET_TOPIC_DETAILS_LEVEL;
        DEFINITIONS[69] = SESSION_PROPERTIES_REGISTRATION;
        // Id 70 is filled lower down with the one-way SESSION_PROPERTIES_EVENT.
        DEFINITIONS[71] = TOPIC_EVENT_REGISTRATION;
        DEFINITIONS[72] = TOPIC_EVENT_DEREGISTRATION;
        DEFINITIONS[73] = TOPIC_EVENTS;
        // Ids 74, 75 and 76 stay null.
        DEFINITIONS[77] = UPDATE_SOURCE_SET;
        DEFINITIONS[78] = UPDATE_SOURCE_DELTA;
        DEFINITIONS[79] = UPDATE_TOPIC_SET;
        DEFINITIONS[80] = UPDATE_TOPIC_DELTA;
        DEFINITIONS[81] = SESSION_PROPERTIES_REGISTRATION_2;
        // Id 82, the one-way batched session properties event, is set below.
        DEFINITIONS[83] = TOPIC_REMOVAL;
        DEFINITIONS[84] = RANGE_QUERY;
        DEFINITIONS[85] = MESSAGING_SEND;
        DEFINITIONS[86] = MESSAGING_RECEIVER_SERVER;
        // Id 87 is the one-way NOTIFY_SUBSCRIPTION, set below; 89 and 90 stay null.
        DEFINITIONS[88] = MESSAGING_RECEIVER_CLIENT;
        // Ids 92 and 93 are one-way event definitions stored later in this block.
        DEFINITIONS[91] = TOPIC_NOTIFICATION_DEREGISTRATION;
        DEFINITIONS[94] = TOPIC_NOTIFICATION_SELECTION;
        DEFINITIONS[95] = TOPIC_NOTIFICATION_DESELECTION;
        DEFINITIONS[96] = FORWARDING_COMMAND_SERVICE;
        DEFINITIONS[97] = MESSAGING_RECEIVER_CONTROL_REGISTRATION;
        DEFINITIONS[98] = MESSAGING_RECEIVER_CONTROL_DEREGISTRATION;
        DEFINITIONS[99] = TIME_SERIES_APPEND;
        DEFINITIONS[100] = TIME_SERIES_EDIT;
        // Id 101 is never written. Ids 103 and 104 are one-way and set below.
        DEFINITIONS[102] = MESSAGING_FILTER_SENDER;
        DEFINITIONS[105] = SET_SESSION_PROPERTIES;
        DEFINITIONS[106] = SET_SESSION_PROPERTIES_FILTER;
        // Ids 107 and 108, the replication stream notifications, are set near the end.
        DEFINITIONS[109] = ADD_TOPIC_WITHOUT_CACHING;
        DEFINITIONS[110] = OWNED_TOPIC_REMOVAL;
        DEFINITIONS[111] = UPDATE_SOURCE_DELTA_WITH_PARTITION_CONTEXT;
        DEFINITIONS[112] = TOPIC_ADD;
        // Id 113 is never assigned.
        DEFINITIONS[114] = ACQUIRE_SESSION_LOCK;
        DEFINITIONS[115] = CANCEL_ACQUIRE_SESSION_LOCK;
        DEFINITIONS[116] = RELEASE_SESSION_LOCK;
        DEFINITIONS[117] = FETCH_QUERY;
        DEFINITIONS[118] = SET_TOPIC;
        DEFINITIONS[119] = AUTHENTICATOR_REGISTRATION;
        DEFINITIONS[120] = AUTHENTICATOR;
        DEFINITIONS[121] = AUTHENTICATOR_DEREGISTRATION;
        DEFINITIONS[122] = ADD_AND_SET_TOPIC;
        DEFINITIONS[123] = CHANGE_AUTHORISATION_ROLES;
        DEFINITIONS[124] = CHANGE_AUTHORISATION_ROLES_FILTER;
        DEFINITIONS[125] = CREATE_UPDATE_STREAM;
        DEFINITIONS[126] = CREATE_UPDATE_STREAM_AND_SET;
        DEFINITIONS[127] = CHECK_UPDATE_STREAM;
        DEFINITIONS[128] = STREAM_SET_TOPIC;
        DEFINITIONS[129] = STREAM_APPLY_DELTA;
        DEFINITIONS[130] = STREAM_ADD_TOPIC;
        DEFINITIONS[131] = STREAM_ADD_AND_SET_TOPIC;
        DEFINITIONS[132] = FETCH_LOG_ENTRIES;
        DEFINITIONS[133] = ENSURE_PARTITION_REPLICATED;
        // Id 134 is the one-way SEND_SERIALISABLE_OBJECT, written at the end of the block.
        DEFINITIONS[135] = PUT_SESSION_METRIC_COLLECTOR;
        DEFINITIONS[136] = REMOVE_SESSION_METRIC_COLLECTOR;
        DEFINITIONS[137] = FETCH_SESSION_METRIC_COLLECTORS;
        DEFINITIONS[138] = CREATE_TOPIC_VIEW;
        DEFINITIONS[139] = REMOVE_TOPIC_VIEW;
        // Id 140 is filled by REMOVE_SERIALISABLE_OBJECT in the last statement.
        DEFINITIONS[141] = LIST_TOPIC_VIEWS;
        DEFINITIONS[142] = GET_SERVER_METRICS;
        DEFINITIONS[143] = LIST_GLOBAL_PERMISSIONS;
        DEFINITIONS[144] = LIST_PATH_PERMISSIONS;
        DEFINITIONS[145] = GET_MEASURED_ENTITY_CLASS_METRICS;
        DEFINITIONS[146] = PUT_TOPIC_METRIC_COLLECTOR;
        DEFINITIONS[147] = REMOVE_TOPIC_METRIC_COLLECTOR;
        DEFINITIONS[148] = FETCH_TOPIC_METRIC_COLLECTORS;
        DEFINITIONS[149] = FETCH_JMX_VALUES;
        DEFINITIONS[150] = PEER_AUTHENTICATOR;
        DEFINITIONS[151] = APPLY_JSON_PATCH;
        DEFINITIONS[152] = PEER_HANDLE_MISSING_TOPIC;
        DEFINITIONS[153] = NOTIFY_TOPIC_REMOVAL_STATE_CHANGE;
        DEFINITIONS[154] = QUERY_TOPIC_REMOVAL_STATE;
        DEFINITIONS[155] = QUERY_CLUSTER_TOPIC_REMOVAL_STATE;
        // From here the block stores the one-way definitions. Each write targets its own index, so
        // statement order does not change the result. A duplicated index, though, would silently
        // replace the earlier entry.
        DEFINITIONS[40] = NOTIFY_SUBSCRIPTION_TOPIC_DETAILS;
        DEFINITIONS[42] = NOTIFY_UNSUBSCRIPTION;
        DEFINITIONS[70] = SESSION_PROPERTIES_EVENT;
        DEFINITIONS[82] = SESSION_PROPERTIES_EVENT_2;
        DEFINITIONS[87] = NOTIFY_SUBSCRIPTION;
        DEFINITIONS[92] = TOPIC_NOTIFICATION_EVENTS;
        DEFINITIONS[93] = TOPIC_DESCENDANT_EVENTS;
        DEFINITIONS[103] = FILTER_RESPONSE;
        DEFINITIONS[104] = PARTITION_EVENT;
        DEFINITIONS[107] = REPLICATION_STREAM_TOPIC_ADDED;
        DEFINITIONS[108] = REPLICATION_STREAM_TOPIC_REMOVED;
        DEFINITIONS[134] = SEND_SERIALISABLE_OBJECT;
        DEFINITIONS[140] = REMOVE_SERIALISABLE_OBJECT;
    }

    /**
     * Looks up the definition by direct array index, since the id is the slot number. An id
     * outside 0 to 155 returns null instead of throwing. An id inside that range whose slot was
     * never filled, such as 0, 7 or 113, also returns null, so callers must treat null as an
     * unknown service. Example: getService(156) fails the upper bound test because
     * DEFINITIONS.length is 156, while getService(155) returns QUERY_CLUSTER_TOPIC_REMOVAL_STATE.
     */
    @Override
    public ServiceDefinition<?, ?> getService(final int serviceId) {
        // Negative ids are rejected here as well; indexing the array with one would throw
        // ArrayIndexOutOfBoundsException rather than yield null.
        if (serviceId < 0 || serviceId >= DEFINITIONS.length) {
            return null;
        }
        return DEFINITIONS[serviceId];
    }

    /**
     * One-way definition for removing whatever is stored against a SerialisableKey. It keeps only
     * a request serialiser. serialisersFor pairs that serialiser with null for the response side,
     * because the Void reply is never decoded. Only JAVA clients at revision 16 or later are
     * served.
     */
    private static final class ServiceDefinition140 extends
        ServiceDefinitionImpl<SerialisableKey, Void> implements
        OneWayServiceDefinition<SerialisableKey> {

        /**
         * The id 140 passed here must equal the DEFINITIONS index the static block stores this
         * constant at, or lookups by id would return a definition reporting a different id.
         */
        ServiceDefinition140() {
            super(140, "REMOVE_SERIALISABLE_OBJECT");
        }

        /**
         * Starts null and is set once a peer is accepted, so rejected peers never trigger a
         * getInstance call. volatile makes the stored reference visible to other threads.
         */
        private volatile Serialiser<SerialisableKey> serialiser0;
        /**
         * Reads the field once into a local so the null test and the return use the same value. On
         * a miss it asks the context and stores the result. Two threads racing on the first call
         * may each call getInstance and store, and the later store wins. Later calls return the
         * cached value even when given a different context.
         */
        private Serialiser<SerialisableKey> serialiser0(
            SerialisationContext context) {
            final Serialiser<SerialisableKey> cached
                = serialiser0;
            if (cached != null) { return cached; }
            return serialiser0 = context.getInstance(
                SerialisableKeySerialiser.class
            );
        }

        @Override
        public Serialiser<SerialisableKey> serialiserFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int clientRevision) {
            // Both conditions must hold. A JAVA client at revision 15, or a C client at 16, gets
            // null, and callers treat that as the service being unavailable for that peer.
            if (clientRevision >= 16
                && clientType == ClientSummary.ClientType.JAVA) {
                return serialiser0(context);
            }
            return null;
        }

        @Override
        public Pair<Serialiser<SerialisableKey>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int clientRevision) {
            // Delegates to serialiserFor so the acceptance rule lives in one place. A null from
            // there becomes a null pair rather than a pair holding a null request serialiser.
            final Serialiser<SerialisableKey> serialiser
                = serialiserFor(context, clientType, clientRevision);
            return serialiser != null
                ? Pair.of(serialiser, null)
                    : null;
        }
    }

    /**
     * One-way definition for pushing a SerialisableObject to the server, with no reply to decode.
     * Its acceptance rule, JAVA at revision 16 or later, is identical to
     * REMOVE_SERIALISABLE_OBJECT's, so the two services are offered to exactly the same peers.
     */
    private static final class ServiceDefinition134 extends
        ServiceDefinitionImpl<SerialisableObject, Void> implements
        OneWayServiceDefinition<SerialisableObject> {

        ServiceDefinition134() {
            super(134, "SEND_SERIALISABLE_OBJECT");
        }

        /**
         * Holds the SerialisableObjectSerialiser once fetched. It stays null until serialiserFor
         * first accepts a peer.
         */
        private volatile Serialiser<SerialisableObject> serialiser0;
        private Serialiser<SerialisableObject> serialiser0(
            SerialisationContext context) {
            final Serialiser<SerialisableObject> cached
                = serialiser0;
            if (cached != null) { return cached; }
            return serialiser0 = context.getInstance(
                SerialisableObjectSerialiser.class
            );
        }

        @Override
        public Serialiser<SerialisableObject> serialiserFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int clientRevision) {
            // Revision and client type are tested before the cache is touched. For example,
            // revision 16 with a DOTNET client returns null without calling the context.
            if (clientRevision >= 16
                && clientType == ClientSummary.ClientType.JAVA) {
                return serialiser0(context);
            }
            return null;
        }

        @Override
        public Pair<Serialiser<SerialisableObject>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int clientRevision) {
            // Callers that need a pair for this one-way service get null for the response side and
            // must not try to decode a reply with it.
            final Serialiser<SerialisableObject> serialiser
                = serialiserFor(context, clientType, clientRevision);
            return serialiser != null
                ? Pair.of(serialiser, null)
                    : null;
        }
    }

    /**
     * One-way definition announcing that a topic was removed from a replication stream. Only JAVA
     * peers at revision 12 or later receive the TopicRemovedSerialiser; every other combination
     * yields null from both serialiserFor and serialisersFor.
     */
    private static final class ServiceDefinition108 extends
        ServiceDefinitionImpl<TopicRemoved, Void> implements
        OneWayServiceDefinition<TopicRemoved> {

        ServiceDefinition108() {
            super(108, "REPLICATION_STREAM_TOPIC_REMOVED");
        }

        /**
         * Single-assignment cache for TopicRemovedSerialiser, filled on the first accepted call.
         */
        private volatile Serialiser<TopicRemoved> serialiser0;
        private Serialiser<TopicRemoved> serialiser0(
            SerialisationContext context) {
            final Serialiser<TopicRemoved> cached
                = serialiser0;
            if (cached != null) { return cached; }
            return serialiser0 = context.getInstance(
                TopicRemovedSerialiser.class
            );
        }

        @Override
        public Serialiser<TopicRemoved> serialiserFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int clientRevision) {
            // The threshold here is 12, lower than the 16 used by the serialisable-object
            // services, so a JAVA peer at 12 to 15 gets this service but not those.
            if (clientRevision >= 12
                && clientType == ClientSummary.ClientType.JAVA) {
                return serialiser0(context);
            }
            return null;
        }

        @Override
        public Pair<Serialiser<TopicRemoved>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int clientRevision) {
            final Serialiser<TopicRemoved> serialiser
                = serialiserFor(context, clientType, clientRevision);
            return serialiser != null
                ? Pair.of(serialiser, null)
                    : null;
        }
    }

    /**
     * One-way definition for announcing a topic added to a replication stream. It carries the same
     * TopicSpecificationInfo type as NOTIFY_SUBSCRIPTION but only ever selects the protocol 14
     * encoding. A JAVA peer at 12 or 13, which NOTIFY_SUBSCRIPTION would serve with the protocol
     * 12 encoding, therefore gets null here.
     */
    private static final class ServiceDefinition107 extends
        ServiceDefinitionImpl<TopicSpecificationInfo, Void> implements
        OneWayServiceDefinition<TopicSpecificationInfo> {

        ServiceDefinition107() {
            super(107, "REPLICATION_STREAM_TOPIC_ADDED");
        }

        /**
         * Caches only the protocol 14 serialiser; no branch of this class ever selects an older
         * encoding, so no other slot is needed.
         */
        private volatile Serialiser<TopicSpecificationInfo> topicSpecificationInfoSerialiser;

        private Serialiser<TopicSpecificationInfo> getTopicSpecificationInfoSerialiser(
            SerialisationContext context) {
            // The conditional reads the volatile field twice when it is set. That is consistent
            // because the field only ever moves from null to a value, never back.
            return topicSpecificationInfoSerialiser != null
                ? topicSpecificationInfoSerialiser
                : (topicSpecificationInfoSerialiser =
                    context.getInstance(Protocol14TopicSpecificationInfoSerialiser.class));
        }

        @Override
        public Serialiser<TopicSpecificationInfo> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Only Java clients are supported
            if (protocolVersion >= 14 && clientType == ClientType.JAVA) {
                // Reached only when protocol 14 and JAVA both hold; a protocol 14 DOTNET peer
                // falls through to the null return.
                return getTopicSpecificationInfoSerialiser(context);
            }
            return null;
        }

        @Override
        public Pair<Serialiser<TopicSpecificationInfo>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // A null from serialiserFor passes straight through as a null pair, so callers see one
            // not-supported signal whichever method they use.
            Serialiser<TopicSpecificationInfo> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way definition carrying PartitionEvent messages. It uses the same rule as
     * REPLICATION_STREAM_TOPIC_REMOVED: protocol 12 and JAVA are both required.
     */
    private static final class ServiceDefinition104 extends ServiceDefinitionImpl<PartitionEvent, Void>
        implements OneWayServiceDefinition<PartitionEvent> {

        /**
         * Filled on the first accepted call through getPartitionEventSerialiser and reused
         * afterwards; the instance obtained from the first context supplied is the one kept.
         */
        private volatile Serialiser<PartitionEvent> partitionEventSerialiser;

        ServiceDefinition104() {
            super(104, "PARTITION_EVENT");
        }

        private Serialiser<PartitionEvent> getPartitionEventSerialiser(
            SerialisationContext context) {
            // A getInstance failure leaves the field null, so the next accepted call tries again
            // rather than caching a failure.
            return partitionEventSerialiser != null
                ? partitionEventSerialiser
                : (partitionEventSerialiser = context.getInstance(PartitionEventSerialiser.class));
        }

        @Override
        public Serialiser<PartitionEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Partition events are only supported by Java clients
            if (protocolVersion >= 12 && clientType == ClientType.JAVA) {
                return getPartitionEventSerialiser(context);
            }
            return null;
        }

        @Override
        public Pair<Serialiser<PartitionEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<PartitionEvent> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            // The response side stays null because a one-way definition has no reply to decode.
            return messageSerialiser == null
                ? null
                : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way FilterResponse definition whose minimum version differs by client: C needs 15,
     * DOTNET and IOS need 13, JAVA and JAVASCRIPT_BROWSER need 12. The three blocks run from the
     * highest threshold down. A client not listed at one level drops out of that switch and is
     * tested at the next, rather than returning. Every accepting branch returns the same
     * FilterResponseSerialiser; only acceptance varies.
     */
    private static final class ServiceDefinition103 extends ServiceDefinitionImpl<FilterResponse, Void>
        implements OneWayServiceDefinition<FilterResponse> {

        private volatile Serialiser<FilterResponse> filterResponseSerialiser;

        ServiceDefinition103() {
            super(103, "FILTER_RESPONSE");
        }

        /**
         * Lazily fetches FilterResponseSerialiser and keeps it in the volatile field, so all three
         * version branches share one cached instance.
         */
        private Serialiser<FilterResponse> getFilterResponseSerialiser(
            SerialisationContext context) {
            return filterResponseSerialiser != null
                ? filterResponseSerialiser
                : (filterResponseSerialiser =
                    context.getInstance(FilterResponseSerialiser.class));
        }

        @Override
        public Serialiser<FilterResponse> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Trace for a C client at 14: this block is skipped, the 13 block's switch sends C to
            // the shared fall-through labels, the 12 block does too, and the method returns null.
            if (protocolVersion >= 15) {
                // A null clientType makes this switch throw NullPointerException once the version
                // reaches 15, because a Java switch on an enum dereferences the value.
                switch (clientType) {
                    case C:
                        return getFilterResponseSerialiser(context);
                    // These labels share the empty default, so execution leaves the switch and
                    // continues to the next version test; nothing in this group returns.
                    case JAVA:
                    case DOTNET:
                    case JAVASCRIPT_BROWSER:
                    case IOS:
                    default:
                        // older protocol
                }
            }

            // Example: an IOS client at 16 passes the first version test, is not C, leaves that
            // switch, and is accepted here.
            if (protocolVersion >= 13) {
                switch (clientType) {
                    case DOTNET:
                    case IOS:
                        return getFilterResponseSerialiser(context);
                    // JAVA and JAVASCRIPT_BROWSER pass through this switch without returning and
                    // are accepted by the protocol 12 block below, whatever their version.
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                    case C:
                    default:
                        // older protocol
                }
            }

            // Also reached by JAVA at 13 or higher after falling through the DOTNET and IOS
            // switch. Raising this threshold would therefore cut off JAVA and JAVASCRIPT_BROWSER
            // peers at 12 only.
            if (protocolVersion >= 12) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        // only java/js are supported for this version
                        return getFilterResponseSerialiser(context);
                    case IOS:
                    case C:
                    case DOTNET:
                    default:
                        // no other supported client.
                }
            }
            // Any version below 12, or a client below its own threshold such as DOTNET at 12, ends
            // here.
            return null;
        }

        @Override
        public Pair<Serialiser<FilterResponse>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<FilterResponse> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way TopicDescendantEvent definition with no client-type test. Any client at protocol 12
     * or later receives the same serialiser. Because clientType is never read, a null clientType
     * is accepted too.
     */
    private static final class ServiceDefinition93 extends ServiceDefinitionImpl<TopicDescendantEvent, Void>
        implements OneWayServiceDefinition<TopicDescendantEvent> {

        private volatile Serialiser<TopicDescendantEvent> topicDescendantEventSerialiser;

        ServiceDefinition93() {
            super(93, "TOPIC_DESCENDANT_EVENTS");
        }

        private Serialiser<TopicDescendantEvent> getTopicDescendantEventSerialiser(
            SerialisationContext context) {

            // Same lazy pattern as the other one-way definitions: a set field is returned as is,
            // otherwise it is fetched and stored.
            return topicDescendantEventSerialiser != null
                ? topicDescendantEventSerialiser
                : (topicDescendantEventSerialiser =
                    context.getInstance(TopicDescendantEventSerialiser.class));
        }

        @Override
        public Serialiser<TopicDescendantEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Version is the only gate; protocol 11 returns null for every client type.
            if (protocolVersion >= 12) {
                return getTopicDescendantEventSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicDescendantEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            Serialiser<TopicDescendantEvent> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way TopicNotificationEvent definition with two encodings chosen purely by version.
     * Protocol 14 and above use the protocol 14 serialiser, 12 and 13 use the protocol 12
     * serialiser, and anything lower gets nothing. Each encoding has its own cache field, so a
     * registry serving mixed peers can hold both at once.
     */
    private static final class ServiceDefinition92 extends ServiceDefinitionImpl<TopicNotificationEvent, Void>
        implements OneWayServiceDefinition<TopicNotificationEvent> {

        /**
         * Separate volatile caches per encoding; filling one leaves the other null until a peer of
         * that version asks.
         */
        private volatile Serialiser<TopicNotificationEvent> protocol12TopicNotificationEventSerialiser;
        private volatile Serialiser<TopicNotificationEvent> protocol14TopicNotificationEventSerialiser;

        ServiceDefinition92() {
            super(92, "TOPIC_NOTIFICATION_EVENTS");
        }

        private Serialiser<TopicNotificationEvent> getProtocol12TopicNotificationEventSerialiser(
            SerialisationContext context) {

            return protocol12TopicNotificationEventSerialiser != null
                ? protocol12TopicNotificationEventSerialiser
                : (protocol12TopicNotificationEventSerialiser =
                    context.getInstance(Protocol12TopicNotificationEventSerialiser.class));
        }

        private Serialiser<TopicNotificationEvent> getProtocol14TopicNotificationEventSerialiser(
            SerialisationContext context) {

            return protocol14TopicNotificationEventSerialiser != null
                ? protocol14TopicNotificationEventSerialiser
                : (protocol14TopicNotificationEventSerialiser =
                    context.getInstance(Protocol14TopicNotificationEventSerialiser.class));
        }

        @Override
        public Serialiser<TopicNotificationEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // The higher test must come first. If the protocol 12 test ran first, a version 14
            // peer would receive the older encoding.
            if (protocolVersion >= 14) {
                return getProtocol14TopicNotificationEventSerialiser(context);
            } else if (protocolVersion >= 12) {
                return getProtocol12TopicNotificationEventSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicNotificationEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            Serialiser<TopicNotificationEvent> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way NOTIFY_SUBSCRIPTION definition that chooses between the protocol 14 and protocol 12
     * TopicSpecificationInfo serialisers. JAVASCRIPT_BROWSER clients stay on the protocol 12
     * encoding at every version from 12 up. C clients are accepted one version earlier, at 11,
     * also with the protocol 12 encoding.
     */
    private static final class ServiceDefinition87 extends ServiceDefinitionImpl<TopicSpecificationInfo, Void>
        implements OneWayServiceDefinition<TopicSpecificationInfo> {

        /**
         * Two independent caches, one per encoding, each filled by its own getter only when a peer
         * first needs that encoding.
         */
        private volatile Serialiser<TopicSpecificationInfo> protocol12TopicSpecificationInfoSerialiser;
        private volatile Serialiser<TopicSpecificationInfo> protocol14TopicSpecificationInfoSerialiser;

        ServiceDefinition87() {
            super(87, "NOTIFY_SUBSCRIPTION");
        }

        private Serialiser<TopicSpecificationInfo> getProtocol12TopicSpecificationInfoSerialiser(
            SerialisationContext context) {
            return protocol12TopicSpecificationInfoSerialiser != null
                ? protocol12TopicSpecificationInfoSerialiser
                : (protocol12TopicSpecificationInfoSerialiser =
                    context.getInstance(Protocol12TopicSpecificationInfoSerialiser.class));
        }

        private Serialiser<TopicSpecificationInfo> getProtocol14TopicSpecificationInfoSerialiser(
            SerialisationContext context) {
            return protocol14TopicSpecificationInfoSerialiser != null
                ? protocol14TopicSpecificationInfoSerialiser
                : (protocol14TopicSpecificationInfoSerialiser =
                    context.getInstance(Protocol14TopicSpecificationInfoSerialiser.class));
        }

        @Override
        public Serialiser<TopicSpecificationInfo> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Example: a JAVASCRIPT_BROWSER peer at 16 fails this test only because of its type,
            // drops to the next branch and gets the protocol 12 serialiser.
            if (protocolVersion >= 14 && clientType != ClientType.JAVASCRIPT_BROWSER) {

                return getProtocol14TopicSpecificationInfoSerialiser(context);

            } else if (protocolVersion >= 12) {
                // Serves every client at 12 or 13, and JAVASCRIPT_BROWSER at any version from 12
                // up.
                return getProtocol12TopicSpecificationInfoSerialiser(context);

            } else if (protocolVersion >= 11 && clientType == ClientType.C) {
                // Reached only below 12, so this serves a C peer at exactly 11; every other client
                // at 11 returns null.
                return getProtocol12TopicSpecificationInfoSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicSpecificationInfo>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<TopicSpecificationInfo> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way batched session properties event. IOS is excluded at every version. Other clients
     * get the protocol 16 batch serialiser from 16 and the protocol 15 one from 4 through 15, so
     * the class named for protocol 15 is also what a version 4 peer receives.
     */
    private static final class ServiceDefinition82 extends ServiceDefinitionImpl<SessionPropertiesEventBatch, Void>
        implements OneWayServiceDefinition<SessionPropertiesEventBatch> {

        /**
         * The protocol 16 and protocol 15 batch serialisers are cached separately and filled on
         * demand.
         */
        private volatile Serialiser<SessionPropertiesEventBatch> protocol16SessionPropertiesEventBatchSerialiser;
        private volatile Serialiser<SessionPropertiesEventBatch> protocol15SessionPropertiesEventBatchSerialiser;

        ServiceDefinition82() {
            super(82, "SESSION_PROPERTIES_EVENT_2");
        }

        private Serialiser<SessionPropertiesEventBatch> getProtocol16SessionPropertiesEventBatchSerialiser(
            SerialisationContext context) {

            return protocol16SessionPropertiesEventBatchSerialiser != null
                ? protocol16SessionPropertiesEventBatchSerialiser
                : (protocol16SessionPropertiesEventBatchSerialiser =
                    context.getInstance(Protocol16SessionPropertiesEventBatchSerialiser.class));
        }

        private Serialiser<SessionPropertiesEventBatch> getProtocol15SessionPropertiesEventBatchSerialiser(
            SerialisationContext context) {

            return protocol15SessionPropertiesEventBatchSerialiser != null
                ? protocol15SessionPropertiesEventBatchSerialiser
                : (protocol15SessionPropertiesEventBatchSerialiser =
                    context.getInstance(Protocol15SessionPropertiesEventBatchSerialiser.class));
        }

        @Override
        public Serialiser<SessionPropertiesEventBatch> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Example: DOTNET at 16 takes this branch. DOTNET at 15 fails it and falls to the
            // next, which accepts anything from 4.
            if (protocolVersion >= 16
                && clientType != ClientType.IOS) {

                return getProtocol16SessionPropertiesEventBatchSerialiser(context);

            } else if (protocolVersion >= 4
                && clientType != ClientType.IOS) {

                return getProtocol15SessionPropertiesEventBatchSerialiser(context);
            }

            // IOS at any version, or any client below 4, ends here with null.
            return null;
        }

        @Override
        public Pair<Serialiser<SessionPropertiesEventBatch>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<SessionPropertiesEventBatch> messageSerialiser =
                serialiserFor(context, clientType, protocolVersion);

            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way single session properties event, offered with one serialiser from protocol 4 to
     * every client except IOS. It shares its client rule with SESSION_PROPERTIES_EVENT_2 but has
     * no version split.
     */
    private static final class ServiceDefinition70 extends ServiceDefinitionImpl<SessionPropertiesEvent, Void>
        implements OneWayServiceDefinition<SessionPropertiesEvent> {

        private volatile Serialiser<SessionPropertiesEvent> sessionPropertiesEventSerialiser;

        ServiceDefinition70() {
            super(70, "SESSION_PROPERTIES_EVENT");
        }

        private Serialiser<SessionPropertiesEvent> getSessionPropertiesEventSerialiser(
            SerialisationContext context) {

            return sessionPropertiesEventSerialiser != null
                ? sessionPropertiesEventSerialiser
                : (sessionPropertiesEventSerialiser =
                    context.getInstance(SessionPropertiesEventSerialiser.class));
        }

        @Override
        public Serialiser<SessionPropertiesEvent> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // IOS is refused regardless of version, so an IOS peer at 17 still gets null.
            if (protocolVersion >= 4
                && clientType != ClientType.IOS) {

                return getSessionPropertiesEventSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<SessionPropertiesEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<SessionPropertiesEvent> messageSerialiser =
                serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way unsubscription notification with three encodings, named for protocols 5, 9 and 14,
     * chosen by a chain that mixes version and client type. DOTNET clients move from the protocol
     * 5 to the protocol 9 encoding only at 13, whereas other clients do so at 9.
     * JAVASCRIPT_BROWSER never reaches the protocol 14 encoding.
     */
    private static final class ServiceDefinition42 extends ServiceDefinitionImpl<UnsubscriptionNotification, Void>
        implements OneWayServiceDefinition<UnsubscriptionNotification> {

        /**
         * Three volatile caches, one per encoding; a peer mix touching only one encoding leaves
         * the other two null indefinitely.
         */
        private volatile Serialiser<UnsubscriptionNotification> protocol5UnsubscriptionNotificationSerialiser;
        private volatile Serialiser<UnsubscriptionNotification> protocol9UnsubscriptionNotificationSerialiser;
        private volatile Serialiser<UnsubscriptionNotification> protocol14UnsubscriptionNotificationSerialiser;

        ServiceDefinition42() {
            super(42, "NOTIFY_UNSUBSCRIPTION");
        }

        private Serialiser<UnsubscriptionNotification> getProtocol5UnsubscriptionNotificationSerialiser(
            SerialisationContext context) {
            return protocol5UnsubscriptionNotificationSerialiser != null
                ? protocol5UnsubscriptionNotificationSerialiser
                : (protocol5UnsubscriptionNotificationSerialiser =
                    context.getInstance(Protocol5UnsubscriptionNotificationSerialiser.class));
        }

        private Serialiser<UnsubscriptionNotification> getProtocol9UnsubscriptionNotificationSerialiser(
            SerialisationContext context) {
            return protocol9UnsubscriptionNotificationSerialiser != null
                ? protocol9UnsubscriptionNotificationSerialiser
                : (protocol9UnsubscriptionNotificationSerialiser =
                    context.getInstance(Protocol9UnsubscriptionNotificationSerialiser.class));
        }

        private Serialiser<UnsubscriptionNotification> getProtocol14UnsubscriptionNotificationSerialiser(
            SerialisationContext context) {
            return protocol14UnsubscriptionNotificationSerialiser != null
                ? protocol14UnsubscriptionNotificationSerialiser
                : (protocol14UnsubscriptionNotificationSerialiser =
                    context.getInstance(Protocol14UnsubscriptionNotificationSerialiser.class));
        }

        @Override
        public Serialiser<UnsubscriptionNotification> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // Any client other than JAVASCRIPT_BROWSER at 14 or later, including DOTNET, stops
            // here.
            if (protocolVersion >= 14 && clientType != ClientType.JAVASCRIPT_BROWSER) {

                return getProtocol14UnsubscriptionNotificationSerialiser(context);

            } else if (protocolVersion >= 13 && clientType == ClientType.DOTNET) {
                // Serves DOTNET at exactly 13, because DOTNET at 14 already matched the first
                // branch.
                return getProtocol9UnsubscriptionNotificationSerialiser(context);
            } else if (protocolVersion >= 9 && clientType != ClientType.DOTNET) {
                // Excludes DOTNET, so a DOTNET peer at 9 to 12 falls to the protocol 5 branch.
                // JAVASCRIPT_BROWSER clients at 14 and above also land here, because the first
                // branch rejected them.
                return getProtocol9UnsubscriptionNotificationSerialiser(context);

            } else if (protocolVersion >= 4) {
                // Example: DOTNET at 11 fails the three branches above and gets the protocol 5
                // serialiser, as does JAVA at 8.
                return getProtocol5UnsubscriptionNotificationSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<UnsubscriptionNotification>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            Serialiser<UnsubscriptionNotification> messageSerialiser =
                serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * One-way subscription notification carrying TopicDetailsInfo, with encodings for protocols 5,
     * 12 and 14. JAVA, DOTNET and C reach the protocol 14 encoding at 14. IOS and
     * JAVASCRIPT_BROWSER stay on protocol 12 however new their version. Peers from 4 to 11 get the
     * protocol 5 encoding whatever their type.
     */
    private static final class ServiceDefinition40 extends ServiceDefinitionImpl<TopicDetailsInfo, Void>
        implements OneWayServiceDefinition<TopicDetailsInfo> {

        private volatile Serialiser<TopicDetailsInfo> protocol5TopicDetailsInfoSerialiser;
        private volatile Serialiser<TopicDetailsInfo> protocol12TopicDetailsInfoSerialiser;
        private volatile Serialiser<TopicDetailsInfo> protocol14TopicDetailsInfoSerialiser;

        ServiceDefinition40() {
            super(40, "NOTIFY_SUBSCRIPTION_TOPIC_DETAILS");
        }

        private Serialiser<TopicDetailsInfo> getProtocol5TopicDetailsInfoSerialiser(
            SerialisationContext context) {
            return protocol5TopicDetailsInfoSerialiser != null
                ? protocol5TopicDetailsInfoSerialiser
                : (protocol5TopicDetailsInfoSerialiser =
                    context.getInstance(Protocol5TopicDetailsInfoSerialiser.class));
        }

        private Serialiser<TopicDetailsInfo> getProtocol12TopicDetailsInfoSerialiser(
            SerialisationContext context) {
            return protocol12TopicDetailsInfoSerialiser != null
                ? protocol12TopicDetailsInfoSerialiser
                : (protocol12TopicDetailsInfoSerialiser =
                    context.getInstance(Protocol12TopicDetailsInfoSerialiser.class));
        }

        private Serialiser<TopicDetailsInfo> getProtocol14TopicDetailsInfoSerialiser(
            SerialisationContext context) {
            return protocol14TopicDetailsInfoSerialiser != null
                ? protocol14TopicDetailsInfoSerialiser
                : (protocol14TopicDetailsInfoSerialiser =
                    context.getInstance(Protocol14TopicDetailsInfoSerialiser.class));
        }

        @Override
        public Serialiser<TopicDetailsInfo> serialiserFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            // A listed type returns inside the switch. IOS, JAVASCRIPT_BROWSER and any other type
            // leave it without returning and are handled by the version tests below.
            if (protocolVersion >= 14) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return getProtocol14TopicDetailsInfoSerialiser(context);
                    case IOS:
                    case JAVASCRIPT_BROWSER:
                    default:
                }
            }

            // Example: IOS at 15 leaves the switch above and gets the protocol 12 serialiser here.
            if (protocolVersion >= 12) {
                return getProtocol12TopicDetailsInfoSerialiser(context);
            } else if (protocolVersion >= 4) {
                // Covers protocols 4 to 11 for every client type, since the first test only
                // applies from 14.
                return getProtocol5TopicDetailsInfoSerialiser(context);
            }

            return null;
        }

        @Override
        public Pair<Serialiser<TopicDetailsInfo>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {

            Serialiser<TopicDetailsInfo> messageSerialiser = serialiserFor(context, clientType, protocolVersion);
            return messageSerialiser == null ? null : Pair.of(messageSerialiser, null);
        }
    }

    /**
     * Request-response definition for querying topic removal state across a cluster, restricted to
     * JAVA peers at 17 or later. Its reply uses the same TopicRemovalStateResponseSerialiser as
     * QUERY_TOPIC_REMOVAL_STATE, so both queries share one reply encoding. The two serialisers are
     * cached together as one pair.
     */
    private static final class ServiceDefinition155
        extends ServiceDefinitionImpl<TopicRemovalClusterStateRequest, TopicRemovalStateResponse> {

        private volatile Pair<Serialiser<TopicRemovalClusterStateRequest>, Serialiser<TopicRemovalStateResponse>>
            topicRemovalSerialisers;

        ServiceDefinition155() {
            super(155, "QUERY_CLUSTER_TOPIC_REMOVAL_STATE");
        }

        private Pair<Serialiser<TopicRemovalClusterStateRequest>, Serialiser<TopicRemovalStateResponse>>
            getTopicRemovalSerialisers(SerialisationContext context) {
            // Both getInstance calls complete before the field is written, so the pair is never
            // stored half-built; a reader sees either null or the complete pair.
            return topicRemovalSerialisers != null
                ? topicRemovalSerialisers
                : (topicRemovalSerialisers =
                Pair.of(
                    context.getInstance(TopicRemovalClusterStateRequestSerialiser.class),
                    context.getInstance(TopicRemovalStateResponseSerialiser.class)));
        }

        @Override
        public Pair<Serialiser<TopicRemovalClusterStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisersFor(
            SerialisationContext context,
            ClientType clientType,
            int protocolVersion) {
            // Example: a JAVA peer at 16 is refused, as is a DOTNET peer at 17.
            if (protocolVersion >= 17
                && clientType == ClientType.JAVA) {
                return getTopicRemovalSerialisers(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Request-response definition for querying local topic removal state. It uses the same
     * JAVA-only, protocol 17 rule as QUERY_CLUSTER_TOPIC_REMOVAL_STATE, and the two differ only in
     * request type.
     */
    private static final class ServiceDefinition154
        extends ServiceDefinitionImpl<TopicRemovalStateRequest, TopicRemovalStateResponse> {

        ServiceDefinition154() {
            super(154, "QUERY_TOPIC_REMOVAL_STATE");
        }
        private volatile Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisers0;

        private Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisers0(SerialisationContext context) {
            // Copies the volatile field into a local so the null test and the return agree even if
            // another thread stores concurrently.
            Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(TopicRemovalStateRequestSerialiser.class),
                context.getInstance(TopicRemovalStateResponseSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<TopicRemovalStateRequest>, Serialiser<TopicRemovalStateResponse>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Example: a JAVASCRIPT_BROWSER peer at 17 fails the type test and gets null.
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Fetches the list of session metric collectors. The request is Void, handled by
     * NullSerialiser, and the reply uses SessionMetricCollectorListSerialiser. JAVA and
     * JAVASCRIPT_BROWSER at 16 or later qualify.
     */
    private static final class ServiceDefinition137 extends ServiceDefinitionImpl<Void, SessionMetricCollectorList> {

        private volatile Pair<Serialiser<Void>, Serialiser<SessionMetricCollectorList>> serialisers0;

        ServiceDefinition137() {
            super(137, "FETCH_SESSION_METRIC_COLLECTORS");
        }

        private Pair<Serialiser<Void>, Serialiser<SessionMetricCollectorList>> serialisers0(
            final SerialisationContext serialisationContext) {
            // The ternary reads the volatile field twice on a hit; that is consistent because the
            // field is only ever set, never cleared.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(NullSerialiser.class),
                    serialisationContext.getInstance(SessionMetricCollectorListSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<Void>, Serialiser<SessionMetricCollectorList>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // A null clientType would throw NullPointerException from this switch once version 16
            // is reached.
            if (clientVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    // break rather than return routes every refusal to the single null return
                    // below.
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Creates a topic view. Any client type at protocol 16 or above is served, with
     * NamedTopicViewSpecificationSerialiser for the request and CreateTopicViewResultSerialiser
     * for the reply.
     */
    private static final class ServiceDefinition138 extends ServiceDefinitionImpl<NamedTopicViewSpecification, CreateTopicViewResult> {
        ServiceDefinition138() {
            super(138, "CREATE_TOPIC_VIEW");
        }

        private volatile Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> serialisers0;
        private Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> serialisers0(SerialisationContext context) {
            // Local copy keeps the hit path to one volatile read.
            Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NamedTopicViewSpecificationSerialiser.class),
                context.getInstance(CreateTopicViewResultSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<NamedTopicViewSpecification>, Serialiser<CreateTopicViewResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // There is no client-type test, so clientType may be anything, null included.
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Removes a topic view by name: the request is a plain String through StringSerialiser, the
     * reply Void through NullSerialiser. It has the same protocol 16, any-client rule as
     * CREATE_TOPIC_VIEW, so a peer able to create views can also remove them.
     */
    private static final class ServiceDefinition139 extends ServiceDefinitionImpl<String, Void> {
        ServiceDefinition139() {
            super(139, "REMOVE_TOPIC_VIEW");
        }

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<String>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            // The pair is stored only after both getInstance calls return. If either throws, the
            // cache stays null and the next call retries.
            return serialisers0 = Pair.of(context.getInstance(StringSerialiser.class), context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Lists the server's topic views: Void request, ListTopicViewsResult reply. It shares the
     * protocol 16, any-client rule with the create and remove view services.
     */
    private static final class ServiceDefinition141 extends ServiceDefinitionImpl<Void, ListTopicViewsResult> {
        ServiceDefinition141() {
            super(141, "LIST_TOPIC_VIEWS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(ListTopicViewsResultSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<Void>, Serialiser<ListTopicViewsResult>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Version 15 returns null for every client, so the view-listing service appears from
            // 16 with the rest of the view family.
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Fetches server metrics with a Void request. Unlike the view services, it narrows acceptance
     * to JAVA and JAVASCRIPT_BROWSER at 16, and its switch default returns null directly instead
     * of breaking.
     */
    private static final class ServiceDefinition142 extends ServiceDefinitionImpl<Void, ServerMetrics> {
        ServiceDefinition142() {
            super(142, "GET_SERVER_METRICS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<ServerMetrics>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<ServerMetrics>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<ServerMetrics>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(ServerMetricsSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<Void>, Serialiser<ServerMetrics>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                // A null clientType throws here once version 16 is reached; below 16 the switch is
                // not entered.
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        // This return and the final one give the same result; the outer return
                        // covers versions below 16.
                        return null;
                }
            }
            return null;
        }
    }

    /**
     * Reads the global permission list. The Void request uses NullSerialiser, and any client type
     * at 16 or later is accepted.
     */
    private static final class ServiceDefinition143 extends ServiceDefinitionImpl<Void, ListGlobalPermissionsResult> {
        ServiceDefinition143() {
            super(143, "LIST_GLOBAL_PERMISSIONS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(ListGlobalPermissionsResultSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<Void>, Serialiser<ListGlobalPermissionsResult>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Client type is not consulted, unlike GET_SERVER_METRICS, so C, DOTNET and IOS peers
            // at 16 are served too.
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Reads the permissions for one path, passed as a String request. The reply is decoded by
     * ListPathPermissionsResultSerialiser. Any client type at 16 or above qualifies.
     */
    private static final class ServiceDefinition144 extends ServiceDefinitionImpl<String, ListPathPermissionsResult> {
        ServiceDefinition144() {
            super(144, "LIST_PATH_PERMISSIONS");
        }

        private volatile Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> serialisers0(
            SerialisationContext context) {
            // Hit path returns the local copy; miss path builds and stores a new pair.
            Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(StringSerialiser.class),
                context.getInstance(ListPathPermissionsResultSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<ListPathPermissionsResult>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Returns metrics for a class of measured entities named by a String request. Only JAVA and
     * JAVASCRIPT_BROWSER at 16 or later are served.
     */
    private static final class ServiceDefinition145 extends ServiceDefinitionImpl<String, MeasuredEntityClassMetrics> {
        ServiceDefinition145() {
            super(145, "GET_MEASURED_ENTITY_CLASS_METRICS");
        }

        private volatile Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(StringSerialiser.class),
                context.getInstance(MeasuredEntityClassMetricsSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<MeasuredEntityClassMetrics>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Example: C at 17 passes the version test but hits the default and gets null.
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }

    /**
     * Registers a topic metric collector; the reply is Void through NullSerialiser. It is served
     * to JAVA and JAVASCRIPT_BROWSER from 16, the same rule as the matching remove and fetch
     * services, so the three stay available together.
     */
    private static final class ServiceDefinition146 extends ServiceDefinitionImpl<TopicMetricCollector, Void> {
        ServiceDefinition146() {
            super(146, "PUT_TOPIC_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(TopicMetricCollectorSerialiser.class),
                context.getInstance(NullSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<TopicMetricCollector>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // The version test is checked first, so a null clientType below 16 returns null
            // without reaching the switch.
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }

    /**
     * Removes a topic metric collector identified by a String. Its client rule matches
     * PUT_TOPIC_METRIC_COLLECTOR exactly.
     */
    private static final class ServiceDefinition147 extends ServiceDefinitionImpl<String, Void> {
        ServiceDefinition147() {
            super(147, "REMOVE_TOPIC_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<String>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            // Both members are fetched in one expression, and the field is written only after both
            // are obtained.
            return serialisers0 = Pair.of(
                context.getInstance(StringSerialiser.class),
                context.getInstance(NullSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }

    /**
     * Fetches all topic metric collectors with a Void request; the list reply uses
     * TopicMetricCollectorListSerialiser. It is offered to JAVA and JAVASCRIPT_BROWSER at 16 or
     * above.
     */
    private static final class ServiceDefinition148 extends ServiceDefinitionImpl<Void, TopicMetricCollectorList> {
        ServiceDefinition148() {
            super(148, "FETCH_TOPIC_METRIC_COLLECTORS");
        }

        private volatile Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> serialisers0;

        private Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(TopicMetricCollectorListSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<Void>, Serialiser<TopicMetricCollectorList>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }

    /**
     * Fetches JMX values for a set of object names. The reply is raw IBytes decoded by
     * IBytesSerialiser, so the caller interprets the bytes itself. The version gate is 17, one
     * higher than the metric collector services, for JAVA and JAVASCRIPT_BROWSER.
     */
    private static final class ServiceDefinition149 extends ServiceDefinitionImpl<JMXObjectNames, IBytes> {
        ServiceDefinition149() {
            super(149, "FETCH_JMX_VALUES");
        }

        private volatile Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> serialisers0;

        private Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(JMXObjectNamesSerialiser.class),
                context.getInstance(IBytesSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<JMXObjectNames>, Serialiser<IBytes>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Example: a JAVA peer at 16 is refused here even though it can use the metric
            // collector services.
            if (protocolVersion >= 17) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(context);
                    default:
                        return null;
                }
            }
            return null;
        }
    }

    /**
     * Request-response definition used between servers for peer authentication. It is restricted
     * to JAVA at protocol 17 or later, so other client types never receive its serialisers.
     */
    private static final class ServiceDefinition150 extends ServiceDefinitionImpl<PeerAuthenticatorRequest, PeerAuthenticatorResponse> {
        ServiceDefinition150() {
            super(150, "PEER_AUTHENTICATOR");
        }

        private volatile Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> serialisers0;

        private Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(PeerAuthenticatorRequestSerialiser.class),
                context.getInstance(PeerAuthenticatorResponseSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<PeerAuthenticatorRequest>, Serialiser<PeerAuthenticatorResponse>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Both conditions are needed; JAVA at 16 and DOTNET at 17 each return null.
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Applies a JSON patch to a topic and replies with an Integer through IntegerSerialiser. It is
     * open to any client type from protocol 17.
     */
    private static final class ServiceDefinition151 extends ServiceDefinitionImpl<ApplyJSONPatchRequest, Integer> {
        ServiceDefinition151() {
            super(151, "APPLY_JSON_PATCH");
        }

        private volatile Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> serialisers0;

        private Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(ApplyJSONPatchRequestSerialiser.class),
                context.getInstance(IntegerSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<ApplyJSONPatchRequest>, Serialiser<Integer>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // No client-type test: version alone decides, so a C peer at 17 is served.
            if (protocolVersion >= 17) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Server-side handling of a missing topic. It takes the same MissingTopicPropagationRequest as
     * MISSING_TOPIC_PROPAGATION, but replies with an Integer instead of a Boolean and needs JAVA
     * at 17, not 4.
     */
    private static final class ServiceDefinition152 extends ServiceDefinitionImpl<MissingTopicPropagationRequest, Integer> {
        ServiceDefinition152() {
            super(152, "PEER_HANDLE_MISSING_TOPIC");
        }

        private volatile Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> serialisers0;

        private Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> result = serialisers0;
            if (result != null) {
                return result;
            }

            // The request serialiser is the same class MISSING_TOPIC_PROPAGATION uses; only the
            // reply serialiser differs.
            return serialisers0 = Pair.of(
                context.getInstance(MissingTopicPropagationRequestSerialiser.class),
                context.getInstance(IntegerSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Integer>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Notifies a change in topic removal state. Although the reply is Void, this is a
     * request-response definition with NullSerialiser on the reply side, not a one-way one. It
     * needs JAVA at protocol 17.
     */
    private static final class ServiceDefinition153 extends ServiceDefinitionImpl<TopicRemovalStateChangeEvent, Void> {
        ServiceDefinition153() {
            super(153, "NOTIFY_TOPIC_REMOVAL_STATE_CHANGE");
        }

        private volatile Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }

            return serialisers0 = Pair.of(
                context.getInstance(TopicRemovalStateChangeEventSerialiser.class),
                context.getInstance(NullSerialiser.class)
            );
        }

        @Override
        public Pair<Serialiser<TopicRemovalStateChangeEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext context,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Example: JAVASCRIPT_BROWSER at 17 is refused.
            if (protocolVersion >= 17 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Removes a session metric collector named by a String, with a Void reply. JAVA and
     * JAVASCRIPT_BROWSER are served from 16.
     */
    private static final class ServiceDefinition136 extends ServiceDefinitionImpl<String, Void> {

        ServiceDefinition136() {
            super(136, "REMOVE_SESSION_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(StringSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // The parameter is named clientVersion here but plays the same role as protocolVersion
            // elsewhere; 15 returns null.
            if (clientVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Registers a session metric collector and returns an ErrorReportList describing problems with
     * it. It has the same JAVA and JAVASCRIPT_BROWSER, protocol 16 rule as the other session
     * metric collector services.
     */
    private static final class ServiceDefinition135 extends ServiceDefinitionImpl<SessionMetricCollector, ErrorReportList> {

        ServiceDefinition135() {
            super(135, "PUT_SESSION_METRIC_COLLECTOR");
        }

        private volatile Pair<Serialiser<SessionMetricCollector>, Serialiser<ErrorReportList>> serialisers0;

        private Pair<Serialiser<SessionMetricCollector>, Serialiser<ErrorReportList>> serialisers0(
            final SerialisationContext serialisationContext) {
            // The ErrorReportListSerialiser fetched here is the same class UPDATE_SECURITY uses
            // for its reply.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(SessionMetricCollectorSerialiser.class),
                    serialisationContext.getInstance(ErrorReportListSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<SessionMetricCollector>, Serialiser<ErrorReportList>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Asks the server to ensure a partition, identified by an Integer, has finished replicating.
     * It is restricted to JAVA at protocol 15 or above.
     */
    private static final class ServiceDefinition133 extends ServiceDefinitionImpl<Integer, Void> {

        ServiceDefinition133() {
            super(133, "ENSURE_PARTITION_REPLICATED");
        }

        private volatile Pair<Serialiser<Integer>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<Integer>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(IntegerSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<Integer>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // Example: JAVASCRIPT_BROWSER at 15 is refused, although FETCH_LOG_ENTRIES accepts it
            // at the same version.
            if (clientVersion >= 15 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Fetches transaction log entries for a partition. It accepts JAVA and JAVASCRIPT_BROWSER from
     * protocol 15, one version below most stream and metric services.
     */
    private static final class ServiceDefinition132 extends ServiceDefinitionImpl<EntriesFetchRequest, EntriesFetchResponse> {

        ServiceDefinition132() {
            super(132, "FETCH_LOG_ENTRIES");
        }

        private volatile Pair<Serialiser<EntriesFetchRequest>, Serialiser<EntriesFetchResponse>> serialisers0;

        private Pair<Serialiser<EntriesFetchRequest>, Serialiser<EntriesFetchResponse>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(EntriesFetchRequestSerialiser.class),
                    serialisationContext.getInstance(EntriesFetchResponseSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<EntriesFetchRequest>, Serialiser<EntriesFetchResponse>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // A null clientType at 15 or higher throws from the switch; below 15 the method
            // returns null without reading clientType.
            if (clientVersion >= 15) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Adds and sets a topic on an update stream. It shares AddAndSetTopicRequest with
     * ADD_AND_SET_TOPIC but replies with UpdateStreamAddTopicResponse. IOS clients need protocol
     * 16; every other client needs 15.
     */
    private static final class ServiceDefinition131 extends ServiceDefinitionImpl<AddAndSetTopicRequest, UpdateStreamAddTopicResponse> {

        ServiceDefinition131() {
            super(131, "STREAM_ADD_AND_SET_TOPIC");
        }

        private volatile Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0;

        private Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(AddAndSetTopicRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamAddTopicResponseSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // The IOS test comes first because IOS has the higher threshold; the second test
            // excludes IOS so an IOS peer at 15 ends with null.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            // Example: DOTNET at 15 returns here, while IOS at 15 fails both tests.
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Adds a topic on an update stream. Its IOS-at-16, others-at-15 rule is identical to the rest
     * of the update stream family.
     */
    private static final class ServiceDefinition130 extends ServiceDefinitionImpl<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse> {

        ServiceDefinition130() {
            super(130, "STREAM_ADD_TOPIC");
        }

        private volatile Pair<Serialiser<UpdateStreamAddTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0;

        private Pair<Serialiser<UpdateStreamAddTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamAddTopicRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamAddTopicResponseSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamAddTopicRequest>, Serialiser<UpdateStreamAddTopicResponse>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // A null clientType is not equal to IOS, so it is accepted by the second test at 15 or
            // above.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Applies a delta through an update stream. It shares UpdateStreamRequest and its serialisers
     * with STREAM_SET_TOPIC; the id alone chooses between setting and applying a delta.
     */
    private static final class ServiceDefinition129 extends ServiceDefinitionImpl<UpdateStreamRequest, Void> {

        ServiceDefinition129() {
            super(129, "STREAM_APPLY_DELTA");
        }

        private volatile Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // Same two-step test as the other stream services; IOS at 16 is served by this first
            // branch.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Sets a topic's value through an update stream, with a Void reply. Its serialisers are the
     * same classes STREAM_APPLY_DELTA uses.
     */
    private static final class ServiceDefinition128 extends ServiceDefinitionImpl<UpdateStreamRequest, Void> {

        ServiceDefinition128() {
            super(128, "STREAM_SET_TOPIC");
        }

        private volatile Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            // Each definition caches its own pair, so STREAM_SET_TOPIC and STREAM_APPLY_DELTA each
            // call getInstance once for the same classes.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Checks that an update stream is still valid by sending its UpdateStreamId. The reply is
     * Void.
     */
    private static final class ServiceDefinition127 extends ServiceDefinitionImpl<UpdateStreamId, Void> {

        ServiceDefinition127() {
            super(127, "CHECK_UPDATE_STREAM");
        }

        private volatile Pair<Serialiser<UpdateStreamId>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<UpdateStreamId>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(UpdateStreamIdSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<UpdateStreamId>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // Example: IOS at 16 and JAVA at 15 are both served; IOS at 15 and any client at 14
            // are not.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Creates an update stream and sets its first value in one request, replying with the new
     * UpdateStreamId. It uses the same acceptance rule as CREATE_UPDATE_STREAM.
     */
    private static final class ServiceDefinition126 extends ServiceDefinitionImpl<CreateUpdateStreamAndSetRequest, UpdateStreamId> {

        ServiceDefinition126() {
            super(126, "CREATE_UPDATE_STREAM_AND_SET");
        }

        private volatile Pair<Serialiser<CreateUpdateStreamAndSetRequest>, Serialiser<UpdateStreamId>> serialisers0;

        private Pair<Serialiser<CreateUpdateStreamAndSetRequest>, Serialiser<UpdateStreamId>> serialisers0(
            final SerialisationContext serialisationContext) {
            // The reply serialiser is UpdateStreamIdSerialiser, also used by CREATE_UPDATE_STREAM
            // for its reply and by CHECK_UPDATE_STREAM for its request.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(CreateUpdateStreamAndSetRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamIdSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<CreateUpdateStreamAndSetRequest>, Serialiser<UpdateStreamId>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Creates an update stream without setting a value, returning its UpdateStreamId. IOS is
     * served from 16, other clients from 15.
     */
    private static final class ServiceDefinition125 extends ServiceDefinitionImpl<CreateUpdateStreamRequest, UpdateStreamId> {

        ServiceDefinition125() {
            super(125, "CREATE_UPDATE_STREAM");
        }

        private volatile Pair<Serialiser<CreateUpdateStreamRequest>, Serialiser<UpdateStreamId>> serialisers0;

        private Pair<Serialiser<CreateUpdateStreamRequest>, Serialiser<UpdateStreamId>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(CreateUpdateStreamRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateStreamIdSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<CreateUpdateStreamRequest>, Serialiser<UpdateStreamId>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // IOS is handled separately because its threshold is one higher than everyone else's.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }
            return null;
        }
    }

    /**
     * Changes authorisation roles for sessions matching a filter, returning a count or parser
     * errors. JAVASCRIPT_BROWSER needs 16; JAVA, DOTNET and C need 15; IOS is refused at every
     * version.
     */
    private static final class ServiceDefinition124 extends ServiceDefinitionImpl<ChangeAuthorisationRolesFilterRequest, CountOrParserErrors> {

        ServiceDefinition124() {
            super(124, "CHANGE_AUTHORISATION_ROLES_FILTER");
        }

        private volatile Pair<Serialiser<ChangeAuthorisationRolesFilterRequest>, Serialiser<CountOrParserErrors>> serialisers0;

        private Pair<Serialiser<ChangeAuthorisationRolesFilterRequest>, Serialiser<CountOrParserErrors>> serialisers0(
            final SerialisationContext serialisationContext) {
            // Unlike FILTER_SUBSCRIBE, this reply uses CountOrParserErrorsSerialiser rather than
            // CountOrParserErrors2Serialiser.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(ChangeAuthorisationRolesFilterRequestSerialiser.class),
                    serialisationContext.getInstance(CountOrParserErrorsSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<ChangeAuthorisationRolesFilterRequest>, Serialiser<CountOrParserErrors>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // Example: JAVASCRIPT_BROWSER at 15 fails here, then falls into the switch's default,
            // and gets null.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(serialisationContext);
            }
            // IOS at any version reaches this switch's default and returns null.
            if (clientVersion >= 15) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Changes authorisation roles for one session, with a Void reply. It has the same per-client
     * thresholds as the filtered variant at id 124.
     */
    private static final class ServiceDefinition123 extends ServiceDefinitionImpl<ChangeAuthorisationRolesRequest, Void> {

        ServiceDefinition123() {
            super(123, "CHANGE_AUTHORISATION_ROLES");
        }

        private volatile Pair<Serialiser<ChangeAuthorisationRolesRequest>, Serialiser<Void>> serialisers0;

        private Pair<Serialiser<ChangeAuthorisationRolesRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext serialisationContext) {
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(ChangeAuthorisationRolesRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class)
                ));
        }

        @Override
        public Pair<Serialiser<ChangeAuthorisationRolesRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext serialisationContext,
            final ClientSummary.ClientType clientType,
            final int clientVersion) {

            // JAVASCRIPT_BROWSER is tested separately because its threshold, 16, is higher than
            // the 15 shared by JAVA, DOTNET and C.
            if (clientVersion >= 16 && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(serialisationContext);
            }
            if (clientVersion >= 15) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Adds a topic and sets its value, replying with TopicControl.AddTopicResult. IOS needs
     * protocol 16, others 15. The request encoding matches STREAM_ADD_AND_SET_TOPIC, and only the
     * reply encoding differs.
     */
    private static final class ServiceDefinition122 extends ServiceDefinitionImpl<AddAndSetTopicRequest, TopicControl.AddTopicResult> {

        ServiceDefinition122() {
            super(122, "ADD_AND_SET_TOPIC");
        }

        private volatile Pair<
                Serialiser<AddAndSetTopicRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers0;

        private Pair<Serialiser<AddAndSetTopicRequest>, Serialiser<TopicControl.AddTopicResult>> serialisers0(
            final SerialisationContext serialisationContext) {
            // AddTopicResultSerialiser is also the reply serialiser TOPIC_ADD uses.
            return serialisers0 != null
                ? serialisers0
                : (serialisers0 = Pair.of(
                    serialisationContext.getInstance(AddAndSetTopicRequestSerialiser.class),
                    serialisationContext.getInstance(AddTopicResultSerialiser.class)
                ));
        }

        @Override public Pair<
                Serialiser<AddAndSetTopicRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // IOS at 16 or later returns here; IOS at 15 fails both this and the next test.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15
                    && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Deregisters an authenticator, with a Void reply. JAVASCRIPT_BROWSER is served from 16; JAVA,
     * DOTNET and C from 15; IOS never.
     */
    private static final class ServiceDefinition121
            extends ServiceDefinitionImpl<AuthenticatorRegistrationParameters, Void> {

        private volatile Pair<
                Serialiser<AuthenticatorRegistrationParameters>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition121() {
            super(121, "AUTHENTICATOR_DEREGISTRATION");
        }

        private Pair<
                Serialiser<AuthenticatorRegistrationParameters>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            // Local copy of the volatile field; a non-null value is returned without calling the
            // context again.
            Pair<
                    Serialiser<AuthenticatorRegistrationParameters>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(AuthenticatorRegistrationParametersSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<AuthenticatorRegistrationParameters>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Handles the one client whose threshold is 16 before the general protocol 15 switch.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15) {
                // Indentation differs from other classes but the logic is the same: listed types
                // return, others break to the null return.
                switch (clientType) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Carries an authentication request to a registered authenticator and its response back. It
     * uses the same client thresholds as authenticator registration and deregistration, so a peer
     * can use all three or none.
     */
    private static final class ServiceDefinition120
            extends ServiceDefinitionImpl<AuthenticatorRequest, AuthenticatorResponse> {

        private volatile Pair<
                Serialiser<AuthenticatorRequest>,
                Serialiser<AuthenticatorResponse>> serialisers0;

        ServiceDefinition120() {
            super(120, "AUTHENTICATOR");
        }

        private Pair<
                Serialiser<AuthenticatorRequest>,
                Serialiser<AuthenticatorResponse>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<AuthenticatorRequest>,
                    Serialiser<AuthenticatorResponse>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Request and reply serialisers are fetched together and published as one pair.
            return serialisers0 = Pair.of(
                    context.getInstance(AuthenticatorRequestSerialiser.class),
                    context.getInstance(AuthenticatorResponseSerialiser.class));
        }

        @Override public Pair<
                Serialiser<AuthenticatorRequest>,
                Serialiser<AuthenticatorResponse>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Example: JAVASCRIPT_BROWSER at 16 returns here; JAVASCRIPT_BROWSER at 15 ends with
            // null.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            if (protocolVersion >= 15) {
                switch (clientType) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Registers an authenticator, with a Void reply. JAVASCRIPT_BROWSER needs 16, JAVA, DOTNET and
     * C need 15, and IOS is refused.
     */
    private static final class ServiceDefinition119
            extends ServiceDefinitionImpl<AuthenticatorRegistrationRequest, Void> {

        private volatile Pair<
                Serialiser<AuthenticatorRegistrationRequest>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition119() {
            super(119, "AUTHENTICATOR_REGISTRATION");
        }

        private Pair<
                Serialiser<AuthenticatorRegistrationRequest>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<AuthenticatorRegistrationRequest>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(AuthenticatorRegistrationRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<AuthenticatorRegistrationRequest>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            // DOTNET at 15 is served by this switch; DOTNET at 14 skips it and returns null.
            if (protocolVersion >= 15) {
                switch (clientType) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Sets a topic's value with a Void reply. It follows the IOS-at-16, others-at-15 rule of the
     * update stream and add-and-set services.
     */
    private static final class ServiceDefinition118 extends ServiceDefinitionImpl<SetTopicRequest, Void> {

        private volatile Pair<
                Serialiser<SetTopicRequest>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition118() {
            super(118, "SET_TOPIC");
        }

        private Pair<
                Serialiser<SetTopicRequest>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SetTopicRequest>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // The serialiser pair is built only when first needed, not in the constructor, so
            // constructing the registry never touches a SerialisationContext.
            return serialisers0 = Pair.of(
                    context.getInstance(SetTopicRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SetTopicRequest>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // A null clientType is treated as not IOS and accepted at 15 or above.
            if (protocolVersion >= 15
                    && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Runs a fetch query with three request encodings. The cache fields do not follow protocol
     * order: serialisers0 uses the protocol 16 query serialiser, serialisers1 the protocol 17 one
     * and serialisers2 the protocol 15 one. All three share FetchQueryResultSerialiser for the
     * reply.
     */
    private static final class ServiceDefinition117 extends ServiceDefinitionImpl<FetchQuery, FetchQueryResult> {

        /**
         * Paired with Protocol16FetchQuerySerialiser.
         */
        private volatile Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers0;

        /**
         * Paired with Protocol17FetchQuerySerialiser.
         */
        private volatile Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers1;

        /**
         * Paired with Protocol15FetchQuerySerialiser.
         */
        private volatile Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers2;

        ServiceDefinition117() {
            super(117, "FETCH_QUERY");
        }

        private Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<FetchQuery>,
                    Serialiser<FetchQueryResult>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Each pair fetches FetchQueryResultSerialiser separately, so up to three pairs may
            // hold results from three getInstance calls for that class.
            return serialisers0 = Pair.of(
                    context.getInstance(Protocol16FetchQuerySerialiser.class),
                    context.getInstance(FetchQueryResultSerialiser.class));
        }

        private Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers1(SerialisationContext context) {
            Pair<
                    Serialiser<FetchQuery>,
                    Serialiser<FetchQueryResult>> serialisers = serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers1 = Pair.of(
                    context.getInstance(Protocol17FetchQuerySerialiser.class),
                    context.getInstance(FetchQueryResultSerialiser.class));
        }

        private Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisers2(SerialisationContext context) {
            Pair<
                    Serialiser<FetchQuery>,
                    Serialiser<FetchQueryResult>> serialisers = serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers2 = Pair.of(
                    context.getInstance(Protocol15FetchQuerySerialiser.class),
                    context.getInstance(FetchQueryResultSerialiser.class));
        }

        @Override public Pair<
                Serialiser<FetchQuery>,
                Serialiser<FetchQueryResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // Every client at 17 or later, IOS included, gets the protocol 17 encoding.
            if (protocolVersion >= 17) {
                return serialisers1(context);
            }
            // IOS at 16 is excluded here and falls to the protocol 15 encoding below.
            if (protocolVersion >= 16
                    && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // Example: IOS at 16 reaches this test and gets serialisers2, the protocol 15
            // encoding, as does any client at exactly 15.
            if (protocolVersion >= 15) {
                return serialisers2(context);
            }
            return null;
        }
    }

    /**
     * Releases a session lock, replying with a Boolean. JAVA is served from 14; DOTNET,
     * JAVASCRIPT_BROWSER and C from 15; IOS from 16. The rule is identical to
     * ACQUIRE_SESSION_LOCK, so a peer able to acquire a lock can also release it.
     */
    private static final class ServiceDefinition116
            extends ServiceDefinitionImpl<SessionLockAcquisition, Boolean> {

        private volatile Pair<
                Serialiser<SessionLockAcquisition>,
                Serialiser<Boolean>> serialisers0;

        ServiceDefinition116() {
            super(116, "RELEASE_SESSION_LOCK");
        }

        private Pair<
                Serialiser<SessionLockAcquisition>,
                Serialiser<Boolean>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SessionLockAcquisition>,
                    Serialiser<Boolean>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // SessionLockAcquisitionSerialiser here encodes the request; in ACQUIRE_SESSION_LOCK
            // the same class encodes the reply.
            return serialisers0 = Pair.of(
                    context.getInstance(SessionLockAcquisitionSerialiser.class),
                    context.getInstance(BooleanSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SessionLockAcquisition>,
                Serialiser<Boolean>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // IOS is tested first because it has the highest threshold.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // JAVA at 15 or above reaches this switch, hits default and is accepted by the JAVA
            // test below.
            if (protocolVersion >= 15) {
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            // Example: JAVA at 14 skips the two blocks above and is served here; IOS at 15 is not.
            if (protocolVersion >= 14
                    && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Cancels a pending lock acquisition, with a Void reply. It accepts fewer client types than
     * acquire and release: IOS from 16, DOTNET from 15, JAVA from 14. JAVASCRIPT_BROWSER and C are
     * refused at every version.
     */
    private static final class ServiceDefinition115
            extends ServiceDefinitionImpl<SessionLockRequestCancellation, Void> {

        private volatile Pair<
                Serialiser<SessionLockRequestCancellation>,
                Serialiser<Void>> serialisers0;

        ServiceDefinition115() {
            super(115, "CANCEL_ACQUIRE_SESSION_LOCK");
        }

        private Pair<
                Serialiser<SessionLockRequestCancellation>,
                Serialiser<Void>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SessionLockRequestCancellation>,
                    Serialiser<Void>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(SessionLockRequestCancellationSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SessionLockRequestCancellation>,
                Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // Example: C at 17 fails this test and the other two, and gets null.
            if (protocolVersion >= 15
                    && clientType == ClientSummary.ClientType.DOTNET) {
                return serialisers0(context);
            }
            if (protocolVersion >= 14
                    && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Requests a session lock and replies with the SessionLockAcquisition that identifies the
     * granted lock. Its client thresholds mirror RELEASE_SESSION_LOCK exactly.
     */
    private static final class ServiceDefinition114
            extends ServiceDefinitionImpl<SessionLockRequest, SessionLockAcquisition> {

        private volatile Pair<
                Serialiser<SessionLockRequest>,
                Serialiser<SessionLockAcquisition>> serialisers0;

        ServiceDefinition114() {
            super(114, "ACQUIRE_SESSION_LOCK");
        }

        private Pair<
                Serialiser<SessionLockRequest>,
                Serialiser<SessionLockAcquisition>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<SessionLockRequest>,
                    Serialiser<SessionLockAcquisition>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers0 = Pair.of(
                    context.getInstance(SessionLockRequestSerialiser.class),
                    context.getInstance(SessionLockAcquisitionSerialiser.class));
        }

        @Override public Pair<
                Serialiser<SessionLockRequest>,
                Serialiser<SessionLockAcquisition>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            // DOTNET, JAVASCRIPT_BROWSER and C share the protocol 15 threshold; JAVA falls through
            // to its own lower threshold below.
            if (protocolVersion >= 15) {
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                case C:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            if (protocolVersion >= 14
                    && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Adds a topic, replying with TopicControl.AddTopicResult. serialisers0 uses the protocol 14
     * request encoding and serialisers1 the protocol 12 one. JAVA, DOTNET and IOS need 13 for the
     * older encoding and 14 for the newer. JAVASCRIPT_BROWSER gets the older encoding from 13 to
     * 15 and the newer from 16. C is served from 11.
     */
    private static final class ServiceDefinition112
            extends ServiceDefinitionImpl<TopicAddRequest, TopicControl.AddTopicResult> {

        private volatile Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers0;

        private volatile Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers1;

        ServiceDefinition112() {
            super(112, "TOPIC_ADD");
        }

        private Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<TopicAddRequest>,
                    Serialiser<TopicControl.AddTopicResult>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Both pairs reuse AddTopicResultSerialiser for the reply; only the request encoding
            // differs.
            return serialisers0 = Pair.of(
                    context.getInstance(Protocol14TopicAddRequestSerialiser.class),
                    context.getInstance(AddTopicResultSerialiser.class));
        }

        private Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisers1(SerialisationContext context) {
            Pair<
                    Serialiser<TopicAddRequest>,
                    Serialiser<TopicControl.AddTopicResult>> serialisers = serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return serialisers1 = Pair.of(
                    context.getInstance(Protocol12TopicAddRequestSerialiser.class),
                    context.getInstance(AddTopicResultSerialiser.class));
        }

        @Override public Pair<
                Serialiser<TopicAddRequest>,
                Serialiser<TopicControl.AddTopicResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // JAVASCRIPT_BROWSER needs 16 for the protocol 14 encoding, two versions later than
            // other clients.
            if (protocolVersion >= 16
                    && clientType == ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            // Example: IOS at 14 takes this branch; JAVASCRIPT_BROWSER at 15 fails it and takes
            // the next.
            if (protocolVersion >= 14
                    && clientType != ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            }
            // Any client at 13, and JAVASCRIPT_BROWSER at 14 and 15, receive the protocol 12
            // request encoding here.
            if (protocolVersion >= 13) {
                return serialisers1(context);
            }
            // Below 13 only C is accepted, at 11 or 12; JAVA at 12 returns null.
            if (protocolVersion >= 11
                    && clientType == ClientSummary.ClientType.C) {
                return serialisers1(context);
            }
            return null;
        }
    }

    /**
     * Applies a delta from an update source together with partition context. Every version range
     * shares UpdateSourceDeltaRequestWithPartitionContextSerialiser for the request. Only the
     * reply encoding changes: protocol 13 from 13, protocol 12 at 12, and protocol 5 from 4 to 11,
     * for any client type.
     */
    private static final class ServiceDefinition111
            extends ServiceDefinitionImpl<UpdateSourceDeltaRequestWithPartitionContext, UpdateResult> {

        private volatile Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers0;

        private volatile Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers1;

        private volatile Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition111() {
            super(111, "UPDATE_SOURCE_DELTA_WITH_PARTITION_CONTEXT");
        }

        private Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers0(SerialisationContext context) {
            Pair<
                    Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                    Serialiser<UpdateResult>> serialisers = serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Protocol 5 reply encoding, used from version 4 through 11.
            return serialisers0 = Pair.of(
                    context.getInstance(UpdateSourceDeltaRequestWithPartitionContextSerialiser.class),
                    context.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
        }

        private Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers1(SerialisationContext context) {
            Pair<
                    Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                    Serialiser<UpdateResult>> serialisers = serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            // Protocol 12 reply encoding, used at exactly 12.
            return serialisers1 = Pair.of(
                    context.getInstance(UpdateSourceDeltaRequestWithPartitionContextSerialiser.class),
                    context.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
        }

        private Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisers2(SerialisationContext context) {
            Pair<
                    Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                    Serialiser<UpdateResult>> serialisers = serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            // Protocol 13 reply encoding, used from 13 upward.
            return serialisers2 = Pair.of(
                    context.getInstance(UpdateSourceDeltaRequestWithPartitionContextSerialiser.class),
                    context.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
        }

        @Override public Pair<
                Serialiser<UpdateSourceDeltaRequestWithPartitionContext>,
                Serialiser<UpdateResult>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType,
                int protocolVersion) {
            // The tests run from newest to oldest so each version gets the newest reply encoding
            // it supports; clientType is never read.
            if (protocolVersion >= 13) {
                return serialisers2(context);
            }
            if (protocolVersion >= 12) {
                return serialisers1(context);
            }
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Removes topics owned by something described in the request and replies with an Integer
     * through IntegerSerialiser. It is limited to JAVA at 12 or later.
     */
    private static final class ServiceDefinition110 extends ServiceDefinitionImpl<RemoveOwnedTopicsRequest, Integer> {

        private volatile Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisers0;

        ServiceDefinition110() {
            super(110, "OWNED_TOPIC_REMOVAL");
        }

        private Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(RemoveOwnedTopicsRequestSerialiser.class),
                    context.getInstance(IntegerSerialiser.class));
        }

        @Override
        public Pair<Serialiser<RemoveOwnedTopicsRequest>, Serialiser<Integer>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // Example: JAVA at 11 and DOTNET at 17 both return null.
            if (protocolVersion >= 12 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Adds a topic without caching, with four encoding pairs picked by version alone, for any
     * client type. Unlike ADD_TOPIC, there are no client exclusions: JAVASCRIPT_BROWSER at 14 gets
     * the protocol 14 request, and DOTNET at 12 gets the protocol 12 pair.
     */
    private static final class ServiceDefinition109
            extends ServiceDefinitionImpl<AddTopicRequest, AddTopicResponse> {

        /**
         * Protocol 5 request and reply, for versions 4 to 11.
         */
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0;
        /**
         * Protocol 12 request and reply, for version 12.
         */
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1;
        /**
         * Protocol 12 request with AddTopicResponseSerialiser for the reply, for version 13.
         */
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2;
        /**
         * Protocol 14 request with AddTopicResponseSerialiser, for 14 and above.
         */
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3;

        ServiceDefinition109() {
            super(109, "ADD_TOPIC_WITHOUT_CACHING");
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(Protocol5AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol5AddTopicResponseSerialiser.class));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers1 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol12AddTopicResponseSerialiser.class));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers2 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(AddTopicResponseSerialiser.class));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3(
                SerialisationContext context) {
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers =
                    this.serialisers3;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers3 = Pair.of(
                    context.getInstance(Protocol14AddTopicRequestSerialiser.class),
                    context.getInstance(AddTopicResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // Example: protocol 13 skips the first test and returns serialisers2, combining the
            // protocol 12 request encoding with the newer reply encoding.
            if (protocolVersion >= 14) {
                return serialisers3(context);
            } else if (protocolVersion >= 13) {
                return serialisers2(context);
            } else if (protocolVersion >= 12) {
                return serialisers1(context);
            } else if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Sets session properties for sessions matching a filter, with a Void reply. JAVA is served
     * from 12, DOTNET and JAVASCRIPT_BROWSER from 13, C from 16, and IOS never.
     */
    private static final class ServiceDefinition106
            extends ServiceDefinitionImpl<SetSessionPropertiesFilterRequest, Void> {

        private volatile Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition106() {
            super(106, "SET_SESSION_PROPERTIES_FILTER");
        }

        private Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(SetSessionPropertiesFilterRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SetSessionPropertiesFilterRequest>, Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // C at 16 returns immediately. C at 13 to 15 enters the else-if switch, breaks out of
            // it and fails the JAVA test below.
            if (protocolVersion >= 16 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13) {
                // Only DOTNET and JAVASCRIPT_BROWSER return here; JAVA at 13 breaks and is
                // accepted by the JAVA test.
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            // Example: JAVA at 12 skips the blocks above and is served here; DOTNET at 12 reaches
            // this test and gets null.
            if (protocolVersion >= 12 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Sets properties on one session, replying with SetSessionPropertiesResult. Its client
     * thresholds mirror the filtered variant at id 106 exactly.
     */
    private static final class ServiceDefinition105
            extends ServiceDefinitionImpl<SetSessionPropertiesRequest, SetSessionPropertiesResult> {

        private volatile Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>>
            serialisers0;

        ServiceDefinition105() {
            super(105, "SET_SESSION_PROPERTIES");
        }

        private Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(SetSessionPropertiesRequestSerialiser.class),
                    context.getInstance(SetSessionPropertiesResultSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SetSessionPropertiesRequest>, Serialiser<SetSessionPropertiesResult>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // Because the chain is else-if, a C client at 16 never reaches the switch, and a C
            // client below 16 never matches anything.
            if (protocolVersion >= 16 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13) {
                switch (clientType) {
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            if (protocolVersion >= 12 && clientType == ClientSummary.ClientType.JAVA) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Sends a message to sessions matching a filter, replying with a count or parser errors
     * through CountOrParserErrors2Serialiser. C needs 15, IOS and DOTNET need 13,
     * JAVASCRIPT_BROWSER and JAVA need 12.
     */
    private static final class ServiceDefinition102
            extends ServiceDefinitionImpl<MessagingClientFilterSendRequest, CountOrParserErrors> {

        private volatile Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>>
            serialisers0;

        ServiceDefinition102() {
            super(102, "MESSAGING_FILTER_SENDER");
        }

        private Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(MessagingClientFilterSendRequestSerialiser.class),
                    context.getInstance(CountOrParserErrors2Serialiser.class));
        }

        @Override
        public Pair<Serialiser<MessagingClientFilterSendRequest>, Serialiser<CountOrParserErrors>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // Example: C at 14 fails here, is not listed in either switch and gets null.
            if (protocolVersion >= 15 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13) {
                // IOS at 12 skips this block and is not listed in the next switch either, so it
                // gets null.
                switch (clientType) {
                case IOS:
                case DOTNET:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            // JAVA and JAVASCRIPT_BROWSER at 13 or above fall through the switch above and are
            // accepted here.
            if (protocolVersion >= 12) {
                switch (clientType) {
                case JAVASCRIPT_BROWSER:
                case JAVA:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }

    }

    /**
     * Edits a time series event, replying with TimeSeries.EventMetadata through
     * TimeSeriesUpdateResponseSerialiser. It is available to any client type from protocol 12.
     */
    private static final class ServiceDefinition100
            extends ServiceDefinitionImpl<TimeSeriesEditRequest, TimeSeries.EventMetadata> {

        private volatile Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>> serialisers0;

        ServiceDefinition100() {
            super(100, "TIME_SERIES_EDIT");
        }

        private Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(TimeSeriesEditRequestSerialiser.class),
                    context.getInstance(TimeSeriesUpdateResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TimeSeriesEditRequest>, Serialiser<TimeSeries.EventMetadata>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // clientType is not used; only the version decides.
            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Appends a time series event. It shares its reply serialiser and its protocol 12, any-client
     * rule with TIME_SERIES_EDIT.
     */
    private static final class ServiceDefinition99
            extends ServiceDefinitionImpl<TimeSeriesAppendRequest, TimeSeries.EventMetadata> {

        private volatile Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>>
            serialisers0;

        ServiceDefinition99() {
            super(99, "TIME_SERIES_APPEND");
        }

        private Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Each of the two time series definitions caches its own pair, even though both fetch
            // the same reply serialiser class.
            return this.serialisers0 = Pair.of(
                    context.getInstance(TimeSeriesAppendRequestSerialiser.class),
                    context.getInstance(TimeSeriesUpdateResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TimeSeriesAppendRequest>, Serialiser<TimeSeries.EventMetadata>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Deregisters a messaging receiver control, with a Void reply. C needs 14, DOTNET 13, and IOS,
     * JAVASCRIPT_BROWSER and JAVA 12.
     */
    private static final class ServiceDefinition98
            extends ServiceDefinitionImpl<MessageReceiverControlRegistrationParameters, Void> {

        private volatile Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition98() {
            super(98, "MESSAGING_RECEIVER_CONTROL_DEREGISTRATION");
        }

        private Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(
                            MessageReceiverControlRegistrationParametersSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // The else-if chain means C at 14 or later returns here. C at 12 or 13 reaches the
            // switch below and is refused.
            if (protocolVersion >= 14 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13 && clientType == ClientSummary.ClientType.DOTNET) {
                return serialisers0(context);
            } else if (protocolVersion >= 12) {
                // DOTNET at 12 is refused here because the DOTNET test above required 13.
                switch (clientType) {
                case IOS:
                case JAVASCRIPT_BROWSER:
                case JAVA:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }

    }

    /**
     * Registers a messaging receiver control. Its rule matches the deregistration at id 98 except
     * that C needs 15 here, not 14, so a C peer at 14 can deregister but not register.
     */
    private static final class ServiceDefinition97
            extends ServiceDefinitionImpl<MessageReceiverControlRegistrationRequest, Void> {

        private volatile Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition97() {
            super(97, "MESSAGING_RECEIVER_CONTROL_REGISTRATION");
        }

        private Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(
                            MessageReceiverControlRegistrationRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>>
            serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // Example: C at 14 fails this test, then the DOTNET test, then the switch, and gets
            // null.
            if (protocolVersion >= 15 && clientType == ClientSummary.ClientType.C) {
                return serialisers0(context);
            } else if (protocolVersion >= 13 && clientType == ClientSummary.ClientType.DOTNET) {
                return serialisers0(context);
            } else if (protocolVersion >= 12) {
                switch (clientType) {
                case IOS:
                case JAVASCRIPT_BROWSER:
                case JAVA:
                    return serialisers0(context);
                default:
                    break;
                }
            }
            return null;
        }

    }

    /**
     * Forwards a command to another server and returns its reply as raw IBytes. Any client type
     * from protocol 12 is accepted.
     */
    private static final class ServiceDefinition96
            extends ServiceDefinitionImpl<ForwardedCommandRequest, IBytes> {

        private volatile Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>>
            serialisers0;

        ServiceDefinition96() {
            super(96, "FORWARDING_COMMAND_SERVICE");
        }

        private Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // IBytesSerialiser decodes the reply, so the bytes are passed to the caller undecoded
            // by this definition.
            return this.serialisers0 = Pair.of(
                    context.getInstance(ForwardedCommandRequestSerialiser.class),
                    context.getInstance(IBytesSerialiser.class));
        }

        @Override
        public Pair<Serialiser<ForwardedCommandRequest>, Serialiser<IBytes>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Removes topics from a topic notification selection, with a Void reply. It shares
     * TopicNotificationSelectionSerialiser and the protocol 12, any-client rule with
     * TOPIC_NOTIFICATION_SELECTION.
     */
    private static final class ServiceDefinition95
            extends ServiceDefinitionImpl<TopicNotificationSelection, Void> {

        private volatile Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition95() {
            super(95, "TOPIC_NOTIFICATION_DESELECTION");
        }

        private Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(TopicNotificationSelectionSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            // Protocol 11 or lower returns null for every client.
            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Adds topics to a topic notification selection. It differs from
     * TOPIC_NOTIFICATION_DESELECTION only in id.
     */
    private static final class ServiceDefinition94
            extends ServiceDefinitionImpl<TopicNotificationSelection, Void> {

        private volatile Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers0;

        ServiceDefinition94() {
            super(94, "TOPIC_NOTIFICATION_SELECTION");
        }

        private Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>>
            serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // The request serialiser class is the same as the deselection service's, but each
            // definition fetches and caches its own.
            return this.serialisers0 = Pair.of(
                    context.getInstance(TopicNotificationSelectionSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TopicNotificationSelection>, Serialiser<Void>> serialisersFor(
                SerialisationContext context,
                ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 12) {
                return serialisers0(context);
            }
            return null;
        }

    }

    /**
     * Deregisters a topic notification listener identified by its ConversationId, with a Void
     * reply. Any client type from protocol 12 is served.
     */
    private static final class ServiceDefinition91 extends
            ServiceDefinitionImpl<ConversationId, Void> {

        private volatile Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers0;

        ServiceDefinition91() {
            super(91, "TOPIC_NOTIFICATION_DEREGISTRATION");
        }

        private Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers0(
                SerialisationContext context) {
            // The local copy avoids a second volatile read on the hit path.
            Pair<Serialiser<ConversationId>, Serialiser<Void>>
                    serialisers =
                    this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                    context.getInstance(ConversationIdSerialiser.class),
                    context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// Tab-indented, but the rule is simple: 12 or more gets the pair, anything else null.
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }
    }

    /**
     * Forwards a message to a client's receiver and returns a MessagingResponse. Any client type
     * at 12 or above is served.
     */
    private static final class ServiceDefinition88 extends ServiceDefinitionImpl<MessagingClientForwardSendRequest, MessagingResponse> {
        private volatile Pair<Serialiser<MessagingClientForwardSendRequest>, Serialiser<MessagingResponse>> serialisers0;

        ServiceDefinition88() {
          super(88, "MESSAGING_RECEIVER_CLIENT");
        }

        private Pair<Serialiser<MessagingClientForwardSendRequest>, Serialiser<MessagingResponse>> serialisers0(final SerialisationContext context) {
          // Reads the volatile field directly twice instead of through a local. That is consistent
          // because the field only goes from null to set, so the second read cannot see null.
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(MessagingClientForwardSendRequestSerialiser.class),
              context.getInstance(MessagingResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<MessagingClientForwardSendRequest>, Serialiser<MessagingResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// clientType is not consulted, so a null clientType is accepted at 12 or above.
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Delivers a message to a server-side receiver, replying with a MessagingResponse. It has the
     * same protocol 12, any-client rule as the client-side variant at id 88.
     */
    private static final class ServiceDefinition86 extends ServiceDefinitionImpl<MessagingClientSendRequest, MessagingResponse> {
        private volatile Pair<Serialiser<MessagingClientSendRequest>, Serialiser<MessagingResponse>> serialisers0;

        ServiceDefinition86() {
          super(86, "MESSAGING_RECEIVER_SERVER");
        }

        private Pair<Serialiser<MessagingClientSendRequest>, Serialiser<MessagingResponse>> serialisers0(final SerialisationContext context) {
          // MessagingResponseSerialiser is the reply class shared with MESSAGING_SEND and
          // MESSAGING_RECEIVER_CLIENT.
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(MessagingClientSendRequestSerialiser.class),
              context.getInstance(MessagingResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<MessagingClientSendRequest>, Serialiser<MessagingResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Sends a message and awaits a MessagingResponse. It is available to any client from protocol
     * 12.
     */
    private static final class ServiceDefinition85 extends ServiceDefinitionImpl<MessagingSendRequest, MessagingResponse> {
        private volatile Pair<Serialiser<MessagingSendRequest>, Serialiser<MessagingResponse>> serialisers0;

        ServiceDefinition85() {
          super(85, "MESSAGING_SEND");
        }

        private Pair<Serialiser<MessagingSendRequest>, Serialiser<MessagingResponse>> serialisers0(final SerialisationContext context) {
          // A concurrent first call may fetch and store the pair twice; each store writes a
          // complete pair.
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(MessagingSendRequestSerialiser.class),
              context.getInstance(MessagingResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<MessagingSendRequest>, Serialiser<MessagingResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Runs a range query over a time series and returns a RangeQueryResult. Any client type at 12
     * or higher is served.
     */
    private static final class ServiceDefinition84 extends ServiceDefinitionImpl<RangeQueryRequest, RangeQueryResult> {
        private volatile Pair<Serialiser<RangeQueryRequest>, Serialiser<RangeQueryResult>> serialisers0;

        ServiceDefinition84() {
          super(84, "RANGE_QUERY");
        }

        private Pair<Serialiser<RangeQueryRequest>, Serialiser<RangeQueryResult>> serialisers0(final SerialisationContext context) {
          // Direct field reads on the hit path, as in the neighbouring messaging definitions.
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(RangeQueryRequestSerialiser.class),
              context.getInstance(RangeQueryResultSerialiser.class));
        }


        @Override
        public Pair<Serialiser<RangeQueryRequest>, Serialiser<RangeQueryResult>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			if (protocol >= 12) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Removes topics matching a RemoveTopicsRequest, with a Void reply. Any client at protocol 4
     * or above is served, the same rule as REMOVE_TOPICS.
     */
    private static final class ServiceDefinition83 extends ServiceDefinitionImpl<RemoveTopicsRequest, Void> {
        private volatile Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition83() {
          super(83, "TOPIC_REMOVAL");
        }

        private Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(RemoveTopicsRequestSerialiser.class),
              context.getInstance(NullSerialiser.class));
        }


        @Override
        public Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// The lowest threshold in the registry is 4, and versions 0 to 3 are refused here as
			// elsewhere.
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Second registration service for session properties listeners. Like id 69, it accepts any
     * client but IOS from protocol 4.
     */
    private static final class ServiceDefinition81 extends ServiceDefinitionImpl<SessionPropertiesListenerRegistrationRequest, Void> {
        private volatile Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition81() {
          super(81, "SESSION_PROPERTIES_REGISTRATION_2");
        }

        private Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          return serialisers0 = Pair.of(
              context.getInstance(SessionPropertiesListenerRegistrationRequestSerialiser.class),
              context.getInstance(NullSerialiser.class));
        }


        @Override
        public Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// IOS is refused at every version; any other client, or a null clientType, is accepted
			// from 4.
			if (protocol >= 4 && clientType!=ClientSummary.ClientType.IOS) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Applies a delta to a topic, replying with UpdateTopicResponse in the protocol 13, 12 or 5
     * encoding. JAVA and DOTNET reach protocol 13 at 13, and JAVA and JAVASCRIPT_BROWSER reach
     * protocol 12 at 12. All other non-IOS clients use protocol 5. IOS is refused at every
     * version, unlike UPDATE_TOPIC_SET.
     */
    private static final class ServiceDefinition80 extends ServiceDefinitionImpl<UpdateTopicDeltaRequest, UpdateTopicResponse> {
        private volatile Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers0;
        private volatile Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers1;
        private volatile Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers2;

        ServiceDefinition80() {
          super(80, "UPDATE_TOPIC_DELTA");
        }

        private Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          // Protocol 5 reply encoding, the fallback for any non-IOS client from version 4.
          return serialisers0 = Pair.of(
              context.getInstance(UpdateTopicDeltaRequestSerialiser.class),
              context.getInstance(Protocol5UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers1(final SerialisationContext context) {
          // Builds the protocol 12 reply pair; the request encoding is the same for all three
          // pairs.
          if (serialisers1 != null) { return serialisers1; }
          return serialisers1 = Pair.of(
              context.getInstance(UpdateTopicDeltaRequestSerialiser.class),
              context.getInstance(Protocol12UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisers2(final SerialisationContext context) {
          // Builds the protocol 13 reply pair.
          if (serialisers2 != null) { return serialisers2; }
          return serialisers2 = Pair.of(
              context.getInstance(UpdateTopicDeltaRequestSerialiser.class),
              context.getInstance(Protocol13UpdateTopicResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<UpdateTopicDeltaRequest>, Serialiser<UpdateTopicResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// JAVASCRIPT_BROWSER at 13 or above is not listed here and falls to the protocol 12
			// switch.
			if (protocol >= 13) {
				switch (clientType) {
	                case JAVA:
					case DOTNET:
						return serialisers2(context);
						default: break;
				}
			}
			// Example: DOTNET at 12 is not listed here and falls to the protocol 5 branch.
			if (protocol >= 12) {
				switch (clientType) {
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			// Example: IOS at 13 fails both switches and is excluded here, so it gets null; C at
			// 17 gets protocol 5.
			if (protocol >= 4 && clientType!=ClientSummary.ClientType.IOS) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Sets a topic's value, replying with UpdateTopicResponse in the protocol 13, 12 or 5
     * encoding. IOS, JAVA and DOTNET reach protocol 13 at 13. IOS, JAVA and JAVASCRIPT_BROWSER
     * reach protocol 12 at 12. Every client, IOS included, gets protocol 5 from 4.
     */
    private static final class ServiceDefinition79 extends ServiceDefinitionImpl<UpdateTopicSetRequest, UpdateTopicResponse> {
        private volatile Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers0;
        private volatile Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers1;
        private volatile Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers2;

        ServiceDefinition79() {
          super(79, "UPDATE_TOPIC_SET");
        }

        private Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          // Protocol 5 reply encoding, the catch-all for versions 4 and above.
          return serialisers0 = Pair.of(
              context.getInstance(UpdateTopicSetRequestSerialiser.class),
              context.getInstance(Protocol5UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers1(final SerialisationContext context) {
          // Protocol 12 reply encoding.
          if (serialisers1 != null) { return serialisers1; }
          return serialisers1 = Pair.of(
              context.getInstance(UpdateTopicSetRequestSerialiser.class),
              context.getInstance(Protocol12UpdateTopicResponseSerialiser.class));
        }private Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisers2(final SerialisationContext context) {
          // Protocol 13 reply encoding.
          if (serialisers2 != null) { return serialisers2; }
          return serialisers2 = Pair.of(
              context.getInstance(UpdateTopicSetRequestSerialiser.class),
              context.getInstance(Protocol13UpdateTopicResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<UpdateTopicSetRequest>, Serialiser<UpdateTopicResponse>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// A null clientType throws NullPointerException from this switch at 13 or above.
			if (protocol >= 13) {
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case DOTNET:
						return serialisers2(context);
						default: break;
				}
			}
			// JAVASCRIPT_BROWSER at any version from 12 ends here, since it is not listed in the
			// protocol 13 switch.
			if (protocol >= 12) {
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			// Example: C at 15 and DOTNET at 12 are served with the protocol 5 encoding here.
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Applies a delta from an update source, with UpdateResult replies in protocol 13, 12 or 5
     * encodings. Every client at 13 or above gets protocol 13. IOS, JAVA and JAVASCRIPT_BROWSER
     * get protocol 12 at 12. All remaining clients from 4 get protocol 5.
     */
    private static final class ServiceDefinition78 extends ServiceDefinitionImpl<UpdateSourceDeltaRequest, UpdateResult> {
        private volatile Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers0;
        private volatile Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers1;
        private volatile Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition78() {
          super(78, "UPDATE_SOURCE_DELTA");
        }

        private Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          // Protocol 5 reply, also used by DOTNET and C at exactly 12.
          return serialisers0 = Pair.of(
              context.getInstance(UpdateSourceDeltaRequestSerialiser.class),
              context.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers1(final SerialisationContext context) {
          if (serialisers1 != null) { return serialisers1; }
          // Protocol 12 reply.
          return serialisers1 = Pair.of(
              context.getInstance(UpdateSourceDeltaRequestSerialiser.class),
              context.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisers2(final SerialisationContext context) {
          if (serialisers2 != null) { return serialisers2; }
          // Protocol 13 reply.
          return serialisers2 = Pair.of(
              context.getInstance(UpdateSourceDeltaRequestSerialiser.class),
              context.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<UpdateSourceDeltaRequest>, Serialiser<UpdateResult>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// No client test at 13 and above, so C and DOTNET reach the newest encoding here.
			if (protocol >= 13) {
				return serialisers2(context);
			}
			if (protocol >= 12) {
				// DOTNET and C at 12 break out and fall to the protocol 5 encoding.
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Sets a value from an update source. Its version and client table is identical to
     * UPDATE_SOURCE_DELTA's, and only the request serialiser differs.
     */
    private static final class ServiceDefinition77 extends ServiceDefinitionImpl<UpdateSourceSetRequest, UpdateResult> {
        private volatile Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers0;
        private volatile Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers1;
        private volatile Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition77() {
          super(77, "UPDATE_SOURCE_SET");
        }

        private Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers0(final SerialisationContext context) {
          if (serialisers0 != null) { return serialisers0; }
          // Each pair fetches UpdateSourceSetRequestSerialiser again; only the reply encoding
          // distinguishes them.
          return serialisers0 = Pair.of(
              context.getInstance(UpdateSourceSetRequestSerialiser.class),
              context.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers1(final SerialisationContext context) {
          if (serialisers1 != null) { return serialisers1; }
          return serialisers1 = Pair.of(
              context.getInstance(UpdateSourceSetRequestSerialiser.class),
              context.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
        }private Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisers2(final SerialisationContext context) {
          if (serialisers2 != null) { return serialisers2; }
          return serialisers2 = Pair.of(
              context.getInstance(UpdateSourceSetRequestSerialiser.class),
              context.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
        }


        @Override
        public Pair<Serialiser<UpdateSourceSetRequest>, Serialiser<UpdateResult>> serialisersFor(final SerialisationContext context,
                final ClientSummary.ClientType clientType, final int protocol) {
			// Example: DOTNET at 13 returns the protocol 13 pair here, while DOTNET at 12 ends
			// with protocol 5.
			if (protocol >= 13) {
				return serialisers2(context);
			}
			if (protocol >= 12) {
				switch (clientType) {
	                case IOS:
	                case JAVA:
					case JAVASCRIPT_BROWSER:
						return serialisers1(context);
						default: break;
				}
			}
			if (protocol >= 4) {
				return serialisers0(context);
			}
			return null;
        }	
    }

    /**
     * Carries topic event requests, with a Void reply. It accepts only JAVA, DOTNET and IOS from
     * protocol 4; C and JAVASCRIPT_BROWSER are refused at every version.
     */
    private static final class ServiceDefinition73 extends ServiceDefinitionImpl<TopicEventRequest, Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<TopicEventRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition73} constructor.
         */
        ServiceDefinition73() {
            super(73, "TOPIC_EVENTS"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<TopicEventRequest>, Serialiser<Void>> serialisers0(final SerialisationContext context) {
            // A non-null cached pair is returned without asking the context again.
            final Pair<Serialiser<TopicEventRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(TopicEventRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TopicEventRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // A null clientType at 4 or above throws from the switch.
            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers0(context);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Deregisters a topic event handler by ConversationId, with a Void reply, under the same JAVA,
     * DOTNET and IOS rule as TOPIC_EVENT_REGISTRATION.
     */
    private static final class ServiceDefinition72
        extends ServiceDefinitionImpl<
            ConversationId,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<ConversationId>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition72} constructor.
         */
        ServiceDefinition72() {
            super(72, "TOPIC_EVENT_DEREGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(ConversationIdSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<ConversationId>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // Example: C at 17 falls to the default and gets null.
            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers0(context);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Registers a topic event handler, with a Void reply. It accepts JAVA, DOTNET and IOS from
     * protocol 4.
     */
    private static final class ServiceDefinition71
        extends ServiceDefinitionImpl<
            TopicEventRegistrationRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<TopicEventRegistrationRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition71} constructor.
         */
        ServiceDefinition71() {
            super(71, "TOPIC_EVENT_REGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<TopicEventRegistrationRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<TopicEventRegistrationRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Published as one pair so request and reply serialisers always come from the same
            // first call.
            return this.serialisers0 = Pair.of(
                context.getInstance(TopicEventRegistrationRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<TopicEventRegistrationRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers0(context);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Registers a session properties listener, with a Void reply. Every client except IOS is
     * accepted from protocol 4.
     */
    private static final class ServiceDefinition69
        extends ServiceDefinitionImpl<
            SessionPropertiesListenerRegistrationRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition69} constructor.
         */
        ServiceDefinition69() {
            super(69, "SESSION_PROPERTIES_REGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(SessionPropertiesListenerRegistrationRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SessionPropertiesListenerRegistrationRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // A single combined test; IOS at any version returns null.
            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Sets the level of topic details, with a Void reply. It accepts JAVA, DOTNET and C from
     * protocol 4, so IOS and JAVASCRIPT_BROWSER are refused.
     */
    private static final class ServiceDefinition68
        extends ServiceDefinitionImpl<
            SetTopicDetailsLevelRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<SetTopicDetailsLevelRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition68} constructor.
         */
        ServiceDefinition68() {
            super(68, "SET_TOPIC_DETAILS_LEVEL"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SetTopicDetailsLevelRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SetTopicDetailsLevelRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(SetTopicDetailsLevelRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SetTopicDetailsLevelRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // The version is tested first, so clientType is only read when the version is 4 or
            // more.
            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(context);
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Reads session properties, replying with GetSessionPropertiesResult. It is served to every
     * client except IOS from protocol 4.
     */
    private static final class ServiceDefinition67
        extends ServiceDefinitionImpl<
            GetSessionPropertiesRequest,
            GetSessionPropertiesResult> {
        /** The serialisers */
        private volatile Pair<Serialiser<GetSessionPropertiesRequest>,
            Serialiser<GetSessionPropertiesResult>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition67} constructor.
         */
        ServiceDefinition67() {
            super(67, "GET_SESSION_PROPERTIES"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<GetSessionPropertiesRequest>, Serialiser<GetSessionPropertiesResult>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<GetSessionPropertiesRequest>, Serialiser<GetSessionPropertiesResult>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(GetSessionPropertiesRequestSerialiser.class),
                context.getInstance(GetSessionPropertiesResultSerialiser.class));
        }

        @Override
        public Pair<Serialiser<GetSessionPropertiesRequest>, Serialiser<GetSessionPropertiesResult>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // Example: IOS at 16 gets null; DOTNET at 4 is served.
            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Unsubscribes sessions matching a filter from topics matching a selector. The reply, decoded
     * by CountOrParserErrors2Serialiser, is a count or parser errors. Any client from protocol 4
     * is served.
     */
    private static final class ServiceDefinition66
        extends ServiceDefinitionImpl<
            SessionFilterAndTopicSelector,
            CountOrParserErrors> {
        /** The serialisers */
        private volatile Pair<Serialiser<SessionFilterAndTopicSelector>,
            Serialiser<CountOrParserErrors>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition66} constructor.
         */
        ServiceDefinition66() {
            super(66, "FILTER_UNSUBSCRIBE"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Same two serialiser classes as FILTER_SUBSCRIBE, cached separately per definition.
            return this.serialisers0 = Pair.of(
                context.getInstance(SessionFilterAndTopicSelectorSerialiser.class),
                context.getInstance(CountOrParserErrors2Serialiser.class));
        }

        @Override
        public Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Subscribes sessions matching a filter to topics matching a selector. Its version rule and
     * serialiser classes are the same as FILTER_UNSUBSCRIBE's.
     */
    private static final class ServiceDefinition65
        extends ServiceDefinitionImpl<
            SessionFilterAndTopicSelector,
            CountOrParserErrors> {
        /** The serialisers */
        private volatile Pair<Serialiser<SessionFilterAndTopicSelector>,
            Serialiser<CountOrParserErrors>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition65} constructor.
         */
        ServiceDefinition65() {
            super(65, "FILTER_SUBSCRIBE"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // The response serialiser is CountOrParserErrors2Serialiser here as well as for
            // FILTER_UNSUBSCRIBE.
            return this.serialisers0 = Pair.of(
                context.getInstance(SessionFilterAndTopicSelectorSerialiser.class),
                context.getInstance(CountOrParserErrors2Serialiser.class));
        }

        @Override
        public Pair<Serialiser<SessionFilterAndTopicSelector>, Serialiser<CountOrParserErrors>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            // No client-type test, so every client at 4 or above, null clientType included, is
            // accepted.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Deregisters a message receiver control, with a Void reply, for any client from protocol 4.
     * MESSAGING_RECEIVER_CONTROL_DEREGISTRATION at id 98 uses the same serialiser class with
     * stricter client rules.
     */
    private static final class ServiceDefinition64
        extends ServiceDefinitionImpl<
            MessageReceiverControlRegistrationParameters,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<MessageReceiverControlRegistrationParameters>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition64} constructor.
         */
        ServiceDefinition64() {
            super(64, "MESSAGE_RECEIVER_CONTROL_DEREGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // MessageReceiverControlRegistrationParametersSerialiser is fetched here as well as in
            // definition 98; each keeps its own cached instance.
            return this.serialisers0 = Pair.of(
                context.getInstance(MessageReceiverControlRegistrationParametersSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationParameters>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Registers a message receiver control, with a Void reply. Any client is accepted from
     * protocol 4.
     */
    private static final class ServiceDefinition63
        extends ServiceDefinitionImpl<
            MessageReceiverControlRegistrationRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<MessageReceiverControlRegistrationRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition63} constructor.
         */
        ServiceDefinition63() {
            super(63, "MESSAGE_RECEIVER_CONTROL_REGISTRATION"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Same request serialiser class as MESSAGING_RECEIVER_CONTROL_REGISTRATION at id 97.
            return this.serialisers0 = Pair.of(
                context.getInstance(MessageReceiverControlRegistrationRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<MessageReceiverControlRegistrationRequest>, Serialiser<Void>> serialisersFor(
            final SerialisationContext context,
            final ClientSummary.ClientType clientType,
            final int protocolVersion) {
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Forwards a send request to a client receiver, with a Void reply. It is available to any
     * client from protocol 4.
     */
    private static final class ServiceDefinition62
        extends ServiceDefinitionImpl<
            ClientForwardSendRequest,
            Void> {
        /** The serialisers */
        private volatile Pair<Serialiser<ClientForwardSendRequest>,
            Serialiser<Void>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition62} constructor.
         */
        ServiceDefinition62() {
            super(62, "SEND_RECEIVER_CLIENT"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<ClientForwardSendRequest>, Serialiser<Void>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<ClientForwardSendRequest>, Serialiser<Void>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            return this.serialisers0 = Pair.of(
                context.getInstance(ClientForwardSendRequestSerialiser.class),
                context.getInstance(NullSerialiser.class));
        }

        @Override
        public Pair<Serialiser<ClientForwardSendRequest>, Serialiser<Void>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // Example: any client at 3 gets null; any at 4 gets the pair.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Updates a topic, replying with UpdateTopicResponse in protocol 13, 12 or 5 encodings. JAVA,
     * DOTNET and IOS reach protocol 13 at 13. JAVA, JAVASCRIPT_BROWSER and IOS reach protocol 12
     * at 12. Every client from 4 falls back to protocol 5.
     */
    private static final class ServiceDefinition61
        extends ServiceDefinitionImpl<
            UpdateTopicRequest,
            UpdateTopicResponse> {
        /** The serialisers */
        private volatile Pair<Serialiser<UpdateTopicRequest>,
            Serialiser<UpdateTopicResponse>> serialisers0;
        /** The serialisers */
        private volatile Pair<Serialiser<UpdateTopicRequest>,
            Serialiser<UpdateTopicResponse>> serialisers1;
        /** The serialisers */
        private volatile Pair<Serialiser<UpdateTopicRequest>,
            Serialiser<UpdateTopicResponse>> serialisers2;

        /**
         * {@link StandardServices.ServiceDefinition61} constructor.
         */
        ServiceDefinition61() {
            super(61, "UPDATE_TOPIC"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Protocol 5 reply encoding, also used by C at any version and by DOTNET at 12.
            return this.serialisers0 = Pair.of(
                context.getInstance(UpdateTopicRequestSerialiser.class),
                context.getInstance(Protocol5UpdateTopicResponseSerialiser.class));
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<UpdateTopicRequest>, Serialiser<UpdateTopicResponse>> serialisers1(
            final SerialisationContext context) {
            final Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers = this.serialisers1;
            if (serialisers != null) {
                return serialisers;
            }
            // Protocol 12 reply encoding, reached by JAVASCRIPT_BROWSER from 12 upward.
            return this.serialisers1 = Pair.of(
                context.getInstance(UpdateTopicRequestSerialiser.class),
                context.getInstance(Protocol12UpdateTopicResponseSerialiser.class));
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers2(
            final SerialisationContext context) {
            final Pair<Serialiser<UpdateTopicRequest>,
                Serialiser<UpdateTopicResponse>> serialisers = this.serialisers2;
            if (serialisers != null) {
                return serialisers;
            }
            // Protocol 13 reply encoding.
            return this.serialisers2 = Pair.of(
                context.getInstance(UpdateTopicRequestSerialiser.class),
                context.getInstance(Protocol13UpdateTopicResponseSerialiser.class));
        }

        @Override
        public Pair<Serialiser<UpdateTopicRequest>, Serialiser<UpdateTopicResponse>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            // JAVASCRIPT_BROWSER and C at 13 or above break out of this switch and are handled
            // below.
            if (protocolVersion >= 13) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case IOS:
                        return serialisers2(context);
                    default:
                        break;
                }
            }
            // Example: JAVASCRIPT_BROWSER at 17 returns the protocol 12 pair here.
            if (protocolVersion >= 12) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                    case IOS:
                        return serialisers1(context);
                    default:
                        break;
                }
            }
            // C at any version from 4, and DOTNET at exactly 12, get the protocol 5 encoding.
            if (protocolVersion >= 4) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Sends a security command script and returns an ErrorReportList. It accepts every client
     * except IOS from protocol 4.
     */
    private static final class ServiceDefinition60
        extends ServiceDefinitionImpl<
            SecurityCommandScript,
            ErrorReportList> {
        /** The serialisers */
        private volatile Pair<Serialiser<SecurityCommandScript>,
            Serialiser<ErrorReportList>> serialisers0;

        /**
         * {@link StandardServices.ServiceDefinition60} constructor.
         */
        ServiceDefinition60() {
            super(60, "UPDATE_SECURITY"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers = this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // SecurityCommandScriptSerialiser and ErrorReportListSerialiser are also the pair
            // UPDATE_SYSTEM_AUTHENTICATION uses.
            return this.serialisers0 = Pair.of(
                context.getInstance(SecurityCommandScriptSerialiser.class),
                context.getInstance(ErrorReportListSerialiser.class));
        }

        @Override
        public Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisersFor(
                final SerialisationContext context,
                final ClientSummary.ClientType clientType,
                final int protocolVersion) {
            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(context);
            }
            return null;
        }
    }

    /**
     * Reads the security configuration with a Void request, choosing among four reply encodings.
     * The cache fields are not in protocol order: serialisers0 is protocol 16, serialisers1
     * protocol 17, serialisers2 protocol 9 and serialisers3 protocol 14. IOS is refused at every
     * version.
     */
    private static final class ServiceDefinition59
        extends ServiceDefinitionImpl<
            Void,
            SecurityControl.SecurityConfiguration> {

        /**
         * Holds the protocol 16 reply pair.
         */
        private volatile
        Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers0;
        /** The serialisers */
        private volatile Pair<Serialiser<Void>,
            Serialiser<SecurityControl.SecurityConfiguration>> serialisers1;
        /** The serialisers */
        private volatile Pair<Serialiser<Void>,
            Serialiser<SecurityControl.SecurityConfiguration>> serialisers2;
        /** The serialisers */
        private volatile Pair<Serialiser<Void>,
            Serialiser<SecurityControl.SecurityConfiguration>> serialisers3;

        /**
         * {@link StandardServices.ServiceDefinition59} constructor.
         */
        ServiceDefinition59() {
            super(59, "GET_SECURITY"); //$NON-NLS-1$
        }

        /**
         * @param context the serialisation context
         * @return the serialisers
         */
        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers0(
            final SerialisationContext context) {
            final Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers =
                this.serialisers0;
            if (serialisers != null) {
                return serialisers;
            }
            // Protocol 16 reply encoding, used by non-IOS clients at exactly 16.
            return this.serialisers0 = Pair.of(
                context.getInstance(NullSerialiser.class),
                context.getInstance(Protocol16SecurityConfigurationSerialiser.class));
        }

        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers1(
            SerialisationContext context) {
            // The local shares the field's name, so the store must write this.serialisers1.
            // Dropping the this. prefix would assign the local and leave the cache empty.
            Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers1 = this.serialisers1;
            return serialisers1 != null
                ? serialisers1
                : (this.serialisers1 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(Protocol17SecurityConfigurationSerialiser.class)));
        }

        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers2(
            SerialisationContext context) {
            // Protocol 9 reply encoding, the oldest one offered.
            Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers2 = this.serialisers2;
            return serialisers2 != null
                ? serialisers2
                : (this.serialisers2 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(Protocol9SecurityConfigurationSerialiser.class)));
        }

        private Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers3(
            SerialisationContext context) {
            // Protocol 14 reply encoding, for JAVA, DOTNET and C at 14 and 15.
            Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisers3 = this.serialisers3;
            return serialisers3 != null
                ? serialisers3
                : (this.serialisers3 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(Protocol14SecurityConfigurationSerialiser.class)));
        }

        @Override
        public Pair<Serialiser<Void>, Serialiser<SecurityControl.SecurityConfiguration>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // The protocol 17 test must precede the protocol 16 one; reversed, a version 17 peer
            // would get the protocol 16 encoding.
            if (protocolVersionNumber >= 17 && type != ClientType.IOS) {
                return serialisers1(context);
            } else if (protocolVersionNumber >= 16 && type != ClientType.IOS) {
                return serialisers0(context);
            } else if (protocolVersionNumber >= 14) {
                switch(type) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers3(context);
                default:
                    break;
                }
            }

            // Each older branch applies to one client type, at its own minimum version.
            if (protocolVersionNumber >= 13 && type == ClientType.JAVA) {
                return serialisers2(context);
            } else if (protocolVersionNumber >= 12 && type == ClientType.JAVASCRIPT_BROWSER) {
                // Example: JAVASCRIPT_BROWSER at 15 skips the protocol 14 switch and gets the
                // protocol 9 encoding here.
                return serialisers2(context);
            } else if (protocolVersionNumber >= 11 && type == ClientType.DOTNET) {
                return serialisers2(context);
            } else if (protocolVersionNumber >= 9 && type == ClientType.C) {
                return serialisers2(context);
            } else {
                // Reached by IOS at any version and by clients below their thresholds, such as C
                // at 8.
                return null;
            }
        }
    }

    /**
     * Updates system authentication with a security command script, replying with an
     * ErrorReportList. It accepts every client except IOS from protocol 4.
     */
    private static final class ServiceDefinition58 extends
            ServiceDefinitionImpl <SecurityCommandScript, ErrorReportList> {

        ServiceDefinition58() {
            super(58, "UPDATE_SYSTEM_AUTHENTICATION");
        }

        private Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0(
            SerialisationContext context) {
            // The local shadows the field of the same name, so the assignment uses
            // this.serialisers0 to reach the field.
            Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(SecurityCommandScriptSerialiser.class),
                    context.getInstance(ErrorReportListSerialiser.class)));
        }

        /**
         * Declared after the method that reads it. In Java that order matters only for field
         * initialisers, not for method bodies.
         */
        private volatile
        Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisers0;

        @Override
        public Pair<Serialiser<SecurityCommandScript>, Serialiser<ErrorReportList>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Example: IOS at 17 gets null; DOTNET at 4 gets the pair.
            if (protocolVersionNumber >= 4 && type != ClientType.IOS) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the system authentication configuration with a Void request. Non-IOS clients get the
     * protocol 17 reply encoding from 17 and the protocol 4 encoding from 4 to 16; IOS is refused.
     */
    private static final class ServiceDefinition57 extends
            ServiceDefinitionImpl <Void, SystemAuthenticationControl.SystemAuthenticationConfiguration> {

        ServiceDefinition57() {
            super(57, "GET_SYSTEM_AUTHENTICATION");
        }

        /**
         * serialisers0 is the protocol 17 pair and serialisers1 the protocol 4 pair, the reverse
         * of their version order.
         */
        private Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(
                    Protocol17SystemAuthenticationConfigurationSerialiser.class)));
        }

        private Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers1(
            SerialisationContext context) {
            Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers1 = this.serialisers1;
            return serialisers1 != null
                ? serialisers1
                : (this.serialisers1 = Pair.of(
                    context.getInstance(NullSerialiser.class),
                    context.getInstance(
                    Protocol4SystemAuthenticationConfigurationSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers0;
        private volatile
        Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisers1;

        @Override
        public Pair<Serialiser<Void>, Serialiser<SystemAuthenticationControl.SystemAuthenticationConfiguration>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Example: C at 16 fails this test and gets the protocol 4 encoding from the next one.
            if (protocolVersionNumber >= 17 && type != ClientType.IOS) {
                return serialisers0(context);
            } else if (protocolVersionNumber >= 4 && type != ClientType.IOS) {
                return serialisers1(context);
            } else {
                return null;
            }
        }
    }

    /**
     * User-level ping with the same serialisers and protocol 4, any-client rule as SYSTEM_PING;
     * only its id, 56, differs.
     */
    private static final class ServiceDefinition56 extends
            ServiceDefinitionImpl <PingRequest, PingResponse> {

        ServiceDefinition56() {
            super(56, "USER_PING");
        }

        private Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0(
            SerialisationContext context) {
            // A concurrent first call may build the pair twice; each store publishes a complete
            // pair through the volatile field.
            Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(PingRequestSerialiser.class),
                    context.getInstance(PingResponseSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0;

        @Override
        public Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * System-level ping: PingRequest out, PingResponse back, for any client from protocol 4.
     */
    private static final class ServiceDefinition55 extends
            ServiceDefinitionImpl <PingRequest, PingResponse> {

        ServiceDefinition55() {
            super(55, "SYSTEM_PING");
        }

        private Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(PingRequestSerialiser.class),
                    context.getInstance(PingResponseSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisers0;

        @Override
        public Pair<Serialiser<PingRequest>, Serialiser<PingResponse>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // clientType is ignored; only versions below 4 are refused.
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Deregisters a topic-scoped will, with a Void reply. It accepts any client from protocol 4.
     */
    private static final class ServiceDefinition54 extends
            ServiceDefinitionImpl <TopicWillParameters, Void> {

        ServiceDefinition54() {
            super(54, "TOPIC_SCOPED_WILL_DEREGISTRATION");
        }

        private Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisers0(
            SerialisationContext context) {
            // TopicWillParametersSerialiser is the same request class
            // TOPIC_SCOPED_WILL_REGISTRATION fetches.
            Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(TopicWillParametersSerialiser.class),
                    context.getInstance(NullSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<TopicWillParameters>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Registers a topic-scoped will and returns a WillRegistrationResult. Any client from protocol
     * 4 qualifies.
     */
    private static final class ServiceDefinition53 extends
            ServiceDefinitionImpl <TopicWillParameters, WillRegistrationResult> {

        ServiceDefinition53() {
            super(53, "TOPIC_SCOPED_WILL_REGISTRATION");
        }

        private Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(TopicWillParametersSerialiser.class),
                    context.getInstance(WillRegistrationResultSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisers0;

        @Override
        public Pair<Serialiser<TopicWillParameters>, Serialiser<WillRegistrationResult>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Same rule as the matching deregistration, so any peer that can register a will can
            // also remove it.
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Carries a routing subscription response and replies with a Boolean. It accepts every client
     * except JAVASCRIPT_BROWSER from protocol 4.
     */
    private static final class ServiceDefinition52 extends
            ServiceDefinitionImpl <RoutingSubscriptionResponse, Boolean> {

        ServiceDefinition52() {
            super(52, "ROUTING_SUBSCRIBE_CALLBACK");
        }

        private Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(RoutingSubscriptionResponseSerialiser.class),
                    context.getInstance(BooleanSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisers0;

        @Override
        public Pair<Serialiser<RoutingSubscriptionResponse>, Serialiser<Boolean>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // JAVASCRIPT_BROWSER is refused at all versions; IOS, unlike in many services here, is
            // accepted.
            if (protocolVersionNumber >= 4 && type != ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Sends a routing subscription control request, with a Void reply. Its rule matches
     * ROUTING_SUBSCRIBE_CALLBACK: every client except JAVASCRIPT_BROWSER from 4.
     */
    private static final class ServiceDefinition51 extends
            ServiceDefinitionImpl <RoutingSubscriptionControlRequest, Void> {

        ServiceDefinition51() {
            super(51, "ROUTING_SUBSCRIBE_CONTROL");
        }

        private Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(RoutingSubscriptionControlRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<RoutingSubscriptionControlRequest>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Example: JAVASCRIPT_BROWSER at 17 gets null; IOS at 4 gets the pair.
            if (protocolVersionNumber >= 4 && type != ClientType.JAVASCRIPT_BROWSER) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Reports a missing topic and returns a Boolean. Any client from protocol 4 is served.
     */
    private static final class ServiceDefinition50 extends
            ServiceDefinitionImpl <MissingTopicRequest, Boolean> {

        ServiceDefinition50() {
            super(50, "MISSING_TOPIC");
        }

        private Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(MissingTopicRequestSerialiser.class),
                    context.getInstance(BooleanSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisers0;

        @Override
        public Pair<Serialiser<MissingTopicRequest>, Serialiser<Boolean>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // No client-type test here, unlike MISSING_TOPIC_PROPAGATION, which needs JAVA.
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Propagates a missing topic request and returns a Boolean. It is restricted to JAVA from
     * protocol 4. PEER_HANDLE_MISSING_TOPIC takes the same request but replies with an Integer and
     * needs JAVA at 17.
     */
    private static final class ServiceDefinition49 extends
            ServiceDefinitionImpl <MissingTopicPropagationRequest, Boolean> {

        ServiceDefinition49() {
            super(49, "MISSING_TOPIC_PROPAGATION");
        }

        private Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(MissingTopicPropagationRequestSerialiser.class),
                    context.getInstance(BooleanSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisers0;

        @Override
        public Pair<Serialiser<MissingTopicPropagationRequest>, Serialiser<Boolean>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // Both conditions are needed; DOTNET at 17 gets null.
            if (protocolVersionNumber >= 4 && type == ClientType.JAVA) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Removes topics, with a Void reply. Any client from protocol 4 is served, the same rule as
     * TOPIC_REMOVAL at id 83.
     */
    private static final class ServiceDefinition47 extends
            ServiceDefinitionImpl <RemoveTopicsRequest, Void> {

        ServiceDefinition47() {
            super(47, "REMOVE_TOPICS");
        }

        private Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext context) {
            Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(RemoveTopicsRequestSerialiser.class),
                    context.getInstance(NullSerialiser.class)));
        }

        private volatile
        Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<RemoveTopicsRequest>, Serialiser<Void>> serialisersFor(SerialisationContext context, ClientType type, int protocolVersionNumber) {
            // A version below 4 is the only refusal.
            if (protocolVersionNumber >= 4) {
                return serialisers0(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Adds a topic with four encodings, chosen by version with two client exclusions.
     * JAVASCRIPT_BROWSER never gets the protocol 14 request and stays on serialisers2 from 13.
     * DOTNET at 12 skips the protocol 12 pair and gets protocol 5. ADD_TOPIC_WITHOUT_CACHING has
     * no such exclusions.
     */
    private static final class ServiceDefinition46 extends
            ServiceDefinitionImpl <AddTopicRequest, AddTopicResponse> {

        ServiceDefinition46() {
            super(46, "ADD_TOPIC");
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0(
            SerialisationContext context) {
            // Protocol 5 request and reply, for versions 4 to 11 and DOTNET at 12.
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0 = this.serialisers0;
            return serialisers0 != null
                ? serialisers0
                : (this.serialisers0 = Pair.of(
                    context.getInstance(Protocol5AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol5AddTopicResponseSerialiser.class)));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1(
            SerialisationContext context) {
            // Protocol 12 request and reply, for non-DOTNET clients at 12.
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1 = this.serialisers1;
            return serialisers1 != null
                ? serialisers1
                : (this.serialisers1 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(Protocol12AddTopicResponseSerialiser.class)));
        }

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2(
            SerialisationContext context) {
            // Protocol 12 request with the newer AddTopicResponseSerialiser, for every client at
            // 13 and JAVASCRIPT_BROWSER above that.
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2 = this.serialisers2;
            return serialisers2 != null
                ? serialisers2
                : (this.serialisers2 = Pair.of(
                    context.getInstance(Protocol12AddTopicRequestSerialiser.class),
                    context.getInstance(AddTopicResponseSerialiser.class)));
        }

        /**
         * The fields are declared after the methods that fill them; that placement does not affect
         * behaviour.
         */
        private volatile Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers0;
        private volatile
        Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers1;
        private volatile
        Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers2;
        private volatile
        Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3;

        private Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisers3(
            SerialisationContext serialisationContext) {
            // Unlike the ternary getters above, this one stores the pair and then re-reads the
            // volatile field for the return.
            Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> pair = serialisers3;

            if (pair != null) {
                return pair;
            }

            // If another thread stores between this write and the read below, this call returns
            // that thread's pair; either way the result is a complete pair.
            serialisers3 =
                Pair.of(
                    serialisationContext.getInstance(Protocol14AddTopicRequestSerialiser.class),
                    serialisationContext.getInstance(AddTopicResponseSerialiser.class));
            return serialisers3;
        }

        @Override
        public Pair<Serialiser<AddTopicRequest>, Serialiser<AddTopicResponse>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {
            // Example: JAVASCRIPT_BROWSER at 16 fails this test and gets serialisers2 from the
            // next one.
            if (protocolVersion >= 14 && clientType != ClientSummary.ClientType.JAVASCRIPT_BROWSER) {
                return serialisers3(serialisationContext);
            }

            if (protocolVersion >= 13) {
                return serialisers2(serialisationContext);
            }

            // Example: DOTNET at 12 fails this test and falls to the protocol 5 pair.
            if (protocolVersion >= 12 && clientType != ClientSummary.ClientType.DOTNET) {
                return serialisers1(serialisationContext);
            }

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Gets topic details, with replies in protocol 5, 12 or 14 encodings. From protocol 17 it
     * returns null for every client. C stays on protocol 12 at 14 to 16. Versions 4 to 11 use
     * protocol 5.
     */
    private static final class ServiceDefinition41
        extends ServiceDefinitionImpl<GetTopicDetailsRequest, InternalTopicDetails> {

        private volatile Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers0;
        private volatile Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers1;
        private volatile Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers2;

        ServiceDefinition41() {
            super(41, "GET_TOPIC_DETAILS");
        }

        private Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            // Stores the new pair and then returns the field, which may hold a pair stored
            // concurrently by another thread.
            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(GetTopicDetailsRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol5TopicDetailsSerialiser.class));
            return serialisers0;
        }

        private Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers1(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> pair = serialisers1;

            if (pair != null) {
                return pair;
            }

            // Protocol 12 reply encoding, used at 12 and 13 and by C from 14 to 16.
            serialisers1 =
                Pair.of(
                    serialisationContext.getInstance(GetTopicDetailsRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol12TopicDetailsSerialiser.class));
            return serialisers1;
        }

        private Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisers2(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> pair = serialisers2;

            if (pair != null) {
                return pair;
            }

            // Protocol 14 reply encoding, used by non-C clients from 14 to 16.
            serialisers2 =
                Pair.of(
                    serialisationContext.getInstance(GetTopicDetailsRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol14TopicDetailsSerialiser.class));
            return serialisers2;
        }

        @Override
        public Pair<Serialiser<GetTopicDetailsRequest>, Serialiser<InternalTopicDetails>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {

            // Checked first so that no later branch can serve version 17 or above; example, JAVA
            // at 17 gets null.
            if (protocolVersion >= 17) {
                return null;
            }

            // Example: C at 15 fails this test and gets the protocol 12 pair from the next one.
            if (protocolVersion >= 14 && clientType != ClientSummary.ClientType.C) {
                return serialisers2(serialisationContext);
            }

            if (protocolVersion >= 12) {
                return serialisers1(serialisationContext);
            }

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Sends an update from an update source, with UpdateResult replies in protocol 5, 12 or 13
     * encodings. From 15, JAVA, DOTNET and JAVASCRIPT_BROWSER are refused, while IOS keeps
     * protocol 13. C gets the protocol 5 encoding at every version from 4.
     */
    private static final class ServiceDefinition35
        extends ServiceDefinitionImpl<UpdateSourceUpdateRequest, UpdateResult> {

        private volatile Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers0;
        private volatile Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers1;
        private volatile Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers2;

        ServiceDefinition35() {
            super(35, "UPDATE_SOURCE_UPDATE");
        }

        private Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            // Protocol 5 reply encoding, also used by C at any version and by DOTNET at 12.
            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceUpdateRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol5UpdateSourceUpdateResponseSerialiser.class));
            return serialisers0;
        }

        private Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers1(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> pair = serialisers1;

            if (pair != null) {
                return pair;
            }

            // Protocol 12 reply encoding.
            serialisers1 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceUpdateRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol12UpdateSourceUpdateResponseSerialiser.class));
            return serialisers1;
        }

        private Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisers2(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> pair = serialisers2;

            if (pair != null) {
                return pair;
            }

            // Protocol 13 reply encoding.
            serialisers2 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceUpdateRequestSerialiser.class),
                    serialisationContext.getInstance(Protocol13UpdateSourceUpdateResponseSerialiser.class));
            return serialisers2;
        }

        @Override
        public Pair<Serialiser<UpdateSourceUpdateRequest>, Serialiser<UpdateResult>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            // A null clientType throws from this switch at 15 or above.
            if (protocolVersion >= 15) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case JAVASCRIPT_BROWSER:
                        // Returning null inside the switch stops these three types before the
                        // protocol 13 branch; IOS and C break out and continue.
                        return null;
                    default:
                        break;
                }
            }

            // Example: IOS at 16 passes the block above and is served here, while C is excluded
            // and keeps falling.
            if (protocolVersion >= 13 && clientType != ClientSummary.ClientType.C) {
                return serialisers2(serialisationContext);
            }

            // C reaches this switch at 13 or above, is not listed, and falls to the protocol 5
            // branch.
            if (protocolVersion >= 12) {
                switch (clientType) {
                    case JAVA:
                    case JAVASCRIPT_BROWSER:
                    case IOS:
                        return serialisers1(serialisationContext);
                    default:
                        break;
                }
            }

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Sends an update source state request, with a Void reply, for any client from protocol 4.
     */
    private static final class ServiceDefinition32
        extends ServiceDefinitionImpl<UpdateSourceStateRequest, Void> {

        private volatile Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition32() {
            super(32, "UPDATE_SOURCE_STATE");
        }

        private Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            // The pair is built only on the first accepted call and reused afterwards.
            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceStateRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<UpdateSourceStateRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Deregisters an update source, with a Void reply. Any client at 4 or later is served.
     */
    private static final class ServiceDefinition31
        extends ServiceDefinitionImpl<UpdateSourceDeregistrationRequest, Void> {

        private volatile Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition31() {
            super(31, "UPDATE_SOURCE_DEREGISTRATION");
        }

        private Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceDeregistrationRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<UpdateSourceDeregistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            // No client-type test; a null clientType is accepted.
            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Registers an update source and returns its UpdateSourceState. Any client from protocol 4 is
     * accepted.
     */
    private static final class ServiceDefinition30
        extends ServiceDefinitionImpl<UpdateSourceRegistrationRequest, UpdateSourceState> {

        private volatile Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> serialisers0;

        ServiceDefinition30() {
            super(30, "UPDATE_SOURCE_REGISTRATION");
        }

        private Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            // UpdateSourceStateSerialiser decodes the reply, the initial state of the newly
            // registered source.
            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(UpdateSourceRegistrationRequestSerialiser.class),
                    serialisationContext.getInstance(UpdateSourceStateSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<UpdateSourceRegistrationRequest>, Serialiser<UpdateSourceState>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Sends a message to sessions matching a filter and returns a count or parser errors. Unlike
     * MESSAGING_FILTER_SENDER, it decodes the reply with CountOrParserErrorsSerialiser and has no
     * per-client thresholds.
     */
    private static final class ServiceDefinition29
        extends ServiceDefinitionImpl<ClientFilterSendRequest, CountOrParserErrors> {

        private volatile Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisers0;

        ServiceDefinition29() {
            super(29, "FILTER_SENDER");
        }

        private Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(ClientFilterSendRequestSerialiser.class),
                    serialisationContext.getInstance(CountOrParserErrorsSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<ClientFilterSendRequest>, Serialiser<CountOrParserErrors>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType,
            int protocolVersion) {

            // Any client from 4 is served.
            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Delivers a send request to a server-side receiver, with a Void reply, for any client from
     * protocol 4.
     */
    private static final class ServiceDefinition28
        extends ServiceDefinitionImpl<ClientSendRequest, Void> {

        private volatile Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition28() {
            super(28, "SEND_RECEIVER_SERVER");
        }

        private Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            // ClientSendRequestSerialiser for the request, NullSerialiser for the Void reply.
            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(ClientSendRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<ClientSendRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Carries session details events with a Void reply. It is available only to JAVA, DOTNET and C
     * from 4 through 12. Every client gets null from 13.
     */
    private static final class ServiceDefinition26
        extends ServiceDefinitionImpl<SessionDetailsEvent, Void> {

        private volatile Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> serialisers0;

        ServiceDefinition26() {
            super(26, "SESSION_DETAILS_EVENT");
        }

        private Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(SessionDetailsEventSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<SessionDetailsEvent>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            // Checked before the client switch, so a null clientType at 13 or above returns null
            // without throwing.
            if (protocolVersion >= 13) {
                return null;
            }

            // Example: JAVA at 12 is served; IOS at 12 falls to the default and gets null.
            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }

            return null;
        }
    }

    /**
     * Registers a session details listener, with a Void reply. Like SESSION_DETAILS_EVENT, it
     * serves JAVA, DOTNET and C from 4 to 12 only.
     */
    private static final class ServiceDefinition25
        extends ServiceDefinitionImpl<SessionListenerRegistrationRequest, Void> {

        private volatile Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition25() {
            super(25, "SESSION_DETAILS_REGISTRATION");
        }

        private Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(SessionListenerRegistrationRequestSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<SessionListenerRegistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            // Protocol 13 and above are refused for every client, matching the event service this
            // registration feeds.
            if (protocolVersion >= 13) {
                return null;
            }

            if (protocolVersion >= 4) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case C:
                        return serialisers0(serialisationContext);
                    default:
                        break;
                }
            }

            return null;
        }
    }

    /**
     * Carries an authentication request and its AuthenticationResponse. Every client except IOS is
     * served from protocol 4.
     */
    private static final class ServiceDefinition24
        extends ServiceDefinitionImpl<AuthenticationRequest, AuthenticationResponse> {

        private volatile Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> serialisers0;

        ServiceDefinition24() {
            super(24, "AUTHENTICATION");
        }

        private Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(AuthenticationRequestSerialiser.class),
                    serialisationContext.getInstance(AuthenticationResponseSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<AuthenticationRequest>, Serialiser<AuthenticationResponse>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            // Example: IOS at 15 gets null; C at 4 is served.
            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Deregisters an authentication control, with a Void reply, for every client except IOS from
     * protocol 4.
     */
    private static final class ServiceDefinition23
        extends ServiceDefinitionImpl<AuthenticationControlRegistrationParameters, Void> {

        private volatile Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> serialisers0;

        ServiceDefinition23() {
            super(23, "AUTHENTICATION_CONTROL_DEREGISTRATION");
        }

        private Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> serialisers0(
            SerialisationContext serialisationContext) {
            Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> pair = serialisers0;

            if (pair != null) {
                return pair;
            }

            // AuthenticationControlRegistrationParametersSerialiser is used only by this
            // definition in the shown code.
            serialisers0 =
                Pair.of(
                    serialisationContext.getInstance(AuthenticationControlRegistrationParametersSerialiser.class),
                    serialisationContext.getInstance(NullSerialiser.class));
            return serialisers0;
        }

        @Override
        public Pair<Serialiser<AuthenticationControlRegistrationParameters>, Serialiser<Void>> serialisersFor(
            SerialisationContext serialisationContext,
            ClientSummary.ClientType clientType, int protocolVersion) {

            if (protocolVersion >= 4 && clientType != ClientSummary.ClientType.IOS) {
                return serialisers0(serialisationContext);
            }

            return null;
        }
    }

    /**
     * Registers an authentication control, with a Void reply. It expresses the same non-IOS,
     * protocol 4 rule as the deregistration, but through early returns.
     */
    private static final class ServiceDefinition22
        extends ServiceDefinitionImpl<AuthenticationControlRegistrationRequest, Void> {

        private volatile Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition22() {
            super(22, "AUTHENTICATION_CONTROL_REGISTRATION");
        }

        @Override
        public Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // Version is tested before type, so a null clientType below 4 returns null; at 4 or
            // above it is not IOS and is accepted.
            if (protocolVersion < 4) {
                return null;
            }
            if (clientType == ClientSummary.ClientType.IOS) {
                return null;
            }
            return serialisers0(ctx);
        }

        private Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               AuthenticationControlRegistrationRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Deregisters a topic control, with a Void reply, for any client from protocol 4.
     */
    private static final class ServiceDefinition21 extends ServiceDefinitionImpl<TopicControlRegistrationParameters,
            Void> {

        private volatile Pair<Serialiser<TopicControlRegistrationParameters>, Serialiser<Void>> serialisers0;

        ServiceDefinition21() {
            super(21, "TOPIC_CONTROL_DEREGISTRATION");
        }

        @Override
        public Pair<Serialiser<TopicControlRegistrationParameters>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // The only refusal is a version below 4.
            if (protocolVersion < 4) {
                return null;
            }
            return serialisers0(ctx);
        }

        private Pair<Serialiser<TopicControlRegistrationParameters>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<TopicControlRegistrationParameters>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               TopicControlRegistrationParametersSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Registers a topic control, with a Void reply. Any client from protocol 4 qualifies, the same
     * rule as topic control deregistration.
     */
    private static final class ServiceDefinition20 extends ServiceDefinitionImpl<TopicControlRegistrationRequest,
            Void> {

        private volatile Pair<Serialiser<TopicControlRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition20() {
            super(20, "TOPIC_CONTROL_REGISTRATION");
        }

        @Override
        public Pair<Serialiser<TopicControlRegistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            return serialisers0(ctx);
        }

        private Pair<Serialiser<TopicControlRegistrationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<TopicControlRegistrationRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            // The pair is fetched only once the version check above has passed.
            return serialisers0 = Pair.of(ctx.getInstance(
                               TopicControlRegistrationRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Deregisters a server control, with a Void reply. It accepts JAVA, DOTNET and
     * JAVASCRIPT_BROWSER from protocol 4.
     */
    private static final class ServiceDefinition19 extends ServiceDefinitionImpl<ControlRegistrationParameters, Void> {

        private volatile Pair<Serialiser<ControlRegistrationParameters>, Serialiser<Void>> serialisers0;

        ServiceDefinition19() {
            super(19, "SERVER_CONTROL_DEREGISTRATION");
        }

        @Override
        public Pair<Serialiser<ControlRegistrationParameters>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // A null clientType at 4 or above throws from this switch.
            switch (clientType) {
                case JAVA:
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                    return serialisers0(ctx);
                default:
                    return null;
            }
        }

        private Pair<Serialiser<ControlRegistrationParameters>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<ControlRegistrationParameters>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               ControlRegistrationParametersSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Registers a server control, with a Void reply. It has the same JAVA, DOTNET and
     * JAVASCRIPT_BROWSER rule as its deregistration, so C and IOS can use neither.
     */
    private static final class ServiceDefinition18 extends ServiceDefinitionImpl<ControlRegistrationRequestImpl, Void> {

        private volatile Pair<Serialiser<ControlRegistrationRequestImpl>, Serialiser<Void>> serialisers0;

        ServiceDefinition18() {
            super(18, "SERVER_CONTROL_REGISTRATION");
        }

        @Override
        public Pair<Serialiser<ControlRegistrationRequestImpl>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Example: C at 16 hits the default and gets null.
            switch (clientType) {
                case JAVA:
                case DOTNET:
                case JAVASCRIPT_BROWSER:
                    return serialisers0(ctx);
                default:
                    return null;
            }
        }

        private Pair<Serialiser<ControlRegistrationRequestImpl>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<ControlRegistrationRequestImpl>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               ControlRegistrationRequestImplSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Gets session details. It serves JAVA, DOTNET and C from 4 through 12 and refuses every
     * client from 13.
     */
    private static final class ServiceDefinition17 extends ServiceDefinitionImpl<GetSessionDetailsRequest,
            SessionDetails> {

        private volatile Pair<Serialiser<GetSessionDetailsRequest>, Serialiser<SessionDetails>> serialisers0;

        ServiceDefinition17() {
            super(17, "GET_SESSION_DETAILS");
        }

        @Override
        public Pair<Serialiser<GetSessionDetailsRequest>, Serialiser<SessionDetails>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // The upper cut-off is tested first; either order of the two version tests gives the
            // same result.
            if (protocolVersion >= 13) {
                return null;
            }
            if (protocolVersion < 4) {
                return null;
            }
            // IOS and JAVASCRIPT_BROWSER at 4 to 12 fall to the default and get null.
            switch (clientType) {
                case JAVA:
                case DOTNET:
                case C:
                    return serialisers0(ctx);
                default:
                    return null;
            }
        }

        private Pair<Serialiser<GetSessionDetailsRequest>, Serialiser<SessionDetails>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<GetSessionDetailsRequest>, Serialiser<SessionDetails>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               GetSessionDetailsRequestSerialiser.class),
                    ctx.getInstance(SessionDetailsSerialiser.class));
        }
    }

    /**
     * Throttles a client's queue, with a Void reply. Only JAVA and DOTNET are served, from
     * protocol 4.
     */
    private static final class ServiceDefinition16 extends ServiceDefinitionImpl<ThrottleClientQueueRequest, Void> {

        private volatile Pair<Serialiser<ThrottleClientQueueRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition16() {
            super(16, "THROTTLE_CLIENT");
        }

        @Override
        public Pair<Serialiser<ThrottleClientQueueRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Example: C at 17 gets null.
            switch (clientType) {
                case JAVA:
                case DOTNET:
                    return serialisers0(ctx);
                default:
                    return null;
            }
        }

        private Pair<Serialiser<ThrottleClientQueueRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<ThrottleClientQueueRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               ThrottleClientQueueRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Sets conflation on a client's queue, with a Void reply. It accepts JAVA and DOTNET from
     * protocol 4, matching THROTTLE_CLIENT.
     */
    private static final class ServiceDefinition15 extends ServiceDefinitionImpl<SetClientQueueConflationRequest,
            Void> {

        private volatile Pair<Serialiser<SetClientQueueConflationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition15() {
            super(15, "SET_CLIENT_CONFLATION");
        }

        @Override
        public Pair<Serialiser<SetClientQueueConflationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Every other client type falls to the default and gets null.
            switch (clientType) {
                case JAVA:
                case DOTNET:
                    return serialisers0(ctx);
                default:
                    return null;
            }
        }

        private Pair<Serialiser<SetClientQueueConflationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<SetClientQueueConflationRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               SetClientQueueConflationRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Closes a client, with two request encodings. JAVA, DOTNET and JAVASCRIPT_BROWSER get
     * CloseClientRequestSerialiser from 12. Any other non-IOS client from 4, and those three types
     * below 12, get Protocol5CloseClientRequestSerialiser. IOS is refused at every version.
     */
    private static final class ServiceDefinition14 extends ServiceDefinitionImpl<CloseClientRequest, Void> {

        /**
         * Pair with the protocol 5 request encoding.
         */
        private volatile Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisers0;

        /**
         * Pair with the newer CloseClientRequestSerialiser.
         */
        private volatile Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisers1;

        ServiceDefinition14() {
            super(14, "CLOSE_CLIENT");
        }

        @Override
        public Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // Example: C at 14 is not listed here and falls to the protocol 5 pair below.
            if (protocolVersion >= 12) {
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case JAVASCRIPT_BROWSER:
                        return serialisers1(ctx);
                    default:
                        break;
                }
            }
            // JAVA at 11 reaches this test, passes it and the IOS test, and gets the protocol 5
            // pair.
            if (protocolVersion < 4) {
                return null;
            }
            // IOS is refused here regardless of version, because the switch above never matches
            // it.
            if (clientType == ClientSummary.ClientType.IOS) {
                return null;
            }
            return serialisers0(ctx);
        }

        private Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               Protocol5CloseClientRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }

        private Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisers1(SerialisationContext ctx) {
            Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> result = serialisers1;
            if (result != null) {
                return result;
            }
            return serialisers1 = Pair.of(ctx.getInstance(
                               CloseClientRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Handles queue event requests, with a Void reply, for JAVA and DOTNET from protocol 4.
     */
    private static final class ServiceDefinition13 extends ServiceDefinitionImpl<QueueEventRequest, Void> {

        private volatile Pair<Serialiser<QueueEventRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition13() {
            super(13, "QUEUE_EVENT_HANDLER");
        }

        @Override
        public Pair<Serialiser<QueueEventRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Example: JAVASCRIPT_BROWSER at 12 falls to the default and gets null.
            switch (clientType) {
                case JAVA:
                case DOTNET:
                    return serialisers0(ctx);
                default:
                    return null;
            }
        }

        private Pair<Serialiser<QueueEventRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<QueueEventRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               QueueEventRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Unsubscribes via a SubscriptionRequest, with a Void reply, for any client from protocol 4.
     */
    private static final class ServiceDefinition11 extends ServiceDefinitionImpl<SubscriptionRequest, Void> {

        private volatile Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition11() {
            super(11, "UNSUBSCRIBE_CONTROL");
        }

        @Override
        public Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // No client-type test; any client type at 4 or above is served.
            return serialisers0(ctx);
        }

        private Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               SubscriptionRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Subscribes via a SubscriptionRequest, with a Void reply. Its serialisers and rule are the
     * same as UNSUBSCRIBE_CONTROL's.
     */
    private static final class ServiceDefinition10 extends ServiceDefinitionImpl<SubscriptionRequest, Void> {

        private volatile Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition10() {
            super(10, "SUBSCRIBE_CONTROL");
        }

        @Override
        public Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Each of the two control definitions fetches SubscriptionRequestSerialiser into its
            // own cache.
            return serialisers0(ctx);
        }

        private Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            Pair<Serialiser<SubscriptionRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               SubscriptionRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Sends a SendRequest, with a Void reply, for any client from protocol 4.
     */
    private static final class ServiceDefinition6 extends ServiceDefinitionImpl<SendRequest, Void> {

        private volatile Pair<Serialiser<SendRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition6() {
            super(6, "SEND");
        }

        @Override
        public Pair<Serialiser<SendRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Example: protocol 3 gets null for every client type.
            return serialisers0(ctx);
        }

        private Pair<Serialiser<SendRequest>, Serialiser<Void>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<SendRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               SendRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Changes the session's principal and replies with a Boolean through BooleanSerialiser. Any
     * client from 4 qualifies.
     */
    private static final class ServiceDefinition5 extends ServiceDefinitionImpl<ChangePrincipalRequest, Boolean> {

        private volatile Pair<Serialiser<ChangePrincipalRequest>, Serialiser<Boolean>> serialisers0;

        ServiceDefinition5() {
            super(5, "CHANGE_PRINCIPAL");
        }

        @Override
        public Pair<Serialiser<ChangePrincipalRequest>, Serialiser<Boolean>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            return serialisers0(ctx);
        }

        private Pair<Serialiser<ChangePrincipalRequest>, Serialiser<Boolean>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<ChangePrincipalRequest>, Serialiser<Boolean>> result = serialisers0;
            if (result != null) {
                return result;
            }
            // BooleanSerialiser decodes the reply; the same class serves RELEASE_SESSION_LOCK and
            // the missing topic services.
            return serialisers0 = Pair.of(ctx.getInstance(
                               ChangePrincipalRequestSerialiser.class),
                    ctx.getInstance(BooleanSerialiser.class));
        }
    }

    /**
     * Unsubscribes using a bare String request, with a Void reply, for any client from protocol 4.
     */
    private static final class ServiceDefinition4 extends ServiceDefinitionImpl<String, Void> {

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        ServiceDefinition4() {
            super(4, "UNSUBSCRIBE");
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            return serialisers0(ctx);
        }

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<String>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            // StringSerialiser for the request and NullSerialiser for the Void reply, the same
            // pair SUBSCRIBE uses.
            return serialisers0 = Pair.of(ctx.getInstance(
                               StringSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Subscribes using a bare String request, with a Void reply, available from protocol 4 to
     * every client type.
     */
    private static final class ServiceDefinition3 extends ServiceDefinitionImpl<String, Void> {

        private volatile Pair<Serialiser<String>, Serialiser<Void>> serialisers0;

        ServiceDefinition3() {
            super(3, "SUBSCRIBE");
        }

        @Override
        public Pair<Serialiser<String>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Only the version is checked, so a null clientType is accepted at 4 or above.
            return serialisers0(ctx);
        }

        private Pair<Serialiser<String>, Serialiser<Void>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<String>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               StringSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    /**
     * Fetches using a FetchRequest, with a Void reply. Any client from protocol 4 is served.
     * FETCH_QUERY at id 117 is a separate service with its own request types.
     */
    private static final class ServiceDefinition2 extends ServiceDefinitionImpl<FetchRequest, Void> {

        private volatile Pair<Serialiser<FetchRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition2() {
            super(2, "FETCH");
        }

        @Override
        public Pair<Serialiser<FetchRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            if (protocolVersion < 4) {
                return null;
            }
            // Protocol 4 is the lowest version any definition in this registry accepts.
            return serialisers0(ctx);
        }

        private Pair<Serialiser<FetchRequest>, Serialiser<Void>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<FetchRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            // The pair is cached after the first accepted call and returned unchanged afterwards,
            // whatever context later callers pass.
            return serialisers0 = Pair.of(ctx.getInstance(
                               FetchRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    //CHECKSTYLE:ON
}
