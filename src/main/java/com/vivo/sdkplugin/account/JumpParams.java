/*
 * Plain holder for a jump target: an id, a package name and a URI, which PackageAddedReceiver
 * reads to launch that URI for that package.
 */
package com.vivo.sdkplugin.account;

public final class JumpParams {
  private String id;
  private String packageName;
  private String uri;

  public final String getId() {
    return this.id;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final String getPackageName() {
    return this.packageName;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getUri() {
    return this.uri;
  }

  public final void setUri(String uri) {
    this.uri = uri;
  }
}
