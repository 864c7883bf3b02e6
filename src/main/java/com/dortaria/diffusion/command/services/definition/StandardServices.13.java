package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.command.commands.control.client.CloseClientRequest;
import com.dortaria.diffusion.command.commands.control.client.CloseClientRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.GetSessionDetailsRequest;
import com.dortaria.diffusion.command.commands.control.client.GetSessionDetailsRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.Protocol5CloseClientRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.QueueEventRequest;
import com.dortaria.diffusion.command.commands.control.client.QueueEventRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SessionDetailsSerialiser;
import com.dortaria.diffusion.command.commands.control.client.SetClientQueueConflationRequest;
import com.dortaria.diffusion.command.commands.control.client.SetClientQueueConflationRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.client.ThrottleClientQueueRequest;
import com.dortaria.diffusion.command.commands.control.client.ThrottleClientQueueRequestSerialiser;
import com.dortaria.diffusion.command.commands.control.subscription.SubscriptionRequest;
import com.dortaria.diffusion.command.commands.control.subscription.SubscriptionRequestSerialiser;
import com.dortaria.diffusion.command.commands.fetch.FetchRequest;
import com.dortaria.diffusion.command.commands.fetch.FetchRequestSerialiser;
import com.dortaria.diffusion.command.commands.security.ChangePrincipalRequest;
import com.dortaria.diffusion.command.commands.security.ChangePrincipalRequestSerialiser;
import com.dortaria.diffusion.command.commands.send.SendRequest;
import com.dortaria.diffusion.command.commands.send.SendRequestSerialiser;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequestSerialiser;
import com.dortaria.diffusion.control.registration.ControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.ControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.ControlRegistrationRequestImpl;
import com.dortaria.diffusion.control.registration.ControlRegistrationRequestImplSerialiser;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParametersSerialiser;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationRequest;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationRequestSerialiser;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.io.serialisation.common.NullSerialiser;
import com.dortaria.diffusion.io.serialisation.common.StringSerialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/*
 * Nested service definitions: each lazily builds and caches the serialiser
 * pair for one service and picks it according to the client type and
 * protocol version.
 */
public final class StandardServices implements ServiceDefinitionRegistry {

    private static final class ServiceDefinition22 extends ServiceDefinitionImpl<AuthenticationControlRegistrationRequest,
            Void> {

        private volatile Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> serialisers0;

        @Override
        public Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // Protocol versions below 4 get null for every service in this class. This check comes
            // before any client-type test, so for those versions the client type is never
            // examined.
            if (protocolVersion < 4) {
                return null;
            }
            // IOS clients get null at every protocol version from 4 up. Every other client type
            // gets the pair, including types not named anywhere in this class.
            if (clientType == ClientSummary.ClientType.IOS) {
                return null;
            }
            return serialisers0(ctx);
        }

