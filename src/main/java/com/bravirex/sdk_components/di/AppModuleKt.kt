/*
 * Builds the SDK's Koin dependency graph. Most services are singletons created once per Koin
 * container, a few are factories built fresh on every request, and one navigation object lives in
 * a scope tied to VerificationActivity. Many singletons receive the same PrefetchDataHolder
 * instance, so data stored on it by one component is visible to socket, reuse, URL, crash,
 * analytics and appearance code. Koin runs each definition's lambda only when that type is first
 * requested, so definitions may refer to ones declared further down the block.
 */
package com.bravirex.sdk_components.di

import android.app.Application
import org.koin.dsl.module
import app.util.DefaultDispatcherProvider
import app.util.DispatcherProvider
import app.util.repo.CountryRepository
import app.locale.DeviceSignalsCollector
import sdk.shared.core.common.managers.merlin.MerlinManager
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataSaveStateHandler
import sdk.shared.core.common.managers.prs.PrsManager
import app.locale.preferences.LanguagePreferences
import capture.engine.sdk.internal.feature.smart.CaptureStateHolder
import com.bravirex.sdk_components.analytics.AnalyticsCallback
import com.bravirex.sdk_components.analytics.AnalyticsInitializer
import com.bravirex.sdk_components.analytics.events.AnalyticsRegistry
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.managers.request_manager.ApiRequestManager
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.managers.reusage.ReUsageManager
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.core.utils.device_info.BatteryInfo
import com.bravirex.sdk_components.core.utils.device_info.BlueToothInfo
import com.bravirex.sdk_components.core.utils.device_info.CarrierInfo
import com.bravirex.sdk_components.core.utils.device_info.CpuInfo
import com.bravirex.sdk_components.core.utils.device_info.DeviceInfo
import com.bravirex.sdk_components.core.utils.device_info.DeviceInfoProvider
import com.bravirex.sdk_components.core.utils.device_info.DiscInfo
import com.bravirex.sdk_components.core.utils.device_info.LocaleInfo
import com.bravirex.sdk_components.core.utils.device_info.NetworkInfo
import com.bravirex.sdk_components.core.utils.device_info.SensorInfo
import com.bravirex.sdk_components.core.utils.device_info.SystemInfo
import com.bravirex.sdk_components.crash_reporter.reporter.CrashReporter
import com.bravirex.sdk_components.crash_reporter.reporter.SentryCrashReporter
import com.bravirex.sdk_components.feature.location.locationservice.DeviceLocationService
import com.bravirex.sdk_components.feature.location.locationservice.LocationService
import com.bravirex.sdk_components.feature.prefetch.DrawablePrefetchUtil
import com.bravirex.sdk_components.featue_common.navigation.MetamapNavigation
import com.bravirex.sdk_components.featue_common.navigation.StepRouter
import com.bravirex.sdk_components.featue_common.ui.camera.face_detection.CameraFaceDetector
import com.bravirex.sdk_components.featue_common.ui.camera.face_detection.DocumentFaceDetector
import com.bravirex.sdk_components.featue_common.ui.camera.smart_capture.DocumentSmartProcessor
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import kotlinx.serialization.json.Json

