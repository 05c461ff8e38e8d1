package com.tencent.ysdk.shell;

/**
 * The arguments of one DbHelperBase.queryRows call. The recovered names stand for: pkgName =
 * table, permissions = columns, version = selection, libNames = selection args, description =
 * group by, mark = having, url = order by, token = limit. Unset values are null.
 */
public class ShellConfig {
    /**
     * Every field starts null and no setter checks its value, so each unset argument reaches
     * queryRows as null.
     */
    private String pkgName;
    private String[] permissions;
    private String version;
    /**
     * Values for the ? placeholders in version, bound in order.
     */
    private String[] libNames;
    private String description;
    private String mark;
    private String url;
    /**
     * Kept as text, so a limit of 20 is set as "20".
     */
    private String token;

    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
    public String[] getPermissions() { return permissions; }
    public void setPermissions(String[] permissions) { this.permissions = permissions; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String[] getLibNames() { return libNames; }
    public void setLibNames(String[] libNames) { this.libNames = libNames; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMark() { return mark; }
    public void setMark(String mark) { this.mark = mark; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
