// Stands in for Goose's Configuration (me.angrybyte.goose.Configuration, not served by a registry):
// the jsoup-based replacement needs no working folder; it keeps the one it is given.
package me.angrybyte.goose;

public class Configuration {
    private final String cacheDirectory;

    public Configuration(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }
}
