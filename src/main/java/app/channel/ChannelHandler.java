/*
 * Groups several unrelated handlers in one class: the kind set by the constructor decides what
 * first and second hold and which branch of each shared method runs. For message channels, v
 * decodes incoming bytes with the codec of the channel in second and passes the call to the
 * handler in first. The reply goes back through a wrapper: j for kind 16, or a b8.s_2 result. The
 * t7.b_2 constructors create named channels and register callbacks that point back at this
 * instance. For kind 1, first is a camera id and second an insertion-ordered map of use-case
 * records whose e and f flags drive the getters. In another role, buildSessionConfig merges the
 * specs of already attached use cases with newly queried ones, and other kinds wrap a saved-state
 * registry, a keyboard-state cache, secure-storage preferences, biometric results, a typeface
 * callback and a toString builder fed by addField.
 */
package app.channel;

import a0.c3_2;
import a0.e1_2;
import a0.e2_2;
import a0.f3_2;
import a0.l2;
import a0.m2_2;
import a0.o0_2;
import a0.p2_2;
import a0.s2_2;
import a0.v2_2;
import a0.w2_2;
import a0.z2_2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;

import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk;
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk;

import app.util.Failures;

import g.y0_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

import n.m0_2;
import n.m1_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t4.f2_2;
import t4.r2;
import t4.sb;
import t4.sf;

import u.s1_2;

import w5.z1_2;

public final class ChannelHandler implements h0_2, c8.m_2, c8.c_2, c7.l_2, c8.d_2, y4.b_2, d0.c_2 {
    public static e8.a_2 sharedCipher = null;
    // Selects which of the merged roles this instance plays.
    public final int kind;
    /**
     * What first and second hold depends on kind. For kind 1, first is the camera id and second
     * the map of use-case name to z2_2. For kind 27, first is the list of key=value strings and
     * second the described object.
     */
    public Object first;
    public Object second;

    // region <init> overloads

    public ChannelHandler(Object secondValue, Object firstValue, int variantTag) {
        // Arguments arrive second-first here; v relies on this when it builds a kind-16 reply
        // wrapper with this handler in second and reply in first.
        this.kind = variantTag;
        this.second = secondValue;
        this.first = firstValue;
    }

    /**
     * The boolean only selects this overload, so the same two values can be passed in first,
     * second order.
     */
    public ChannelHandler(Object firstValue, Object secondValue, int variantTag, boolean unused) {
        this.kind = variantTag;
        this.first = firstValue;
        this.second = secondValue;
    }

    public ChannelHandler(Object target) {
        // Builds the kind-27 toString helper: second is the object whose simple class name heads
        // the output, and first collects the strings added by addField.
        this.kind = 27;
        this.second = target;
        this.first = new ArrayList<>();
    }

    public ChannelHandler(Object value, int variantTag) {
        this.kind = variantTag;
        // With second null, getValue returns null for every key until second is replaced.
        this.second = null;
        this.first = value;
    }

    public ChannelHandler(c2.b_2 registry, int variantTag) {
        this.kind = variantTag;
        // Kind 5 nests a kind-4 handler over the same registry in second; any other tag keeps only
        // the registry and leaves second null.
        switch (variantTag) {
            case 5: {
                this.first = registry;
                this.second = new ChannelHandler(registry, 4);
                break;
            }
            default: {
                this.first = registry;
                break;
            }
        }
    }

    public ChannelHandler(e1_2 callback) {
        // Used by r: first is the cached keyboard-state map, which starts empty, and second the
        // callback whose U field supplies fresh state.
        this.kind = 6;
        this.second = callback;
        this.first = new HashMap();
    }

    public ChannelHandler(String cameraId) {
        this.kind = 1;
        // Insertion order of this map fixes the order in which every getter below lists use cases.
        this.second = new LinkedHashMap<>();
        this.first = cameraId;
    }

    public ChannelHandler(Context context, String name) {
        this.kind = 15;
        // first holds the per-name preferences and second the shared ones.
        this.first = context.getSharedPreferences("FlutterSecureStorageConfiguration:" + name, Context.MODE_PRIVATE);
        this.second = context.getSharedPreferences("FlutterSecureStorageConfiguration", Context.MODE_PRIVATE);
    }

