/*
 * Component factory with two modes chosen by kind. Kind 0 builds a LibraryVersion from app or
 * device info, using args as a version extractor whose own kind picks the value: target SDK,
 * minimum SDK, device form factor, or installer package. Any other kind treats args as a
 * DeferredComponent and runs its factory inside a trace section. name serves as both the library
 * name of the result and the trace label.
 */
package app.versions;

import registrar.ComponentConfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Trace;

import com.google.firebase.FirebaseCommonRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;
import components.DeferredComponent;

public final class PlatformInfoComponent implements ComponentFactory {
    public final Object args;
    public final int kind;
    public final String name;

    public PlatformInfoComponent(int kind, Object args, String name) {
        this.kind = kind;
        this.name = name;
        this.args = args;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        String value;
        int kind = this.kind;
        String name = this.name;
        switch (kind) {
            case 0:
                // The extractor must also be a ComponentConfig, since its kind is read through
                // that cast below.
                VersionExtractor extractor = (VersionExtractor) this.args;
                Context context = (Context) componentContainer.get(Context.class);
                // Every branch falls back to an empty string rather than null, because
                // LibraryVersion throws on a null version.
                switch (((ComponentConfig) extractor).kind) {
                    case 12: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            // A null ApplicationInfo gives an empty string instead of a number.
                            value = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        } else {
                            value = "";
                            break;
                        }
                    }
                    case 13: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // minSdkVersion exists from platform level 24 on.
                        if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                            value = String.valueOf(applicationInfo.minSdkVersion);
                            break;
                        } else {
                            value = "";
                            break;
                        }
                    }
                    case 14:
                        // The checks run in order and the first match wins, so a device reporting
                        // both television and watch features is labeled tv.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            value = "tv";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            value = "watch";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            value = "auto";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            value = "embedded";
                            break;
                        } else {
                            value = "";
                            break;
                        }
                    default:
                        // Any extractor kind other than 12 to 14 reports this app's installer,
                        // passed through FirebaseCommonRegistrar.a; an app with no recorded
                        // installer gets an empty string.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            value = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        } else {
                            value = "";
                            break;
                        }
                }
                return new LibraryVersion(name, value);
            default:
                try {
                    // endSection in finally keeps the trace section balanced even when the
                    // delegated factory throws.
                    Trace.beginSection(name);
                    return ((DeferredComponent) this.args).factory.create(componentContainer);
                } finally {
                    Trace.endSection();
                }
        }
    }
}
