/*
 * Manages one connection to a Cast device picked by a RouteQuery, built from lazily created pieces
 * that depend on each other. Route discovery yields a route and its device, which feeds the
 * blocking creation of a GoogleApiClient. connect() builds on that client to restart the receiver
 * app and register the message channel. Subclasses decide through shouldStopServer() and
 * shouldRemoveChannel() how much start() tears down. The callback field is shared with
 * RouteSubscriber, which sets it when it has to wait for routes, and start() removes it; the
 * static accessors let same-package classes reach private members.
 */
package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.cast.httpserver.CastHttpServer;
import com.fenvolia.reactive.rx.util.RxUtilsKt;
import com.fenvolia.reactive.rx.util.SingleCache;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class CastSession {
    /**
     * Property descriptors for the delegated values; the code here uses entries 2 and 3, passing
     * them to SingleCache.getValue for apiClient and routeAndDevice.
     */
    static final KProperty[] properties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastSession.class),
                    "mediaRouter", "getMediaRouter()Landroid/support/v7/media/MediaRouter;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastSession.class),
                    "routeSelector", "getRouteSelector()Landroid/support/v7/media/MediaRouteSelector;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastSession.class),
                    "apiClient", "getApiClient()Lio/reactivex/Single;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastSession.class),
                    "routeAndDevice", "getRouteAndDevice()Lio/reactivex/Single;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastSession.class),
                    "castResult", "getCastResult()Lcom/fenvolia/autocast/media/rx/CastResult;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastSession.class),
                    "server", "getServer()Lcom/fenvolia/cast/httpserver/AutoCastHttpServer;"))};
    private final String routeId;
    private final Cast.CastApi castApi;
    private final Lazy mediaRouterLazy;
    private final Lazy routeSelectorLazy;
    private final SingleCache apiClientSource;
    private final SingleCache routeAndDeviceSource;
    /**
     * Read once at construction from MessageChannel, so start() removes callbacks under the same
     * namespace that connectClient() registered them with.
     */
    private final String namespace;
    private final Lazy connectionLazy;
    /**
     * Stays null unless RouteSubscriber had to wait for discovery; start() removes it from the
     * MediaRouter only when set.
     */
    private MediaRouter.Callback callback;
    private final Lazy serverLazy;
    private final RouteQuery params;

    public final RouteQuery getParams() {
        return this.params;
    }

    protected final Cast.CastApi getCastApi() {
        return this.castApi;
    }

    /**
     * A route counts only if RouteUtils treats it as a Google route and it also fits the query's
     * filter; RouteMatcher reaches this through routeMatches().
     */
    private final boolean matchesRoute(MediaRouter.RouteInfo route) {
        return RouteUtils.isGoogleRoute(route) && RouteUtils.matches(route, this.params.getFilter());
    }

    private final MediaRouter getMediaRouter() {
        return (MediaRouter) this.mediaRouterLazy.getValue();
    }

    private final MediaRouteSelector getRouteSelector() {
        return (MediaRouteSelector) this.routeSelectorLazy.getValue();
    }

    protected final Single<GoogleApiClient> getApiClient() {
        return (Single) this.apiClientSource.getValue(this, properties[2]);
    }

    private final Single<RouteAndDevice> getRouteAndDevice() {
        return (Single) this.routeAndDeviceSource.getValue(this, properties[3]);
    }

    /**
     * Blocks on the API client, then registers a fresh MessageChannel to receive messages on the
     * channel namespace; connect() calls it only after the receiver app is launched.
     */
    private final void connectClient() {
        try {
            MessageChannel channel = new MessageChannel(this.params.getContext());
            GoogleApiClient apiClient = this.getApiClient().blockingGet();
            String channelNamespace = MessageChannel.getNamespace();
            this.castApi.setMessageReceivedCallbacks(apiClient, channelNamespace, channel);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Each subclass says whether start() stops the HTTP server.
     */
    protected abstract boolean shouldStopServer();

    /**
     * Each subclass says whether start() stops the receiver app with stopApplication before the
     * message callbacks are removed.
     */
    protected abstract boolean shouldRemoveChannel();

    // Releases the route callback, optionally the server and the receiver app, then disconnects the client.
    public final Completable start() {
        // The teardown steps are wrapped in a Function0 for runAsCompletable, and any throwable
        // from them is rethrown unchanged from invoke().
        return RxUtilsKt.runAsCompletable(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                stop();
                return Unit.INSTANCE;
            }

            public final void stop() {
                try {
                    if (shouldStopServer()) {
                        getServer().stop();
                    }
                    // MediaRouter must be used on the main thread, so removing the route callback
                    // is handed to runOnMainThread.
                    RxUtilsKt.runOnMainThread(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            removeCallback();
                            return Unit.INSTANCE;
                        }

                        public final void removeCallback() {
                            MediaRouter.Callback routeCallback = callback;
                            if (routeCallback != null) {
                                getMediaRouter().removeCallback(routeCallback);
                            }
                        }
                    });
                    // Blocks until the client is available. Every later step here uses it, so
                    // apiClient.disconnect() comes last.
                    GoogleApiClient apiClient = getApiClient().blockingGet();
                    if (shouldRemoveChannel()) {
                        // await() blocks until the receiver app has stopped, so the client is
                        // still connected when the callbacks are removed next.
                        getCastApi().stopApplication(apiClient).await();
                    }
                    getCastApi().removeMessageReceivedCallbacks(apiClient, namespace);
                    apiClient.disconnect();
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }
        });
    }

    /**
     * First use blocks until the receiver app runs and the message channel is registered.
     */
    protected final ApiClientHolder connect() {
        // Kotlin's default lazy is synchronized, so concurrent first calls run the launch once; if
        // it throws, nothing is cached and the next call tries again.
        return (ApiClientHolder) this.connectionLazy.getValue();
    }

    protected final CastHttpServer getServer() {
        return (CastHttpServer) this.serverLazy.getValue();
    }

    public CastSession(RouteQuery params) {
        super();
        this.params = params;
        this.routeId = this.params.getRouteId();
        this.castApi = Cast.CastApi;
        // MediaRouter.getInstance needs a context, so the router is fetched on first use from the
        // query's context.
        this.mediaRouterLazy = LazyKt.lazy(new Function0<MediaRouter>() {
            @Override
            public MediaRouter invoke() {
                return create();
            }

            public final MediaRouter create() {
                return MediaRouter.getInstance(getParams().getContext());
            }
        });
        // Shared selector from the singleton factory, also used when registering the discovery
        // callback.
        this.routeSelectorLazy = LazyKt.lazy(RouteSelectorFactory.INSTANCE);
        this.apiClientSource = new SingleCache<>(new Function0<Single<GoogleApiClient>>() {
            @Override
            public Single<GoogleApiClient> invoke() {
                return create();
            }

            public final Single<GoogleApiClient> create() {
                // Connecting blocks, so the work goes to fromCallableOnBackground; it first waits
                // on route discovery for the device to connect to.
                return RxUtilsKt.fromCallableOnBackground(new Function0<GoogleApiClient>() {
                    @Override
                    public GoogleApiClient invoke() {
                        return connect();
                    }

                    public final GoogleApiClient connect() {
                        try {
                            RouteAndDevice routeAndDevice = getRouteAndDevice().blockingGet();
                            // Each run builds a new client bound to the discovered device, with a
                            // fresh CastListener.
                            Cast.CastOptions castOptions = new Cast.CastOptions.Builder(routeAndDevice.getCastDevice(), new CastListener()).build();
                            GoogleApiClient apiClient = new GoogleApiClient.Builder(getParams().getContext()).addApi(Cast.API, castOptions).build();
                            ConnectionResult connectionResult = apiClient.blockingConnect();
                            // A false isSuccess() counts as a failed connection. With no error message,
                            // the code is reported, e.g. error code 7 gives "Unkown error: 7".
                            if (!connectionResult.isSuccess()) {
                                String message = connectionResult.getErrorMessage();
                                if (message == null) {
                                    message = "Unkown error: " + connectionResult.getErrorCode();
                                }

                                throw new RuntimeException(message);
                            } else {
                                return apiClient;
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    }
                }).retry(3L);
            }
        });
        // Route discovery is upstream of the client: RouteDiscovery builds the Single that waits
        // for a matching route with a cached device.
        this.routeAndDeviceSource = new SingleCache<>(new RouteDiscovery(this));
        this.namespace = MessageChannel.getNamespace();
        this.connectionLazy = LazyKt.lazy(new Function0<ApiClientHolder>() {
            @Override
            public ApiClientHolder invoke() {
                return create();
            }

            public final ApiClientHolder create() {
                GoogleApiClient apiClient = getApiClient().blockingGet();
                // Leaving any current app first, then launching with relaunchIfRunning set to
                // false, and awaiting each result keeps the steps in order, so the channel is
                // registered only after the launch finishes.
                getCastApi().leaveApplication(apiClient).await();
                getCastApi().launchApplication(apiClient, getParams().getAppId(),
                        new LaunchOptions.Builder().setRelaunchIfRunning(false).build()).await();
                connectClient();
                return new ApiClientHolder(apiClient);
            }
        });
        this.serverLazy = LazyKt.lazy(new Function0<CastHttpServer>() {
            @Override
            public CastHttpServer invoke() {
                return create();
            }

            public final CastHttpServer create() {
                // The server is created and started on the first getServer() call, not at
                // construction.
                CastHttpServer server = new CastHttpServer(getParams().getContext(), 1819);
                server.start();
                return server;
            }
        });
    }

    /**
     * These static bridges let RouteSubscriber and RouteMatcher read and set private state of a
     * session.
     */
    public static final void setCallback(CastSession session, MediaRouter.Callback callback) {
        session.callback = callback;
    }

    public static final boolean routeMatches(CastSession session, MediaRouter.RouteInfo route) {
        return session.matchesRoute(route);
    }

    public static final MediaRouter mediaRouterOf(CastSession session) {
        return session.getMediaRouter();
    }

    public static final MediaRouteSelector routeSelectorOf(CastSession session) {
        return session.getRouteSelector();
    }

    // Rethrows any throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
