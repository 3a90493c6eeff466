/* Stand-in for the Didomi consent SDK (not the real library): purposes, vendors, regulation and texts
   read from a properties resource (default /didomi_config.properties). */
package io.didomi.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

final class LocalConfig {
    final String regulation;
    final List<String> purposes;
    final List<String> vendors;
    final List<String> languages;
    private final Properties props;

    private LocalConfig(Properties props) {
        this.props = props;
        regulation = props.getProperty("regulation", "none").trim();
        purposes = list("purposes");
        vendors = list("vendors");
        languages = list("languages");
        if (languages.isEmpty()) {
            throw new IllegalStateException("no languages in the configuration");
        }
    }

    /**
     * Reads a Java properties resource from the classpath; with no path it uses
     * /didomi_config.properties, and a leading slash on the path is dropped. The Didomi SDK
     * instead reads its local configuration as JSON from the app's assets. A missing resource
     * throws IOException.
     */
    static LocalConfig load(String path) throws IOException {
        String name = "/" + (path == null || path.isEmpty() ? "didomi_config.properties" : path.replaceFirst("^/", ""));
        try (InputStream in = LocalConfig.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("configuration not found: " + name);
            }
            Properties props = new Properties();
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return new LocalConfig(props);
        }
    }

    List<String> vendorPurposes(String vendor) {
        return list("vendor." + vendor + ".purposes");
    }

    boolean hasLegitimateInterest(String vendor) {
        return Boolean.parseBoolean(props.getProperty("vendor." + vendor + ".legitimateInterest", "false").trim());
    }

    String text(String language, String key) {
        return props.getProperty("text." + language + "." + key);
    }

    private List<String> list(String key) {
        List<String> out = new ArrayList<>();
        for (String item : Arrays.asList(props.getProperty(key, "").split(","))) {
            if (!item.trim().isEmpty()) {
                out.add(item.trim());
            }
        }
        return out;
    }
}
