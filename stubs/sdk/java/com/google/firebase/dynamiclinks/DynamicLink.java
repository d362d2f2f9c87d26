// Stand-in for Firebase Dynamic Links (not served here): a long link composed locally from its parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        /** {@code <domainUriPrefix>/?link=..&afl=..&ifl=..&isi=..&ibi=..}, with only the parameters given. */
        public DynamicLink buildDynamicLink() {
            Uri.Builder builder = Uri.parse(domainUriPrefix + "/").buildUpon();
            appendIfSet(builder, "link", link);
            if (androidParameters != null) {
                appendIfSet(builder, "afl", androidParameters.fallbackUrl);
            }
            if (iosParameters != null) {
                appendIfSet(builder, "ifl", iosParameters.fallbackUrl);
                appendIfSet(builder, "isi", iosParameters.appStoreId);
                appendIfSet(builder, "ibi", iosParameters.bundleId);
            }
            return new DynamicLink(builder.build());
        }

        /** No server is called: the short link is the long link itself. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            // The suffix argument is ignored here. The real SDK uses it to request a short or an
            // unguessable path from the server, and its task completes only after that network
            // call; this one is already complete.
            Uri uri = buildDynamicLink().getUri();
            return Tasks.forResult(() -> uri);
        }

        private static void appendIfSet(Uri.Builder builder, String name, Object value) {
            if (value != null) {
                builder.appendQueryParameter(name, value.toString());
            }
        }
    }

    public static final class AndroidParameters {

        private final Uri fallbackUrl;

        private AndroidParameters(Uri fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {

            private Uri fallbackUrl;

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(fallbackUrl);
            }
        }
    }

    public static final class IosParameters {

        private final String bundleId;
        private final Uri fallbackUrl;
        private final String appStoreId;

        private IosParameters(String bundleId, Uri fallbackUrl, String appStoreId) {
            this.bundleId = bundleId;
            this.fallbackUrl = fallbackUrl;
            this.appStoreId = appStoreId;
        }

        public static final class Builder {

            private final String bundleId;
            private Uri fallbackUrl;
            private String appStoreId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, fallbackUrl, appStoreId);
            }
        }
    }
}
