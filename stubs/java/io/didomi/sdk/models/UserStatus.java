/* Stand-in for the Didomi consent SDK (not the real library): immutable snapshot of the user's choices. */
package io.didomi.sdk.models;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class UserStatus {
    private final Purposes purposes;
    private final Vendors vendors;
    private final Regulation regulation;

    public UserStatus(Purposes purposes, Vendors vendors, Regulation regulation) {
        this.purposes = purposes;
        this.vendors = vendors;
        this.regulation = regulation;
    }

    public Purposes getPurposes() {
        return purposes;
    }

    public Vendors getVendors() {
        return vendors;
    }

    public Regulation getRegulation() {
        return regulation;
    }

    public static final class Ids {
        private final Set<String> enabled;
        private final Set<String> disabled;

        public Ids(Set<String> enabled, Set<String> disabled) {
            this.enabled = Collections.unmodifiableSet(new LinkedHashSet<>(enabled));
            this.disabled = Collections.unmodifiableSet(new LinkedHashSet<>(disabled));
        }

        public Set<String> getEnabled() {
            return enabled;
        }

        public Set<String> getDisabled() {
            return disabled;
        }
    }

    /**
     * Purposes here holds only the global enabled and disabled sets, while the SDK's
     * UserStatus.Purposes also gives separate consent and legitimate-interest sets.
     */
    public static final class Purposes {
        private final Ids global;

        public Purposes(Ids global) {
            this.global = global;
        }

        public Ids getGlobal() {
            return global;
        }
    }

    /**
     * The SDK's Vendors also has per-basis consent and legitimateInterest sets; this stub keeps
     * only the three global ones.
     */
    public static final class Vendors {
        private final Ids global;
        private final Ids globalConsent;
        private final Ids globalLegitimateInterest;

        public Vendors(Ids global, Ids globalConsent, Ids globalLegitimateInterest) {
            this.global = global;
            this.globalConsent = globalConsent;
            this.globalLegitimateInterest = globalLegitimateInterest;
        }

        public Ids getGlobal() {
            return global;
        }

        public Ids getGlobalConsent() {
            return globalConsent;
        }

        public Ids getGlobalLegitimateInterest() {
            return globalLegitimateInterest;
        }
    }
}