val applicationModule = module {

    // Receives the same PrefetchDataHolder, MerlinManager, PrsManager, ReUsageManager and lenient
    // Json singletons as every other consumer. androidApplication() works only if Koin was started
    // with an Android context.
    single {
        SocketManager(
            get<PrefetchDataHolder>(),
            get<MerlinManager>(),
            get<PrsManager>(),
            get<ReUsageManager>(),
            get<Json>(),
            androidApplication()
        )
    }

    // Requesting NetManager first builds SocketManager and that whole dependency chain on first
    // use.
    single {
        NetManager(get<SocketManager>())
    }

    single {
        MerlinManager()
    }

    single {
        ReUsageManager(get<PrefetchDataHolder>())
    }
    single {
        PrsManager()
    }

    single {
        DrawablePrefetchUtil(androidContext())
    }

    // One holder per container: every get<PrefetchDataHolder>() in this module returns this
    // instance.
    single<PrefetchDataHolder> { PrefetchDataHolder() }
    single { LanguagePreferences(androidContext()) }
    // Bound to the CrashReporter interface, so callers must request CrashReporter rather than
    // SentryCrashReporter.
    single<CrashReporter> { SentryCrashReporter(get<Application>(), get<PrefetchDataHolder>()) }
    // AnalyticsRegistry is an object, so this definition only makes that single object injectable.
    single { AnalyticsRegistry }
    // ignoreUnknownKeys lets payloads with extra fields decode instead of throwing; isLenient also
    // accepts relaxed JSON such as unquoted string values.
    single { Json { ignoreUnknownKeys = true; isLenient = true } }
    single<AnalyticsCallback> { AnalyticsInitializer(get<LanguagePreferences>(), get<PrefetchDataHolder>()) }
    single { PrefetchDataSaveStateHandler() }

    // The scoped MetamapNavigation below receives this same router singleton.
    single<StepRouter> {
        VerificationStepRouter(get<CountryRepository>(), get<PrefetchDataHolder>())
    }

    // Factory: each get returns a new VerificationActivityScope.
    factory {
        VerificationActivityScope()
    }

    // Instances here live only as long as the Koin scope opened for a VerificationActivity.
    // parameters.get() reads the first definition parameter, so the caller must pass the activity
    // with parametersOf or resolution fails.
    scope<VerificationActivity> {
        // The activity is handed in as a definition parameter
        scoped { parameters ->
            MetamapNavigation(
                parameters.get(),
                get<StepRouter>()
            )
        }
    }

    single<CameraFaceDetector> {
        CameraFaceDetector(
            application = androidApplication(),
            dispatcher = get(),
        )
    }

    // Factory, so each injection gets its own DocumentFaceDetector, unlike the single shared
    // CameraFaceDetector above.
    factory {
        DocumentFaceDetector()
    }

    single<DocumentSmartProcessor> {
        DocumentSmartProcessor(
            application = androidApplication(),
            smartCaptureManager = get()
        )
    }

    // CaptureStateHolder is an object, and this binding exposes that one instance.
    single<CaptureStateHolder> {
        CaptureStateHolder
    }

    single<DispatcherProvider> {
        DefaultDispatcherProvider()
    }

    // A new DeviceLocationService is built on every request, all sharing the application context.
    factory<LocationService> {
        DeviceLocationService(androidApplication())
    }
    single<UrlResolver> {
        UrlResolver(
            get<PrefetchDataHolder>()
        )
    }

    single {
        BlueToothInfo(
            get<Application>()
        )
    }
    single {
        DeviceInfo(
            get<Application>(),
        )
    }
    single {
        NetworkInfo(
            get<Application>()
        )
    }
    single {
        LocaleInfo(
            get<Application>()
        )
    }
    single {
        CarrierInfo(
            get<Application>()
        )
    }
    single {
        SystemInfo(
            get<Application>()
        )
    }
    single {
        SensorInfo(
            get<Application>()
        )
    }
    single {
        DiscInfo(
            get<Application>()
        )
    }
    single {
        BatteryInfo(
            get<Application>()
        )
    }
    single {
        CpuInfo()
    }

    // get() resolves by the type of DeviceInfoProvider's constructor parameter.
    single {
        DeviceInfoProvider(get())
    }

    // Each of the eleven get() calls resolves by the type of the constructor parameter in that
    // position. Adding a parameter therefore needs one more get() here, and each new type must be
    // resolvable.
    single {
        DeviceSignalsCollector(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Publishes the holder's appearanceData as its own singleton. The value is read once, on first
    // request, so a later reassignment of appearanceData on the holder does not reach consumers
    // that inject it.
    single {
        get<PrefetchDataHolder>().appearanceData
    }

    // Receives the holder itself, so it reads appearance data at use time rather than through the
    // cached singleton above.
    single {
        AppearanceManager(androidContext(), get<PrefetchDataHolder>())
    }
}