        private Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> serialisers0(
            SerialisationContext ctx) {
            // The volatile field is read once into a local so the null check and the return see
            // the same value. No lock is taken, so two threads arriving together may each build a
            // pair and each store it. The later write replaces the earlier one, and different
            // callers may then hold different Pair objects. Because the field is volatile, a
            // reader that sees a non-null pair also sees it fully constructed.
            Pair<Serialiser<AuthenticationControlRegistrationRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            // The assignment both caches the pair and returns it. ctx is used only on a call that
            // finds the field empty. Later calls return the cached pair whatever ctx they pass.
            return serialisers0 = Pair.of(ctx.getInstance(
                               AuthenticationControlRegistrationRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

    private static final class ServiceDefinition21 extends ServiceDefinitionImpl<TopicControlRegistrationParameters,
            Void> {

        private volatile Pair<Serialiser<TopicControlRegistrationParameters>, Serialiser<Void>> serialisers0;

        ServiceDefinition21() {
            super(21, "TOPIC_CONTROL_DEREGISTRATION");
        }

        @Override
        public Pair<Serialiser<TopicControlRegistrationParameters>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // There is no client-type filter here. Every client at protocol 4 or above gets the
            // pair, IOS included, unlike the server control services 18 and 19.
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

    private static final class ServiceDefinition20 extends ServiceDefinitionImpl<TopicControlRegistrationRequest,
            Void> {

        private volatile Pair<Serialiser<TopicControlRegistrationRequest>, Serialiser<Void>> serialisers0;

        ServiceDefinition20() {
            super(20, "TOPIC_CONTROL_REGISTRATION");
        }

        @Override
        public Pair<Serialiser<TopicControlRegistrationRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // This uses the same gate as deregistration (21), so any client offered topic control
            // registration is also offered deregistration.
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
            return serialisers0 = Pair.of(ctx.getInstance(
                               TopicControlRegistrationRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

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
            // Only JAVA, DOTNET and JAVASCRIPT_BROWSER clients get the pair; every other type,
            // such as IOS or C, gets null. Switching on a null enum throws NullPointerException,
            // so clientType must be non-null once protocolVersion is 4 or more.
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
            // This is the same client list as deregistration (19), so a client offered server
            // control registration is also offered deregistration.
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
     * Unlike most services here, the reply side is SessionDetailsSerialiser rather than
     * NullSerialiser, so the response carries a value.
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
            // The upper bound is checked first, so this service is offered only for protocol
            // versions 4 to 12 inclusive. For example, protocol 12 with a JAVA client gives the
            // pair, while protocol 13 gives null for any client type.
            if (protocolVersion >= 13) {
                return null;
            }
            if (protocolVersion < 4) {
                return null;
            }
            // Only JAVA, DOTNET and C clients get the pair here. C is included and
            // JAVASCRIPT_BROWSER is not, the reverse of services 18 and 19.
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
            // The reply serialiser is cached together with the request serialiser, so both halves
            // of the pair come from the same first call.
            return serialisers0 = Pair.of(ctx.getInstance(
                               GetSessionDetailsRequestSerialiser.class),
                    ctx.getInstance(SessionDetailsSerialiser.class));
        }
    }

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
            // Only JAVA and DOTNET clients get the pair; every other type, JAVASCRIPT_BROWSER
            // included, gets null.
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
            // This uses the same JAVA and DOTNET restriction as throttling (16) and the queue
            // event handler (13).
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
     * The close-client service keeps two cached pairs, one per request encoding, and both reply
     * with NullSerialiser. Each pair has its own field, so selecting one never builds the other.
     */
    private static final class ServiceDefinition14 extends ServiceDefinitionImpl<CloseClientRequest, Void> {

        private volatile Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisers0;

        private volatile Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisers1;

        ServiceDefinition14() {
            super(14, "CLOSE_CLIENT");
        }

        @Override
        public Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisersFor(
            SerialisationContext ctx, ClientSummary.ClientType clientType, int protocolVersion) {
            // This branch must stay ahead of the protocol-4 and IOS checks. From protocol 12,
            // JAVA, DOTNET and JAVASCRIPT_BROWSER clients get CloseClientRequestSerialiser. Any
            // other client type breaks out of the switch and falls through to the older pair
            // below. For example, protocol 12 with JAVA gives serialisers1, protocol 12 with C
            // gives serialisers0, and protocol 11 with JAVA also gives serialisers0.
            if (protocolVersion >= 12) {
                // Switching on a null enum throws NullPointerException, so clientType must be
                // non-null from protocol 12. Below 12 a null type reaches the equality test
                // further down instead.
                switch (clientType) {
                    case JAVA:
                    case DOTNET:
                    case JAVASCRIPT_BROWSER:
                        return serialisers1(ctx);
                    default:
                        break;
                }
            }
            // This is reached only when the branch above did not return. The rules below therefore
            // cover protocols 4 to 11 for every client type, and 12 and up for the client types
            // not listed above.
            if (protocolVersion < 4) {
                return null;
            }
            // IOS is never in the list above, so IOS clients get null at every protocol version.
            if (clientType == ClientSummary.ClientType.IOS) {
                return null;
            }
            return serialisers0(ctx);
        }

        /**
         * This pair uses the older request encoding, Protocol5CloseClientRequestSerialiser. It
         * serves every non-IOS client from protocol 4 to 11, and the unlisted client types from
         * 12.
         */
        private Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<CloseClientRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               Protocol5CloseClientRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }

        /**
         * This pair uses the newer request encoding, chosen only from protocol 12 for the three
         * client types in the switch above.
         */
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
            // Only JAVA and DOTNET clients get the pair; every other type gets null.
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

    private static final class ServiceDefinition11 extends ServiceDefinitionImpl<SubscriptionRequest, Void> {

        /**
         * Unsubscribe control (11) and subscribe control (10) resolve the same serialiser classes.
         * Each definition still caches its own pair, so building one leaves the other's field
         * empty.
         */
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

    private static final class ServiceDefinition10 extends ServiceDefinitionImpl<SubscriptionRequest, Void> {

        /**
         * This caches separately from the unsubscribe control pair (11), even though both hold
         * SubscriptionRequestSerialiser and NullSerialiser.
         */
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
            // Any client type at protocol 4 or above gets the pair.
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
            // Any client type at protocol 4 or above gets the pair.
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
     * The reply side is BooleanSerialiser, so unlike the Void services here the response carries a
     * value.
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
            // The Boolean reply serialiser is built and cached with the request serialiser on the
            // same first call.
            return serialisers0 = Pair.of(ctx.getInstance(
                               ChangePrincipalRequestSerialiser.class),
                    ctx.getInstance(BooleanSerialiser.class));
        }
    }

    private static final class ServiceDefinition4 extends ServiceDefinitionImpl<String, Void> {

        /**
         * The request is a plain String written with StringSerialiser, the same pair types as
         * SUBSCRIBE (3), each cached separately.
         */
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
            // Any client type at protocol 4 or above gets the pair.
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

    private static final class ServiceDefinition3 extends ServiceDefinitionImpl<String, Void> {

        /**
         * The request is a plain String written with StringSerialiser; the reply side is
         * NullSerialiser.
         */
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
            // Any client type at protocol 4 or above gets the pair.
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

    private static final class ServiceDefinition2 extends ServiceDefinitionImpl<FetchRequest, Void> {

        /**
         * The request is a FetchRequest and the reply side is NullSerialiser.
         */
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
            // Any client type at protocol 4 or above gets the pair.
            return serialisers0(ctx);
        }

        private Pair<Serialiser<FetchRequest>, Serialiser<Void>> serialisers0(SerialisationContext ctx) {
            Pair<Serialiser<FetchRequest>, Serialiser<Void>> result = serialisers0;
            if (result != null) {
                return result;
            }
            return serialisers0 = Pair.of(ctx.getInstance(
                               FetchRequestSerialiser.class),
                    ctx.getInstance(NullSerialiser.class));
        }
    }

}
