/*
 * Holds data about one package version; only the version string is exposed, through its getter.
 */
package com.dordavel.channel.plugin.android.model.repo;

public class PackageVersionRepo {

    private Integer id;
    private String packageId;
    private String version;
    private String minCompatibleVersion;
    private Long createdAt;
    private String url;

    public String getVersion() {
        return version;
    }

}
