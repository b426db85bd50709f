/*
 * Builds a flat set of string key/value pairs that describe the calling app and the component
 * making the request, then turns that set into a JSON string. buildRequestMap reads package
 * details through PackageHelper and adds the fixed library version values. It classifies the
 * passed Context with the two nested enums: ContextType says whether it is an Activity or a
 * Service, and ServiceType narrows a Service to a framework subclass. getJSONRequestMap wraps
 * buildRequestMap and copies each pair into a JSONObject. Nothing is kept between calls, so every
 * value is recomputed from the Context each time.
 */
package com.lorrivia.xgen.core.drm.licensing;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.app.job.JobService;
import android.content.Context;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.location.SettingInjectorService;
import android.media.midi.MidiDeviceService;
import android.media.tv.TvInputService;
import android.net.VpnService;
import android.nfc.cardemulation.HostApduService;
import android.nfc.cardemulation.OffHostApduService;
import android.os.Build;
import android.printservice.PrintService;
import android.service.carrier.CarrierMessagingService;
import android.service.carrier.CarrierService;
import android.service.chooser.ChooserTargetService;
import android.service.dreams.DreamService;
import android.service.media.CameraPrewarmService;
import android.service.media.MediaBrowserService;
import android.service.notification.NotificationListenerService;
import android.service.textservice.SpellCheckerService;
import android.service.voice.VoiceInteractionService;
import android.service.voice.VoiceInteractionSessionService;
import android.service.wallpaper.WallpaperService;
import android.speech.RecognitionService;
import android.speech.tts.TextToSpeechService;
import android.telecom.ConnectionService;
import android.telecom.InCallService;
import android.widget.RemoteViewsService;

