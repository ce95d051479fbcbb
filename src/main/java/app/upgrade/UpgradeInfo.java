/*
 * Plain data holder for one upgrade's download URL, images, version and force flag.
 */
package app.upgrade;

import java.util.List;

public class UpgradeInfo {
    public String downloadUrl;
    public List<String> imageUrls;
    public String appId;
    public String flag;
    public String version;
    public String description;
    public boolean force;
}
