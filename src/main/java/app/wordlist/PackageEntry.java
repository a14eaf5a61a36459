/*
 * Describes an app package for a listing. pkgKey is derived from the package name whenever the
 * name is set through a constructor or setPackageName.
 */
package app.wordlist;

public class PackageEntry {
    public String packageName;
    public String appName;
    public String iconName;
    public String pkgKey;
    public String category;
    public String sortKey;
    public boolean selected;
    public boolean enabled;
    public String description;

    public PackageEntry() {
    }

    public PackageEntry(String packageName, String appName, String title, String description) {
        this.packageName = packageName;
        this.appName = appName;
        this.iconName = title;
        // Removes every occurrence of the prefix, then prepends pkg_iLP_. For example,
        // com.example.wordapp.french gives pkg_iLP_french, and a null packageName throws a
        // NullPointerException.
        pkgKey = "pkg_iLP_" + packageName.replace("com.example.wordapp.", "");
    }

    public PackageEntry(String packageName, String appName, String title, String pLang, String iLang, String description, boolean hasVideo) {
        this.packageName = packageName;
        this.appName = appName;
        this.iconName = title;
        this.category = pLang;
        this.sortKey = iLang;
        this.selected = hasVideo;
        pkgKey = "pkg_iLP_" + packageName.replace("com.example.wordapp.", "");
    }

    /**
     * Assigning packageName directly skips this step and leaves pkgKey out of step, so use the
     * setter to keep the two matched.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        pkgKey = "pkg_iLP_" + packageName.replace("com.example.wordapp.", "");
    }
}