import com.lorrivia.xgen.core.drm.licensing.util.PackageHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRequest {
    /**
     * Prefix put before each log message written in getServiceType.
     */
    public static final String TAG = "VerifyRequest";

    /**
     * Coarse kind of the Context that issues a request; its name() becomes the context_type value.
     */
    enum ContextType {
        ACTIVITY,
        SERVICE,
        UNKNOWN;

        /**
         * Activity and Service are separate framework classes, so at most one test can match.
         * Anything else, such as an Application or a ContextWrapper around an activity, maps to
         * UNKNOWN.
         */
        public static ContextType getContextType(Context c) {
            if (c instanceof Activity) {
                return ACTIVITY;
            } else if (c instanceof Service) {
                return SERVICE;
            } else {
                return UNKNOWN;
            }
        }
    }

    /**
     * Service subclasses that can be reported; getServiceType picks one, and buildRequestMap sends
     * its name() as service_type.
     */
    enum ServiceType {
        ABSTRACT_INPUT_METHOD_SERVICE,              //AbstractInputMethodService
        ACCESSIBILITY_SERVICE,                      //AccessibilityService
        CAMERA_PRE_WARM_SERVICE,                    //CameraPrewarmService
        CARRIER_MESSAGING_SERVICE,                  //CarrierMessagingService
        CARRIER_SERVICE,                            //CarrierService
        CHOOSER_TARGET_SERVICE,                     //ChooserTargetService
        CONNECTION_SERVICE,                         //ConnectionService
        CUSTOM_TABS_SERVICE,                        //customtabs.CustomTabsService
        DREAM_SERVICE,                              //DreamService
        HOST_APDU_SERVICE,                          //HostApduService
        IN_CALL_SERVICE,                            //InCallService
        INTENT_SERVICE,                             //IntentService
        JOB_SERVICE,                                //JobService
        MEDIA_BROWSER_SERVICE,                      //MediaBrowserService
        MEDIA_ROUTE_PROVIDER_SERVICE,               //MediaRouteProviderService
        MIDI_DEVICE_SERVICE,                        //midi.MidiDeviceService
        NOTIFICATION_COMPAT_SIDE_CHANNEL_SERVICE,   //NotificationCompatSideChannelService
        NOTIFICATION_LISTENER_SERVICE,              //NotificationListenerService
        OFF_HOST_APDU_SERVICE,                      //OffHostApduService
        PRINT_SERVICE,                              //PrintService
        RECOGNITION_SERVICE,                        //RecognitionService
        REMOTE_VIEWS_SERVICE,                       //RemoteViewsService
        SETTING_INJECTOR_SERVICE,                   //SettingInjectorService
        SPELL_CHECKER_SERVICE,                      //SpellCheckerService
        TEXT_TO_SPEECH_SERVICE,                     //TextToSpeechService
        TV_INPUT_SERVICE,                           //TvInputService
        VOICE_INTERACTION_SERVICE,                  //VoiceInteractionService
        VOICE_INTERACTION_SESSION_SERVICE,          //VoiceInteractionSessionService
        VPN_SERVICE,                                //VpnService
        WALLPAPER_SERVICE,                          //WallpaperService
        INPUT_METHOD_SERVICE,                       //InputMethodService
        SERVICE;                                    //Service

        /**
         * Walks an if/else chain of instanceof tests in ascending API order and returns the first
         * match. It falls back to SERVICE when nothing matches or a test throws. Each test is
         * guarded by a minimum SDK_INT, and because && short-circuits, the instanceof against a
         * newer class is skipped on an older device. Example: a JobService subclass on SDK 21 or
         * later reaches the JOB_SERVICE branch, while on SDK 20 that guard is false and the result
         * is SERVICE.
         */
        public static ServiceType getServiceType(Service service) {
            Logger.info(TAG + ":getServiceType: service: " + service);
            try {
                int sdk_version = Build.VERSION.SDK_INT;
                Logger.info(TAG + ":getServiceType: sdk_version: " + sdk_version);
                if ((sdk_version >= 3) && (service instanceof IntentService)) {
                    return INTENT_SERVICE;
                } else if ((sdk_version >= 3) && (service instanceof InputMethodService)) {
                    return INPUT_METHOD_SERVICE;
                } else if ((sdk_version >= 3) && (service instanceof AbstractInputMethodService)) {
                    return ABSTRACT_INPUT_METHOD_SERVICE;
                } else if ((sdk_version >= 4) && (service instanceof AccessibilityService)) {
                    return ACCESSIBILITY_SERVICE;
                } else if ((sdk_version >= 7) && (service instanceof WallpaperService)) {
                    return WALLPAPER_SERVICE;
                } else if ((sdk_version >= 8) && (service instanceof RecognitionService)) {
                    return RECOGNITION_SERVICE;
                } else if ((sdk_version >= 11) && (service instanceof RemoteViewsService)) {
                    return REMOTE_VIEWS_SERVICE;
                } else if ((sdk_version >= 14) && (service instanceof SpellCheckerService)) {
                    return SPELL_CHECKER_SERVICE;
                } else if ((sdk_version >= 14) && (service instanceof TextToSpeechService)) {
                    return TEXT_TO_SPEECH_SERVICE;
                } else if ((sdk_version >= 14) && (service instanceof VpnService)) {
                    return VPN_SERVICE;
                } else if ((sdk_version >= 17) && (service instanceof DreamService)) {
                    return DREAM_SERVICE;
                } else if ((sdk_version >= 18) && (service instanceof NotificationListenerService)) {
                    return NOTIFICATION_LISTENER_SERVICE;
                } else if ((sdk_version >= 19) && (service instanceof HostApduService)) {
                    return HOST_APDU_SERVICE;
                } else if ((sdk_version >= 19) && (service instanceof OffHostApduService)) {
                    return OFF_HOST_APDU_SERVICE;
                } else if ((sdk_version >= 19) && (service instanceof PrintService)) {
                    return PRINT_SERVICE;
                } else if ((sdk_version >= 19) && (service instanceof SettingInjectorService)) {
                    return SETTING_INJECTOR_SERVICE;
                } else if ((sdk_version >= 21) && (service instanceof JobService)) {
                    return JOB_SERVICE;
                } else if ((sdk_version >= 21) && (service instanceof MediaBrowserService)) {
                    return MEDIA_BROWSER_SERVICE;
                } else if ((sdk_version >= 21) && (service instanceof TvInputService)) {
                    return TV_INPUT_SERVICE;
                } else if ((sdk_version >= 21) && (service instanceof VoiceInteractionService)) {
                    return VOICE_INTERACTION_SERVICE;
                } else if ((sdk_version >= 21) && (service instanceof VoiceInteractionSessionService)) {
                    return VOICE_INTERACTION_SESSION_SERVICE;
                } else if ((sdk_version >= 22) && (service instanceof CarrierMessagingService)) {
                    return CARRIER_MESSAGING_SERVICE;
                } else if ((sdk_version >= 23) && (service instanceof CameraPrewarmService)) {
                    return CAMERA_PRE_WARM_SERVICE;
                } else if ((sdk_version >= 23) && (service instanceof CarrierService)) {
                    return CARRIER_SERVICE;
                } else if ((sdk_version >= 23) && (service instanceof ChooserTargetService)) {
                    return CHOOSER_TARGET_SERVICE;
                } else if ((sdk_version >= 23) && (service instanceof ConnectionService)) {
                    return CONNECTION_SERVICE;
                } else if ((sdk_version >= 23) && (service instanceof InCallService)) {
                    return IN_CALL_SERVICE;
                } else if ((sdk_version >= 23) && (service instanceof MidiDeviceService)) {
                    return MIDI_DEVICE_SERVICE;
                }
            } catch (NoClassDefFoundError ncdfe) {
                Logger.printStackTrace(ncdfe);
                Logger.error(TAG + ": getServiceType: NoClassDefFoundError: " + ncdfe);
            } catch (Exception e) {
                Logger.printStackTrace(e);
                Logger.error(TAG + ": getServiceType: Exception: " + e);
            }
            // Reached on no match and after either catch, so the method never returns null.
            return ServiceType.SERVICE;
        }
    }

    /**
     * Collects twelve entries, each keyed by the matching local variable's name. Every value is
     * meant as a String, but app_version_name is null when this app's package lookup fails, and
     * app_signature and app_name can be empty. In the same failure case app_version_code becomes
     * "-1".
     */
    public static Map<String, String> buildRequestMap(Context c) {
        Map<String, String> map = new HashMap<String, String>();

        String app_package_name;
        String app_version_code;
        String app_version_name;
        String app_name;
        String app_signature;
        String drm_library_version_code;
        String drm_library_version_name;
        String context_class_name;
        String context_type;
        String is_service;
        String service_type;
        String is_activity;

        app_package_name = c.getPackageName();
        app_version_code = PackageHelper.getStringVersionCode(c);
        app_version_name = PackageHelper.getVersionName(c);
        app_name = PackageHelper.getAppName(c);
        app_signature = PackageHelper.getSHAKey(c);
        // The library version code and name are literals set here, apart from the host app's own
        // version fields; changing one literal does not update the other.
        drm_library_version_code = Integer.toString(138);
        drm_library_version_name = "1.0.3.8";
        // Uses the runtime class of the passed object, so an Activity subclass reports its own
        // name rather than android.app.Activity.
        context_class_name = c.getClass().getName();
        context_type = ContextType.getContextType(c).name();

        // These repeat the instanceof tests of ContextType, so is_service and is_activity always
        // agree with context_type, and at most one of them is true.
        boolean isService = (c instanceof Service);
        boolean isActivity = (c instanceof Activity);

        is_service = (isService ? "true" : "false");
        is_activity = (isActivity ? "true" : "false");
        // Non-service contexts send an empty service_type instead of leaving the key out.
        service_type = "";
        if (isService) {
            // The cast only runs when isService is true, so it cannot fail.
            service_type = ServiceType.getServiceType((Service) c).name();
        }

        map.put("app_package_name", app_package_name);
        map.put("app_version_code", app_version_code);
        map.put("app_version_name", app_version_name);
        map.put("app_name", app_name);
        map.put("app_signature", app_signature);
        map.put("drm_library_version_code", drm_library_version_code);
        map.put("drm_library_version_name", drm_library_version_name);
        map.put("context_class_name", context_class_name);
        map.put("context_type", context_type);
        map.put("is_service", is_service);
        map.put("service_type", service_type);
        map.put("is_activity", is_activity);

        return map;
    }

    /**
     * Copies each map pair into a JSONObject and returns its compact text form. A null value, as
     * app_version_name can be, makes JSONObject.put drop that key, so the JSON may hold fewer than
     * twelve names. A JSONException on one key is logged and the loop goes on with the rest. The
     * HashMap source gives no fixed key order.
     */
    public static String getJSONRequestMap(Context c) {
        Map<String, String> map = buildRequestMap(c);
        Iterator<String> iterator = map.keySet().iterator();
        String key;
        String value;
        JSONObject json = new JSONObject();
        while (iterator.hasNext()) {
            key = iterator.next();
            value = map.get(key);
            try {
                json.put(key, value);
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        return json.toString();
    }
}