    public ChannelHandler(e8.b_2 sink, a0.i0_2 logger) {
        this.kind = 22;
        this.first = sink;
        this.second = logger;
        // Installs a callback holding this instance into logger.U, which links the logger back to
        // this handler.
        logger.U = new e1_2(this, 14);
    }

    public ChannelHandler(String eventName, i4.b_2 dispatcher, t6.a_2 unused) {
        this.kind = 21;
        // The third argument is not stored.
        this.second = eventName;
        this.first = dispatcher;
    }

    public ChannelHandler(int variantTag) {
        this.kind = variantTag;
        // Tags other than 28 and 26 leave both first and second null.
        switch (variantTag) {
            case 28: {
                this.first = new SparseIntArray();
                this.second = d4.d_2.d;
                break;
            }
            case 26: {
                this.first = (ImageCaptureFailedForSpecificCombinationQuirk) f0.b_2.a.c(ImageCaptureFailedForSpecificCombinationQuirk.class);
                this.second = (PreviewGreenTintQuirk) f0.b_2.a.c(PreviewGreenTintQuirk.class);
                break;
            }
            default:
                break;
        }
    }

    public ChannelHandler(t7.b_2 messenger, int variantTag) {
        // Each branch creates a channel on messenger, keeps it in first, and then registers a
        // callback that holds this instance, so calls on that channel reach it. Any tag other than
        // 8, 9, 10 and 13 gets the localization channel, and second stays null in every case.
        this.kind = variantTag;
        switch (variantTag) {
            case 9: {
                a0.i0_2 callback = new a0.i0_2(this, 8);
                b8.x_2 channel = new b8.x_2(messenger, "flutter/platform_views_2", c8.t_2.a, null, 4);
                this.first = channel;
                channel.G(callback);
                break;
            }
            case 8: {
                a0.i0_2 registry = new a0.i0_2(this, 7);
                b8.x_2 channel = new b8.x_2(messenger, "flutter/platform", c8.k.a, null, 4);
                this.first = channel;
                channel.G(registry);
                break;
            }
            case 10: {
                e1_2 callback = new e1_2(this, 5);
                b8.x_2 channel = new b8.x_2(messenger, "flutter/platform_views", c8.t_2.a, null, 4);
                this.first = channel;
                channel.G(callback);
                break;
            }
            case 13: {
                a0.i0_2 callback = new a0.i0_2(this, 13);
                b8.x_2 channel = new b8.x_2(messenger, "flutter/textinput", c8.k.a, null, 4);
                this.first = channel;
                channel.G(callback);
                break;
            }
            default: {
                a0.i0_2 registry = new a0.i0_2(this, 5);
                b8.x_2 channel = new b8.x_2(messenger, "flutter/localization", c8.k.a, null, 4);
                this.first = channel;
                channel.G(registry);
                break;
            }
        }
    }

    public ChannelHandler(t7.b_2 m, PackageManager packageManager) {
        this.kind = 11;
        e1_2 callback = new e1_2(this, 6);
        this.first = packageManager;
        // The channel is not kept in any field; only the package manager is stored, and the
        // channel is reachable only through the registered callback.
        new b8.x_2(m, "flutter/processtext", c8.t_2.a, null, 4).G(callback);
    }

    // endregion

    // region Public API

