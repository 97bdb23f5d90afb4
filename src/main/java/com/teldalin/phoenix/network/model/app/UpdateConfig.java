/*
 * Version update settings: two string lists, plus the new version, its description text and a
 * link.
 */
package com.teldalin.phoenix.network.model.app;

import java.util.List;

public class UpdateConfig {
    public List<String> forceUp;
    public List<String> commonUp;
    public String newVersion;
    public String updateInfo;
    public String updateLink;
}