    public static ArrayList parseSystemOverlays(ChannelHandler handler, JSONArray json) throws NoSuchFieldException, JSONException {
        ArrayList result = new ArrayList();
        for (int i = 0; i < json.length(); i++) {
            // Only ordinals 0 and 1 add an entry. For example, strings mapping to ordinals 1, 0
            // and 2 give [BOTTOM_OVERLAYS, TOP_OVERLAYS], and the third is dropped.
            int ordinal = b8.m_2.a(json.getString(i)).ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    result.add(b8.m_2.BOTTOM_OVERLAYS);
                }
            } else {
                result.add(b8.m_2.TOP_OVERLAYS);
            }
        }
        return result;
    }

    public static y0_2 parseSystemUiStyle(ChannelHandler handler, JSONObject json) throws NoSuchFieldException, JSONException {
        // isNull is true for a missing key as well as a JSON null, so each absent key becomes a
        // null argument rather than a default. For example, {"statusBarColor": 255} gives 255 as
        // the first argument and null for the other six.
        Integer statusBarColor = !json.isNull("statusBarColor") ? Integer.valueOf(json.getInt("statusBarColor")) : null;
        b8.g_2 statusBarIconBrightness = !json.isNull("statusBarIconBrightness") ? b8.g_2.a(json.getString("statusBarIconBrightness")) : null;
        Boolean systemStatusBarContrastEnforced = !json.isNull("systemStatusBarContrastEnforced") ? Boolean.valueOf(json.getBoolean("systemStatusBarContrastEnforced")) : null;
        Integer systemNavigationBarColor = !json.isNull("systemNavigationBarColor") ? Integer.valueOf(json.getInt("systemNavigationBarColor")) : null;
        b8.g_2 systemNavigationBarIconBrightness = !json.isNull("systemNavigationBarIconBrightness") ? b8.g_2.a(json.getString("systemNavigationBarIconBrightness")) : null;
        Integer systemNavigationBarDividerColor = !json.isNull("systemNavigationBarDividerColor") ? Integer.valueOf(json.getInt("systemNavigationBarDividerColor")) : null;
        Boolean systemNavigationBarContrastEnforced = !json.isNull("systemNavigationBarContrastEnforced") ? Boolean.valueOf(json.getBoolean("systemNavigationBarContrastEnforced")) : null;
        return new y0_2(statusBarColor, statusBarIconBrightness, systemStatusBarContrastEnforced, systemNavigationBarColor, systemNavigationBarIconBrightness, systemNavigationBarDividerColor, systemNavigationBarContrastEnforced);
    }

    public static ChannelHandler create(z1_2 host) {
        // The three-argument constructor puts host in second and l0_2.c(host.E()) in first, with
        // kind 0.
        return new ChannelHandler(host, l0_2.c(host.E()), 0);
    }

    public static HashMap buildEditingState(String text, int selectionStart, int selectionEnd, int composingStart, int composingEnd) {
        // Values are stored as given; a start past its end or an index outside text is not checked
        // here.
        HashMap state = new HashMap();
        state.put("text", text);
        state.put("selectionBase", Integer.valueOf(selectionStart));
        state.put("selectionExtent", Integer.valueOf(selectionEnd));
        state.put("composingBase", Integer.valueOf(composingStart));
        state.put("composingExtent", Integer.valueOf(composingEnd));
        return state;
    }

    @Override
    public void r(ChannelHandler method, b8.s_2 result) {
        r3.b_2 callback = (r3.b_2) ((e1_2) this.second).U;
        // With no callback installed, any method name is answered with the cached map, which is
        // the empty HashMap from the constructor until a successful refresh.
        if (callback == null) {
            result.d((Map) this.first);
            return;
        }
        String methodName = (String) method.first;
        // Only getKeyboardState is served; every other name is answered through result.e().
        if (!methodName.equals("getKeyboardState")) {
            result.e();
            return;
        }
        try {
            // Replaces the cache with a read-only view of the state in the first element of
            // callback.U. An IllegalStateException from this lookup becomes an error reply with
            // code "error", and the cache keeps its previous value.
            this.first = Collections.unmodifiableMap(((r7.a0_2) ((r7.b0_2[]) callback.U)[0]).U);
        } catch (IllegalStateException e) {
            result.f("error", e.getMessage(), null);
            return;
        }
        result.d((Map) this.first);
    }

    @Override
    public void a(Object authResult) {
        switch (this.kind) {
            case 14: {
                BiometricPrompt.AuthenticationResult result = (BiometricPrompt.AuthenticationResult) authResult;
                c7.l_2 pendingResult = (c7.l_2) this.first;
                try {
                    c7.g_2 storage = (c7.g_2) this.second;
                    // Rebuilds the storage cipher from the cipher of the authenticated crypto
                    // object. Any failure is logged and passed to pendingResult.n, so
                    // pendingResult.a(null) runs only on success.
                    storage.d = storage.e.d(storage.b, result.getCryptoObject().getCipher());
                    Log.d("FlutterSecureStorage", "Biometric authentication succeeded");
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to initialize storage cipher after authentication", e);
                    pendingResult.n(e);
                    return;
                }
                pendingResult.a(null);
                break;
            }
            default: {
                // Other kinds treat the argument as a message for the processor in second.U. If
                // processor.e is set, the message is closed at once; otherwise it goes to
                // processor.b with an output callback and a second callback built around the
                // message.
                i0.n_2 message = (i0.n_2) authResult;
                message.getClass();
                i0.e_2 processor = (i0.e_2) ((b8.a_2) this.second).U;
                if (processor.e.get()) {
                    message.close();
                } else {
                    a0.g0_2 onOutput = new a0.g0_2(processor, message, 13);
                    Objects.requireNonNull(message);
                    processor.b(onOutput, new o0_2(message, 9));
                }
                break;
            }
        }
    }

    @Override
    public void j(Object message) {
        switch (this.kind) {
            case 12: {
                // Kind 12 removes the configuration held in first from the shared queue in
                // second.U.
                b8.a_2 configurationQueue = (b8.a_2) this.second;
                ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) configurationQueue.U;
                b8.u_2 sentConfiguration = (b8.u_2) this.first;
                queue.remove(sentConfiguration);
                if (!queue.isEmpty()) {
                    Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + sentConfiguration.a);
                }
                break;
            }
            default: {
                // This is the reply path built by v for kind 17: the message is encoded with the
                // codec of the channel in outer.second, and the bytes are sent through
                // replyCallback.
                t7.f replyCallback = (t7.f) this.first;
                ChannelHandler outer = (ChannelHandler) this.second;
                replyCallback.a(((c8.l_2) ((b8.x_2) outer.second).W).a(message));
                break;
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 27: {
                // Joins the collected entries with ", ". For example, with second a Foo and
                // entries a=1 and b=null, the result is Foo{a=1, b=null}.
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.second.getClass().getSimpleName());
                sb.append('{');
                ArrayList lines = (ArrayList) this.first;
                int lineCount = lines.size();
                for (int i = 0; i < lineCount; i++) {
                    sb.append((String) lines.get(i));
                    if (i < lineCount - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    public l2 getAllUseCases() {
        l2 builder = new l2();
        ArrayList names = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.second).entrySet()) {
            z2_2 info = (z2_2) entry.getValue();
            // Only the e flag is checked here, whereas getActiveUseCases needs both e and f.
            if (info.e) {
                builder.a(info.a);
                names.add((String) entry.getKey());
            }
        }
        sf.a("UseCaseAttachState", "All use case: " + names + " for camera: " + (String) this.first);
        return builder;
    }

    /**
     * Attached use cases keep their current stream spec and resolution. Only useCases are resolved
     * anew. If any required value is missing, the matching Failures call runs and null is returned.
     */
    public e0.j_2 buildSessionConfig(int captureType, a0.d0_2 cameraInfo, ArrayList useCases, ArrayList attachedUseCases, a0.x_2 config, Range expectedFps, boolean highSpeed) {
        // getClass() throws NullPointerException for a null cameraInfo, config or expectedFps
        // before any work is done.
        cameraInfo.getClass();
        config.getClass();
        expectedFps.getClass();
        ArrayList surfaceConfigs = new ArrayList();
        String cameraId = cameraInfo.c();
        cameraId.getClass();
        Map useCaseToStreamSpec = new LinkedHashMap();
        Map surfaceToUseCase = new LinkedHashMap();
        // Each attached use case becomes an a0.f surface description mapped back to its use case,
        // and its current spec is kept unchanged in useCaseToStreamSpec.
        for (Object obj : attachedUseCases) {
            s1_2 useCase = (s1_2) obj;
            a0.m_2 streamSpec = useCase.h;
            if (streamSpec != null) {
                n.i0_2 surfaceManager = (n.i0_2) this.second;
                if (surfaceManager != null) {
                    int inputFormat = useCase.g.w();
                    a0.m_2 currentSpec = useCase.h;
                    Size resolution;
                    if (currentSpec != null) {
                        resolution = currentSpec.a;
                    } else {
                        resolution = null;
                    }
                    if (resolution != null) {
                        p2_2 streamUseCase = useCase.g.j();
                        m1_2 supportedCombination = (m1_2) surfaceManager.b.get(cameraId);
                        boolean cameraKnown = supportedCombination != null;
                        r2.a("No such camera id in supported combination list: ".concat(cameraId), cameraKnown);
                        a0.n_2 sizeDefinition = supportedCombination.l(inputFormat);
                        s2_2 configSource = s2_2.CAPTURE_SESSION_TABLES;
                        // The surface config is derived from the input format, the current
                        // resolution, the camera's size definition for that format and the capture
                        // type, using the capture-session tables.
                        v2_2 surfaceConfig = c0.i_2.b(inputFormat, resolution, sizeDefinition, captureType, configSource, streamUseCase);
                        int imageFormat = useCase.g.w();
                        a0.m_2 attachedSpec = useCase.h;
                        Size attachedResolution;
                        if (attachedSpec != null) {
                            attachedResolution = attachedSpec.a;
                        } else {
                            attachedResolution = null;
                        }
                        attachedResolution.getClass();
                        u.z_2 dynamicRange = streamSpec.c;
                        ArrayList captureTypes = m0.e_2.G(useCase);
                        a0.y0_2 implementationOptions = streamSpec.f;
                        // Missing options fall back to session type 0, frame rate a0.m_2.h and
                        // strict frame rate false.
                        int sessionType = ((Integer) useCase.g.d(c3_2.x, 0)).intValue();
                        e2_2 useCaseConfig = useCase.g;
                        Range defaultRange = a0.m_2.h;
                        Range targetFrameRate = (Range) useCaseConfig.d(c3_2.y, defaultRange);
                        if (targetFrameRate != null) {
                            Boolean strictOption = (Boolean) useCase.g.d(c3_2.z, Boolean.FALSE);
                            Objects.requireNonNull(strictOption);
                            boolean strictFrameRate = strictOption;
                            a0.f attachedSurface = new a0.f(surfaceConfig, imageFormat, attachedResolution, dynamicRange, captureTypes, implementationOptions, sessionType, targetFrameRate, strictFrameRate);
                            surfaceConfigs.add(attachedSurface);
                            surfaceToUseCase.put(attachedSurface, useCase);
                            useCaseToStreamSpec.put(useCase, streamSpec);
                        } else {
                            Failures.illegalArgument("Required value was null.");
                            return null;
                        }
                    } else {
                        Failures.illegalArgument("Attached surface resolution cannot be null for already attached use cases.");
                        return null;
                    }
                } else {
                    Failures.illegalState("Required value was null.");
                    return null;
                }
            } else {
                Failures.illegalArgument("Attached stream spec cannot be null for already attached use cases.");
                return null;
            }
        }
        // The pair bundles the two attached maps: second (surface to use case) is read now, and
        // first (use case to spec) is read at the end.
        Pair attachedMaps = new Pair(useCaseToStreamSpec, surfaceToUseCase);
        Object secondValue = attachedMaps.second;
        secondValue.getClass();
        Map attachedSurfaceToUseCase = (Map) secondValue;
        // Looks up the available camera configs for the new use cases from the config's f3_2
        // option (default f3_2.a), the m0_2 in first and the expected frame-rate range.
        Map availableCameraConfigs = e0.g_2.v(useCases, (f3_2) config.d(a0.x_2.a, f3_2.a), (m0_2) this.first, expectedFps);
        String cameraIdStr = cameraInfo.c();
        cameraIdStr.getClass();
        Map streamSpecMap = new LinkedHashMap();
        int maxFrameRate;
        if (!useCases.isEmpty()) {
            LinkedHashMap useCaseToConfigMap = new LinkedHashMap();
            LinkedHashMap useCaseConfigs = new LinkedHashMap();
            Rect rect = null;
            try {
                // A NullPointerException from k() is swallowed and leaves rect null, so sizing
                // proceeds without a screen size.
                rect = cameraInfo.k();
            } catch (NullPointerException e) {
            }
            Size screenSize = rect != null ? b0.h_2.f(rect) : null;
            b8.a_2 sizeSorter = new b8.a_2(cameraInfo, screenSize);
            boolean previewStabilization = false;
            for (Object obj : useCases) {
                s1_2 useCase = (s1_2) obj;
                Object configEntry = availableCameraConfigs.get(useCase);
                if (configEntry != null) {
                    e0.f availableCameraConfig = (e0.f) configEntry;
                    // Each new use case gets a merged config from the camera info and its
                    // available config. The maps are keyed by that config so that query results
                    // can be matched back to use cases.
                    c3_2 newConfig = useCase.m(cameraInfo, availableCameraConfig.a, availableCameraConfig.b);
                    newConfig.getClass();
                    useCaseToConfigMap.put(newConfig, useCase);
                    useCaseConfigs.put(newConfig, sizeSorter.T(newConfig));
                    // Stabilization on (2) in any one config sets the flag for the whole call.
                    if (newConfig.z() == 2) {
                        previewStabilization = true;
                    }
                } else {
                    Failures.illegalArgument("Required value was null.");
                    return null;
                }
            }
            n.i0_2 surfaceManager = (n.i0_2) this.second;
            if (surfaceManager != null) {
                Set attachedSurfaces = attachedSurfaceToUseCase.keySet();
                ArrayList attachedSurfaceList = new ArrayList(attachedSurfaces);
                boolean hasVideoCapture = false;
                // hasVideoCapture turns true at the first new use case that passes e0.g_2.z, and
                // the loop stops there.
                for (Object candidate : useCases) {
                    if (e0.g_2.z((s1_2) candidate)) {
                        hasVideoCapture = true;
                        break;
                    }
                }
                boolean noNewConfigs = useCaseConfigs.isEmpty();
                r2.a("No new use cases to be bound.", !noNewConfigs);
                m1_2 supportedCombination = (m1_2) surfaceManager.b.get(cameraIdStr);
                boolean cameraKnown = supportedCombination != null;
                r2.a("No such camera id in supported combination list: ".concat(cameraIdStr), cameraKnown);
                // One query returns specs for the new configs in a, specs for attached surfaces in
                // b, and the frame rate reported as maxFrameRate in c.
                w2_2 queryResult = supportedCombination.j(captureType, attachedSurfaceList, useCaseConfigs, previewStabilization, hasVideoCapture, highSpeed);
                Map newSpecs = queryResult.a;
                Map attachedSpecs = queryResult.b;
                maxFrameRate = queryResult.c;
                for (Map.Entry item : (Set<Map.Entry>) useCaseToConfigMap.entrySet()) {
                    Object boundUseCase = item.getValue();
                    Object spec = newSpecs.get(item.getKey());
                    if (spec != null) {
                        streamSpecMap.put(boundUseCase, spec);
                    } else {
                        Failures.illegalArgument("Required value was null.");
                        return null;
                    }
                }
                // Specs for attached surfaces are mapped back to their use cases through the
                // surface keys; keys not among the attached surfaces are skipped.
                for (Map.Entry entry : (Set<Map.Entry>) attachedSpecs.entrySet()) {
                    Object key = entry.getKey();
                    if (attachedSurfaceToUseCase.containsKey(key)) {
                        Object attachedUseCase = attachedSurfaceToUseCase.get(entry.getKey());
                        if (attachedUseCase != null) {
                            streamSpecMap.put(attachedUseCase, entry.getValue());
                        } else {
                            Failures.illegalArgument("Required value was null.");
                            return null;
                        }
                    }
                }
            } else {
                Failures.illegalState("Required value was null.");
                return null;
            }
        } else {
            // With no new use cases nothing is queried, and Integer.MAX_VALUE is reported.
            maxFrameRate = Integer.MAX_VALUE;
        }
        Object firstValue = attachedMaps.first;
        firstValue.getClass();
        Map useCaseToStreamSpecMap = (Map) firstValue;
        // Attached specs are copied first and the queried specs then overwrite them, so a use case
        // present in both ends with the queried one. For example, attached A->s1 plus results
        // A->s2 and B->s3 gives {A=s2, B=s3}.
        Map mergedMap = new LinkedHashMap(useCaseToStreamSpecMap);
        mergedMap.putAll(streamSpecMap);
        return new e0.j_2(maxFrameRate, mergedMap);
    }

    @Override
    public void b(y4.j_2 task) {
        f4.j_2 manager = (f4.j_2) this.second;
        y4.f listener = (y4.f) this.first;
        // Removes the listener in first from manager.b; the task argument itself is not read.
        manager.b.remove(listener);
    }

    public Collection getAttachedStreamSpecs() {
        ArrayList attachedSessionSpecs = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.second).entrySet()) {
            // Collects b from each entry with e set, in insertion order, and returns a read-only
            // view of the fresh list.
            if (((z2_2) entry.getValue()).e) {
                attachedSessionSpecs.add(((z2_2) entry.getValue()).b);
            }
        }
        return Collections.unmodifiableCollection(attachedSessionSpecs);
    }

    public void updateUseCase(String name, m2_2 sessionConfig, c3_2 useCaseConfig, a0.m_2 streamSpec, List list) {
        LinkedHashMap useCases = (LinkedHashMap) this.second;
        // Unknown names are ignored. A known record is rebuilt from the new values but keeps its e
        // and f flags, so an update never changes attached or active state.
        if (useCases.containsKey(name)) {
            z2_2 updated = new z2_2(sessionConfig, useCaseConfig, streamSpec, list);
            z2_2 previous = (z2_2) useCases.get(name);
            updated.e = previous.e;
            updated.f = previous.f;
            useCases.put(name, updated);
        }
    }

    public l2 getActiveUseCases() {
        l2 builder = new l2();
        ArrayList names = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.second).entrySet()) {
            z2_2 info = (z2_2) entry.getValue();
            // Both flags are required, so an entry with only one of them set is left out.
            if (info.f && info.e) {
                String name = (String) entry.getKey();
                builder.a(info.a);
                names.add(name);
            }
        }
        sf.a("UseCaseAttachState", "Active and attached use case: " + names + " for camera: " + (String) this.first);
        return builder;
    }

    public Collection getAttachedSurfaces() {
        ArrayList attachedSurfaces = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.second).entrySet()) {
            // Same filter as getAttachedStreamSpecs, but collects the a field of each record.
            if (((z2_2) entry.getValue()).e) {
                attachedSurfaces.add(((z2_2) entry.getValue()).a);
            }
        }
        return Collections.unmodifiableCollection(attachedSurfaces);
    }

    public boolean isUseCaseActive(String name) {
        LinkedHashMap useCases = (LinkedHashMap) this.second;
        // Unknown names give false, and only the f flag is checked, not e.
        return useCases.containsKey(name) && ((z2_2) useCases.get(name)).f;
    }

    public Bundle consumeRestoredState(String forKey) {
        c2.b_2 registry = (c2.b_2) this.first;
        // A read before registry.g is set runs Failures.illegalState and returns null.
        if (!registry.g) {
            Failures.illegalState("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state");
            return null;
        }
        Bundle state = registry.f;
        if (state == null) {
            return null;
        }
        // The key is removed even when absent. Once the bundle is empty, registry.f is cleared, so
        // later calls return null at once; for example, with keys a and b, consuming a and then b
        // leaves f null.
        Bundle outState = state.containsKey(forKey) ? f2_2.a(forKey, state) : null;
        state.remove(forKey);
        if (state.isEmpty()) {
            registry.f = null;
        }
        return outState;
    }

    /**
     * Appends key=value to the list printed by toString for kind 27; duplicate keys are kept, in
     * call order.
     */
    public void addField(Object entry, String key) {
        // A null value gives "null".
        String str = key + "=" + entry;
        ((ArrayList) this.first).add(str);
    }

    /**
     * second may be a Map or a JSONObject. A missing key or a null second gives null. Any other
     * type throws ClassCastException.
     */
    public Object getValue(String key) {
        Object settings = this.second;
        if (settings == null) {
            return null;
        }
        if (settings instanceof Map) {
            return ((Map) settings).get(key);
        }
        if (settings instanceof JSONObject) {
            return ((JSONObject) settings).opt(key);
        }
        Failures.classCast();
        return null;
    }

    public void enableStateRecreation() {
        c2.b_2 stateRegistry = (c2.b_2) this.first;
        // Only allowed while h is set. Otherwise the Failures.illegalState error path runs.
        if (stateRegistry.h) {
            b2.a_2 recreator = (b2.a_2) this.second;
            // Reuses the recreator already in second, or creates one bound to this, and stores it
            // back in second.
            if (recreator == null) {
                recreator = new b2.a_2(this);
            }
            this.second = recreator;
            try {
                // Checks reflectively that the class has a no-arg constructor before recording its
                // name. Without one, an IllegalArgumentException is thrown and nothing is added.
                androidx.lifecycle.i_2.class.getDeclaredConstructor(null);
            } catch (NoSuchMethodException ex) {
                throw new IllegalArgumentException("Class " + androidx.lifecycle.i_2.class.getSimpleName() + " must have default constructor in order to be automatically recreated", ex);
            }
            b2.a_2 stateRegistryCallback = (b2.a_2) this.second;
            if (stateRegistryCallback != null) {
                String className = androidx.lifecycle.i_2.class.getName();
                stateRegistryCallback.a.add(className);
            }
            return;
        }
        Failures.illegalState("Can not perform this action after onSaveInstanceState");
    }

    @Override
    public void y(Throwable failure) {
        int target = ((i0.m_2) this.first).f;
        // A CancellationException while the target is 2 gets a fixed message through sf.a. Any
        // other failure goes to sf.j with the target name from sb.a and the failure.
        if (target == 2 && (failure instanceof CancellationException)) {
            sf.a("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
            return;
        }
        sf.j("SurfaceProcessorNode", "Downstream node failed to provide Surface. Target: ".concat(sb.a(target)), failure);
    }

    /**
     * Forwards the error to the pending result held in first.
     */
    @Override
    public void n(Exception error) {
        ((c7.l_2) this.first).n(error);
    }

    public void registerSavedStateProvider(String key, b2.d_2 provider) {
        // A null provider throws NullPointerException before the lock is taken.
        provider.getClass();
        c2.b_2 registry = (c2.b_2) this.first;
        Object lock = registry.c;
        // The check and the put happen under the registry lock, so two callers cannot both
        // register the same key. The second one throws.
        synchronized (lock) {
            if (!registry.d.containsKey(key)) {
                registry.d.put(key, provider);
            } else {
                throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
            }
        }
    }

    public void onTypefaceLoaded(b1.g_2 result) {
        k1.p_2 callback = (k1.p_2) this.first;
        // A zero status posts the loaded typeface to callback, and a nonzero one posts that status
        // instead; either way callback runs through the executor in second, not inline.
        if (result.b == 0) {
            Typeface typeface = result.a;
            c0.h_2 executor = (c0.h_2) this.second;
            executor.execute(new d0.h_2(callback, typeface, 1));
            return;
        }
        c0.h_2 executor = (c0.h_2) this.second;
        executor.execute(new b1.a_2(callback, result.b));
    }

    @Override
    public void v(ByteBuffer message, t7.f reply) throws l7.a_2, l7.c_2 {
        // Entry point for raw bytes on a channel: second is the channel, whose U is its name and W
        // its codec, and first is the handler.
        switch (this.kind) {
            case 17: {
                // Decodes the message with the channel's message codec and passes a kind-16 reply
                // wrapper (see j). A RuntimeException is logged with the channel name and answered
                // with a null reply.
                b8.x_2 channel = (b8.x_2) this.second;
                try {
                    ((c8.b_2) this.first).h(((c8.l_2) channel.W).b(message), new ChannelHandler(this, reply, 16));
                } catch (RuntimeException ex) {
                    Log.e("BasicMessageChannel#" + ((String) channel.U), "Failed to handle message", ex);
                    reply.a(null);
                }
                return;
            }
            default: {
                // Decodes a method call and passes a b8.s_2 result bound to reply. A
                // RuntimeException becomes an error reply encoded by codec.b from its message and
                // stack trace, so the caller still gets an answer.
                b8.x_2 channel = (b8.x_2) this.second;
                c8.o_2 codec = (c8.o_2) channel.W;
                ChannelHandler call = codec.e(message);
                try {
                    ((c8.m_2) this.first).r(call, new b8.s_2(this, reply, 1));
                } catch (RuntimeException ex) {
                    Log.e("MethodChannel#" + ((String) channel.U), "Failed to handle method call", ex);
                    reply.a(codec.b(ex.getMessage(), Log.getStackTraceString(ex)));
                }
                return;
            }
        }
    }

    // endregion
}
